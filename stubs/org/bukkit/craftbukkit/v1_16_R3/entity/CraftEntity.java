// Stand-in for the host: not the real API.
package org.bukkit.craftbukkit.v1_16_R3.entity;

import java.util.UUID;

import org.bukkit.*;
import org.bukkit.craftbukkit.v1_16_R3.CraftWorld;
import org.bukkit.entity.*;
import org.bukkit.entity.minecart.HopperMinecart;
import org.bukkit.inventory.ItemStack;

// The base of every stand-in entity; the nested classes are the non-living kinds.
public class CraftEntity implements Entity {
    private final UUID uuid = UUID.randomUUID();
    private CraftWorld world;
    private EntityType type;
    private int id;
    private Location location;
    private String customName;
    private Entity passenger;
    private boolean dead;

    // Called once, right after the entity is built.
    public CraftEntity init(CraftWorld world, EntityType type, Location location) {
        this.world = world;
        this.type = type;
        this.location = location.clone();
        this.id = world.nextEntityId();
        return this;
    }

    public int getEntityId() { return id; }
    public UUID getUniqueId() { return uuid; }
    public EntityType getType() { return type; }
    public Location getLocation() { return location.clone(); }
    public void setLocation(Location location) { this.location = location.clone(); }
    public World getWorld() { return world; }
    public String getCustomName() { return customName; }
    public void setCustomName(String name) { customName = name; }
    public boolean isDead() { return dead; }
    public Entity getPassenger() { return passenger; }

    public boolean setPassenger(Entity passenger) {
        this.passenger = passenger;
        return true;
    }

    // Leaves its chunk for good.
    public void remove() {
        dead = true;
        world.removeEntity(this);
    }

    public static class CraftItemFrame extends CraftEntity implements ItemFrame {
        private ItemStack item = new ItemStack(Material.AIR);

        public ItemStack getItem() { return item; }
        public void setItem(ItemStack item) { this.item = item == null ? new ItemStack(Material.AIR) : item; }
    }

    public static class CraftHopperMinecart extends CraftEntity implements HopperMinecart {
        private boolean enabled = true;

        public boolean isEnabled() { return enabled; }
        public void setEnabled(boolean enabled) { this.enabled = enabled; }
    }
}
