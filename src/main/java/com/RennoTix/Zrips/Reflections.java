/*
 * Looks up CraftBukkit and server-internal classes for the running version by reflection, then
 * uses them to read server state, find tile entities and change hopper cooldowns. The constructor
 * runs initialize once; each lookup is tried on its own, so a failure prints a trace and leaves
 * just that field null while later lookups still run. changeCooldown takes one of two paths: for a
 * block hopper it finds the tile entity and writes its cooldown field one tick later; for a hopper
 * minecart it disables the cart, sets its cooldown, and calls enableHooper. enableHooper schedules
 * the re-enable and stores that task id in the HopperInfo, replacing any earlier pending task.
 */
package com.RennoTix.Zrips;

import com.RennoTix.Zrips.CMILib.Version;
import com.RennoTix.Zrips.Hoppers.HopperManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.minecart.HopperMinecart;

public class Reflections {

    /**
     * Filled once by initialize and never reassigned; a class missing on the running version stays
     * null.
     */
    @SuppressWarnings("unused")
    private Class<?> CraftServerClass, CraftWorldClass, WorldServerClass, BlockPosition, craftEntity,
            entityMinecartHopper, tileEntityHopper;

    /**
     * CraftServer is the Bukkit server cast to the CraftServer class, and MinecraftServer is the
     * result of calling getServer on it, so MinecraftServer can only be set after CraftServer.
     */
    private Object CraftServer, MinecraftServer;

    public Reflections(MFM mfm) {
	initialize();
    }

