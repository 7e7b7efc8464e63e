// Stand-in for the host: not the real API.
package org.bukkit.craftbukkit.v1_16_R3;

import java.io.*;
import java.util.*;

import net.minecraft.server.v1_16_R3.*;

import org.bukkit.*;
import org.bukkit.block.*;
import org.bukkit.craftbukkit.v1_16_R3.entity.*;
import org.bukkit.entity.*;
import org.bukkit.event.*;
import org.bukkit.event.block.*;
import org.bukkit.event.entity.*;
import org.bukkit.event.hanging.HangingPlaceEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.inventory.*;

// The console: host verbs, "as <player> <command>", or else a command run by the console.
public class Main {
    private final CraftServer server;
    private final CraftWorld world;

    public Main(CraftServer server) {
        this.server = server;
        this.world = server.getWorld();
    }

    public static void main(String[] args) throws Exception {
        CraftServer server = new CraftServer(new File(".").getAbsoluteFile());
        server.loadPlugin();
        server.awaitAsync();
        Main main = new Main(server);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null) {
            server.out.println("> " + line);
            if (!main.handle(line)) {
                break;
            }
        }
        server.shutdown();
    }

    // Handles one line and waits for async tasks; false for "stop".
    public boolean handle(String line) {
        String[] a = line.trim().split("\\s+");
        String done;
        try {
            switch (a[0]) {
            case "stop":
                return false;
            case "":
                return true;
            case "as":
                Bukkit.dispatchCommand(player(a[1]), command(line.trim().split("\\s+", 3)[2]));
                done = null;
                break;
            case "join":
                done = a[1] + " joined as entity " + server.join(a[1], loc(a, 2)).getEntityId();
                break;
            case "perm":
                player(a[1]).setPermission(a[2], a.length < 4 || Boolean.parseBoolean(a[3]));
                done = a[1] + " " + a[2] + " = " + player(a[1]).hasPermission(a[2]);
                break;
            case "hold":
                player(a[1]).setItemInHand(new ItemStack(Material.valueOf(a[2].toUpperCase()), a.length > 3 ? Integer.parseInt(a[3]) : 1));
                done = a[1] + " holds " + player(a[1]).getItemInHand().getAmount() + " " + a[2].toUpperCase();
                break;
            case "spawn":
                done = spawn(a);
                break;
            case "frame":
                CraftEntity frame = world.createEntity(EntityType.ITEM_FRAME, loc(a, 2));
                done = "frame " + frame.getEntityId() + place(frame, null, player(a[1]));
                break;
            case "place":
                Block block = loc(a, 3).getBlock();
                Material old = block.getType();
                block.setType(Material.valueOf(a[2].toUpperCase()));
                done = a[2].toUpperCase() + " placed";
                if (!call(new BlockPlaceEvent(block, player(a[1])))) {
                    block.setType(old);
                    done = a[2].toUpperCase() + " cancelled, " + old + " is back";
                }
                break;
            case "piston":
                done = piston(loc(a, 1).getBlock(), BlockFace.valueOf(a[4].toUpperCase()), a[5].equals("extend"));
                break;
            case "hopper":
                done = hopper(loc(a, 1).getBlock(), a.length > 4 ? Integer.parseInt(a[4]) : 1);
                break;
            case "pickup":
                LivingEntity picker = (LivingEntity) Objects.requireNonNull(world.getEntityById(Integer.parseInt(a[1])), "no entity " + a[1]);
                done = "pickup " + (call(new EntityPickupItemEvent(picker)) ? "done" : "cancelled");
                break;
            case "tick":
                server.tick(a.length > 1 ? Integer.parseInt(a[1]) : 1);
                done = "tick " + MinecraftServer.currentTick;
                break;
            case "entities":
                done = entities();
                break;
            default:
                Bukkit.dispatchCommand(server.getConsoleSender(), command(line.trim()));
                done = null;
            }
        } catch (RuntimeException e) {
            done = "error: " + e;
        }
        if (done != null) {
            server.out.println(done);
        }
        server.awaitAsync();
        return true;
    }

    private static String command(String s) {
        return s.startsWith("/") ? s.substring(1) : s;
    }

    private CraftPlayer player(String name) {
        CraftPlayer p = (CraftPlayer) server.getPlayer(name);
        if (p == null) {
            throw new IllegalArgumentException("no player " + name);
        }
        return p;
    }

    private Location loc(String[] a, int i) {
        return new Location(world, Double.parseDouble(a[i]), Double.parseDouble(a[i + 1]), Double.parseDouble(a[i + 2]));
    }

    // Fires the event; true when it was not cancelled.
    private boolean call(Event event) {
        server.getPluginManager().callEvent(event);
        return !((Cancellable) event).isCancelled();
    }

    // The entity joins its chunk only after its event passed; a placing player uses up one held item.
    private String place(CraftEntity e, CreatureSpawnEvent.SpawnReason reason, CraftPlayer by) {
        boolean ok = e instanceof Hanging && by != null ? call(new HangingPlaceEvent((Hanging) e, by, e.getLocation().getBlock()))
                : !(e instanceof LivingEntity) || call(new CreatureSpawnEvent((LivingEntity) e, reason));
        if (!ok) {
            return " cancelled";
        }
        world.addEntity(e);
        if (by != null) {
            ItemStack hand = by.getItemInHand();
            hand.setAmount(hand.getAmount() - 1);
            if (hand.getAmount() <= 0) {
                by.setItemInHand(null);
            }
        }
        return " added";
    }

    // spawn <TYPE> <x> <y> <z> [count] [REASON] [key=value...]
    private String spawn(String[] a) {
        int count = 1;
        CreatureSpawnEvent.SpawnReason reason = CreatureSpawnEvent.SpawnReason.NATURAL;
        Map<String, String> opt = new HashMap<>();
        for (int i = 5; i < a.length; i++) {
            String[] kv = a[i].split("=", 2);
            if (kv.length == 2) {
                opt.put(kv[0], kv[1]);
            } else if (a[i].matches("\\d+")) {
                count = Integer.parseInt(a[i]);
            } else {
                reason = CreatureSpawnEvent.SpawnReason.valueOf(a[i].toUpperCase());
            }
        }
        int added = 0;
        for (int i = 0; i < count; i++) {
            CraftEntity e = world.createEntity(EntityType.valueOf(a[1].toUpperCase()), loc(a, 2));
            e.setCustomName(opt.get("name"));
            if (e instanceof Tameable) {
                ((Tameable) e).setTamed("true".equals(opt.get("tamed")));
                if (opt.containsKey("owner")) {
                    ((Tameable) e).setOwner(player(opt.get("owner")));
                }
            }
            if (e instanceof Animals && "true".equals(opt.get("baby"))) {
                ((Animals) e).setBaby();
            }
            if (e instanceof Pig) {
                ((Pig) e).setSaddle("true".equals(opt.get("saddle")));
            }
            ItemStack item = opt.containsKey("item") ? new ItemStack(Material.valueOf(opt.get("item").toUpperCase())) : null;
            if (e instanceof ItemFrame) {
                ((ItemFrame) e).setItem(item);
            } else if (e instanceof ArmorStand) {
                ((ArmorStand) e).getEquipment().setItemInMainHand(item);
            }
            if (place(e, reason, opt.containsKey("by") ? player(opt.get("by")) : null).equals(" added")) {
                added++;
            }
        }
        return "spawned " + added + " of " + count + " " + a[1].toUpperCase() + " (" + reason + ")";
    }

    private Block rel(Block b, BlockFace f, int n) {
        return world.getBlockAt(b.getX() + f.getModX() * n, b.getY() + f.getModY() * n, b.getZ() + f.getModZ() * n);
    }

    // Extend pushes the row in front (up to 12 blocks); a sticky retract pulls back the block two in front.
    // The event's direction is the way the blocks move.
    private String piston(Block piston, BlockFace f, boolean extend) {
        List<Block> blocks = new ArrayList<>();
        for (int i = 1; extend && i <= 12 && rel(piston, f, i).getType() != Material.AIR; i++) {
            blocks.add(rel(piston, f, i));
        }
        if (!extend && piston.getType() == Material.STICKY_PISTON && rel(piston, f, 2).getType() != Material.AIR) {
            blocks.add(rel(piston, f, 2));
        }
        boolean ok = call(extend ? new BlockPistonExtendEvent(piston, blocks, f) : new BlockPistonRetractEvent(piston, blocks, f.getOppositeFace()));
        for (int i = blocks.size() - 1; ok && i >= 0; i--) {
            rel(blocks.get(i), f, extend ? 1 : -1).setType(blocks.get(i).getType());
            blocks.get(i).setType(Material.AIR);
        }
        return "piston moved " + (ok ? blocks.size() : 0) + " of " + blocks.size() + " block(s)";
    }

    // Each move starts from the hopper's inventory and is followed by one tick.
    private String hopper(Block block, int times) {
        if (block.getType() != Material.HOPPER) {
            throw new IllegalArgumentException("no hopper there");
        }
        for (int i = 0; i < times; i++) {
            Inventory source = ((Hopper) block.getState()).getInventory();
            call(new InventoryMoveItemEvent(source, new ItemStack(Material.STONE), () -> null));
            server.tick(1);
        }
        Object tile = world.getHandle().getTileEntity(new BlockPosition(block.getX(), block.getY(), block.getZ()));
        return "hopper cooldown " + ((TileEntityHopper) tile).getCooldown();
    }

    private String entities() {
        StringBuilder sb = new StringBuilder();
        for (Chunk c : world.getLoadedChunks()) {
            Map<EntityType, Integer> counts = new LinkedHashMap<>();
            for (Entity e : c.getEntities()) {
                counts.merge(e.getType(), 1, Integer::sum);
            }
            if (!counts.isEmpty()) {
                sb.append(sb.length() > 0 ? "\n" : "").append("chunk ").append(c.getX()).append(",").append(c.getZ()).append(": ")
                        .append(counts.toString().replace("=", " x").replaceAll("[{}]", ""));
            }
        }
        return sb.length() > 0 ? sb.toString() : "no entities";
    }
}