    private void initialize() {

	try {
	    CraftServerClass = getBukkitClass("CraftServer");
	} catch (ClassNotFoundException | SecurityException | IllegalArgumentException e) {
	    e.printStackTrace();
	}

	try {
	    WorldServerClass = getMinecraftClass("WorldServer");
	} catch (ClassNotFoundException | SecurityException | IllegalArgumentException e) {
	    e.printStackTrace();
	}

	try {
	    CraftWorldClass = getBukkitClass("CraftWorld");
	} catch (ClassNotFoundException | SecurityException | IllegalArgumentException e) {
	    e.printStackTrace();
	}

	// Unlike the other lookups, a missing BlockPosition class prints no trace, and the field
	// silently stays null.
	try {
	    BlockPosition = getMinecraftClass("BlockPosition");
	} catch (ClassNotFoundException | SecurityException | IllegalArgumentException e) {
	}

	try {
	    craftEntity = getBukkitClass("entity.CraftEntity");
	} catch (ClassNotFoundException | SecurityException | IllegalArgumentException e) {
	    e.printStackTrace();
	}

	try {
	    entityMinecartHopper = getMinecraftClass("EntityMinecartHopper");
	} catch (ClassNotFoundException | SecurityException | IllegalArgumentException e) {
	    e.printStackTrace();
	}

	try {
	    tileEntityHopper = getMinecraftClass("TileEntityHopper");
	} catch (ClassNotFoundException | SecurityException | IllegalArgumentException e) {
	    e.printStackTrace();
	}

	try {
	    // This step depends on CraftServerClass being found by the first lookup.
	    CraftServer = CraftServerClass.cast(Bukkit.getServer());
	} catch (SecurityException | IllegalArgumentException e) {
	    e.printStackTrace();
	}

	try {
	    MinecraftServer = CraftServer.getClass().getMethod("getServer").invoke(CraftServer);
	} catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException
		| InvocationTargetException e) {
	    e.printStackTrace();
	}
    }

    /**
     * Reads the public currentTick field by reflection. If that fails, it estimates the tick from
     * wall-clock time at 50 ms per tick, so 1,000,000 ms gives 20,000.
     */
    public int getCurrentTick() {
	try {
	    return MinecraftServer.getClass().getField("currentTick").getInt(CraftServer);
	} catch (IllegalArgumentException | IllegalAccessException | NoSuchFieldException | SecurityException e) {
	    e.printStackTrace();
	}
	return (int) (System.currentTimeMillis() / 50);
    }

    /**
     * The class name is the CraftBukkit package plus the version segment plus the name, so
     * "entity.CraftEntity" becomes org.bukkit.craftbukkit.<current version>.entity.CraftEntity.
     */
    private static Class<?> getBukkitClass(String name) throws ClassNotFoundException {
	return Class
		.forName("org.bukkit.craftbukkit." + Version.getCurrent() + "." + name);
    }

    public Class<?> getMinecraftClass(String name) throws ClassNotFoundException {
	return Class
		.forName("net.minecraft.server." + Version.getCurrent() + "." + name);
    }

    private Object getCraftWorld(World world) {
	return CraftWorldClass.cast(world);
    }

    /**
     * Unwraps the CraftWorld through its getHandle method and casts the result to the WorldServer
     * class; returns null if the reflective call fails.
     */
    private Object getWorldServer(World world) {
	Object craftWorld = getCraftWorld(world);
	try {
	    return WorldServerClass.cast(craftWorld.getClass().getMethod("getHandle").invoke(craftWorld));
	} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException
		| SecurityException e) {
	    e.printStackTrace();
	}
	return null;
    }

    /**
     * Builds a BlockPosition from the block coordinates of the location, which are rounded down to
     * whole blocks; returns null on failure.
     */
    private Object getBlockPosition(Location location) {
	try {
	    return BlockPosition.getConstructor(int.class, int.class, int.class).newInstance(location.getBlockX(),
		    location.getBlockY(), location.getBlockZ());
	} catch (NoSuchMethodException | SecurityException | InstantiationException | IllegalAccessException
		| IllegalArgumentException | InvocationTargetException e) {
	    e.printStackTrace();
	}
	return null;
    }

    /**
     * Up to and including v1_13_R2 it calls the server's getServerName method; on later versions
     * it takes the name of the first loaded world. Each path falls back to Bukkit.getName when the
     * reflective call throws.
     */
    public String getServerName() {
	if (Version.isCurrentEqualOrLower(Version.v1_13_R2)) {
	    Server server = Bukkit.getServer();
	    try {
		return (String) server.getClass().getMethod("getServerName").invoke(server);
	    } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException
		    | NoSuchMethodException | SecurityException e) {
		e.printStackTrace();
	    }
	    return Bukkit.getName();
	} else {
	    Object craftWorld = getCraftWorld(Bukkit.getWorlds().get(0));
	    try {
		return (String) craftWorld.getClass().getMethod("getName").invoke(craftWorld);
	    } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException
		    | NoSuchMethodException | SecurityException e) {
		e.printStackTrace();
	    }
	    return Bukkit.getName();
	}
    }

    /**
     * From v1_13_R2 up it first asks the WorldServer for the tile entity at a BlockPosition. If
     * that throws, it falls through to CraftWorld.getTileEntityAt(x, y, z), which is the only path
     * used on older versions.
     */
    public Object getTileEntityAt(Location location) {

	Object craftWorld = getCraftWorld(location.getWorld());
	try {
	    if (Version.isCurrentEqualOrHigher(Version.v1_13_R2)) {
		try {
		    Object worldServer = getWorldServer(location.getWorld());
		    return worldServer.getClass().getMethod("getTileEntity", BlockPosition)
			    .invoke(worldServer, getBlockPosition(location));
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException
			| IllegalArgumentException | InvocationTargetException e) {
		    e.printStackTrace();
		}
	    }
	    return craftWorld.getClass().getMethod("getTileEntityAt", int.class, int.class, int.class)
		    .invoke(craftWorld, location.getBlockX(), location.getBlockY(), location.getBlockZ());
	} catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException
		| InvocationTargetException e) {
	    e.printStackTrace();
	}
	return null;
    }

    /**
     * A null entity in hinfo means a block hopper at hinfo's location; otherwise the entity is
     * treated as a hopper minecart.
     */
    public void changeCooldown(HopperManager.HopperInfo hinfo, int cooldown) {
	if (hinfo.getEntity() == null) {
	    Object tileEntity = tileEntityHopper.cast(getTileEntityAt(hinfo.getLoc()));
	    if (tileEntity != null) {
		// The field write waits one tick (delay 1L) and runs on the main server thread.
		Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MFM.getInstance(), new Runnable() {
		    @Override
		    public void run() {
			try {
			    Class clazz = tileEntity.getClass();
			    String fieldName;
			    // The hopper cooldown field has a different obfuscated name per server version
			    switch (Version.getCurrent()) {
			    case v1_7_R1:
			    case v1_7_R2:
			    case v1_7_R3:
			    case v1_7_R4:
				return;
			    case v1_8_R1:
			    case v1_8_R2:
			    case v1_8_R3:
			    case  v1_9_R1:
			    case v1_9_R2:
			    case  v1_10_R1:
				fieldName = "g";
				break;
			    case  v1_11_R1:
			    case v1_12_R1:
			    case  v1_13_R1:
			    case  v1_13_R2:
				fieldName = "f";
				break;
			    default:
				fieldName = "j";
			    }
			    // getDeclaredField searches only the concrete runtime class, so the field must be
			    // declared there and not in a superclass.
			    Field declaredField = clazz.getDeclaredField(fieldName);
			    declaredField.setAccessible(true);
			    declaredField.set(tileEntity, cooldown);
			} catch (SecurityException | IllegalAccessException | IllegalArgumentException
				| NoSuchFieldException e) {
			    e.printStackTrace();
			}
		    }
		}, 1L);
	    }
	} else {
	    Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MFM.getInstance(), new Runnable() {
		@Override
		public void run() {
		    Entity entity = hinfo.getEntity();
		    // For a dead entity, the entity is removed from the manager's mapEntity by UUID and no
		    // re-enable is scheduled.
		    if (!entity.isDead()) {
			Object craftEntityObj = craftEntity.cast(entity);
			try {
			    Object handle = craftEntityObj.getClass().getMethod("getHandle").invoke(craftEntityObj);
			    // If the handle is not a hopper minecart, the task returns without scheduling a
			    // re-enable.
			    if (!entityMinecartHopper.isInstance(handle))
				return;
			    Object minecartHopper = entityMinecartHopper.cast(handle);
			    // The cart is disabled before its cooldown is set; the line after the try block
			    // then schedules the re-enable through enableHooper.
			    minecartHopper.getClass().getMethod("setEnabled", boolean.class).invoke(minecartHopper,
				    false);
			    minecartHopper.getClass().getMethod("setCooldown", int.class).invoke(minecartHopper,
				    cooldown);
			} catch (NoSuchMethodException | SecurityException | IllegalAccessException
				| IllegalArgumentException | InvocationTargetException e) {
			    // The minecart may already be disabled, so it is re-enabled after the cooldown.
			    enableHooper(hinfo);
			    return;
			}
		    } else {
			MFM.getInstance().getHopperManager().mapEntity.remove(hinfo.getEntity().getUniqueId());
			return;
		    }
		    enableHooper(hinfo);
		}
	    }, 1L);
	}
    }

    /**
     * An id of 0 means no task is pending; any other id is cancelled, so repeated calls leave only
     * one re-enable queued. The delay is hinfo's cooldown in ticks, so 40 gives about two seconds
     * at 20 ticks per second. The cart is re-enabled only if it is still alive and is a
     * HopperMinecart.
     */
    public void enableHooper(HopperManager.HopperInfo hinfo) {
	if (hinfo.getId() != 0) {
	    Bukkit.getServer().getScheduler().cancelTask(hinfo.getId());
	}
	hinfo.setId(
		Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MFM.getInstance(), new Runnable() {
		    @Override
		    public void run() {
			if (hinfo.getEntity() != null) {
			    Entity entity = hinfo.getEntity();
			    if (!entity.isDead() && entity instanceof HopperMinecart)
				((HopperMinecart) entity).setEnabled(true);
			}
		    }
		}, hinfo.getCooldown().intValue()));
    }

    /**
     * Returns the server object cast during initialize, or null if that step failed.
     */
    public Object getCraftServer() {
	return CraftServer;
    }
}
