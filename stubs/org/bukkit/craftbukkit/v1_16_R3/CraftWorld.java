// Stand-in for the host: not the real API.
package org.bukkit.craftbukkit.v1_16_R3;

import java.util.*;
import java.util.stream.Collectors;

import net.minecraft.server.v1_16_R3.TileEntityHopper;
import net.minecraft.server.v1_16_R3.WorldServer;

import org.bukkit.*;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_16_R3.block.CraftBlock;
import org.bukkit.craftbukkit.v1_16_R3.entity.*;
import org.bukkit.craftbukkit.v1_16_R3.entity.CraftEntity.*;
import org.bukkit.craftbukkit.v1_16_R3.entity.CraftLivingEntity.*;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;

// Chunks exist once asked for; blocks are a sparse map where a missing entry is AIR.
public class CraftWorld implements World {
    private static final String ANIMALS = " COW SHEEP CHICKEN RABBIT MUSHROOM_COW OCELOT POLAR_BEAR BEE HOGLIN STRIDER ";
    private static final String MONSTERS = " ZOMBIE SKELETON CREEPER SPIDER CAVE_SPIDER ENDERMAN ENDERMITE BLAZE SILVERFISH"
            + " WITCH GUARDIAN GIANT WITHER ZOMBIFIED_PIGLIN PIGLIN ZOGLIN ";
    private static final String LIVING = " BAT SQUID VILLAGER IRON_GOLEM SNOWMAN SLIME MAGMA_CUBE GHAST SHULKER PARROT ENDER_DRAGON ";
    private final CraftServer server;
    private final String name;
    private final WorldServer handle = new WorldServer(this);
    private final Map<List<Integer>, CraftChunk> chunks = new LinkedHashMap<>();
    private final Map<List<Integer>, Material> blocks = new HashMap<>();
    private final Map<List<Integer>, TileEntityHopper> hoppers = new HashMap<>();
    private int nextEntityId = 1;

    public CraftWorld(CraftServer server, String name) {
        this.server = server;
        this.name = name;
    }

    public CraftServer getServer() { return server; }
    public WorldServer getHandle() { return handle; }
    public String getName() { return name; }
    public boolean isChunkLoaded(int x, int z) { return chunks.containsKey(Arrays.asList(x, z)); }
    public Chunk[] getLoadedChunks() { return chunks.values().toArray(new Chunk[0]); }
    public Block getBlockAt(int x, int y, int z) { return new CraftBlock(this, x, y, z); }
    public int getHighestBlockYAt(Location l) { return getHighestBlockYAt(l.getBlockX(), l.getBlockZ()); }
    public int getMaxHeight() { return 256; }
    public int nextEntityId() { return nextEntityId++; }

    public CraftChunk getChunkAt(int x, int z) {
        return chunks.computeIfAbsent(Arrays.asList(x, z), k -> new CraftChunk(this, x, z));
    }

    public Material getType(int x, int y, int z) {
        return blocks.getOrDefault(Arrays.asList(x, y, z), Material.AIR);
    }

    public void setType(int x, int y, int z, Material type) {
        getChunkAt(x >> 4, z >> 4);
        List<Integer> key = Arrays.asList(x, y, z);
        if (type != Material.HOPPER) {
            hoppers.remove(key);
        }
        if (type == Material.AIR) {
            blocks.remove(key);
        } else {
            blocks.put(key, type);
        }
    }

    // The hopper's block entity: made on first use, kept while the block stays a hopper.
    public TileEntityHopper getHopperTile(int x, int y, int z) {
        if (getType(x, y, z) != Material.HOPPER) {
            return null;
        }
        return hoppers.computeIfAbsent(Arrays.asList(x, y, z), k -> new TileEntityHopper());
    }

    // The highest non-air block of the column, 0 for an empty column.
    public int getHighestBlockYAt(int x, int z) {
        int y = getMaxHeight() - 1;
        while (y > 0 && getType(x, y, z) == Material.AIR) {
            y--;
        }
        return y;
    }

    public List<Player> getPlayers() {
        return server.getOnlinePlayers().stream().filter(p -> p.getWorld() == this).collect(Collectors.toList());
    }

    // An entity of the class that fits its type; it is in no chunk until addEntity.
    public CraftEntity createEntity(EntityType type, Location l) {
        String t = " " + type + " ";
        CraftEntity e = type == EntityType.ARMOR_STAND ? new CraftArmorStand()
                : type == EntityType.ITEM_FRAME ? new CraftItemFrame()
                : type == EntityType.MINECART_HOPPER ? new CraftHopperMinecart()
                : type == EntityType.WOLF ? new CraftWolf()
                : type == EntityType.HORSE ? new CraftHorse()
                : type == EntityType.PIG ? new CraftPig()
                : ANIMALS.contains(t) ? new CraftAnimals()
                : MONSTERS.contains(t) ? new CraftMonster()
                : LIVING.contains(t) ? new CraftLivingEntity() : new CraftEntity();
        return e.init(this, type, l);
    }

    public void addEntity(CraftEntity e) {
        ((CraftChunk) e.getLocation().getChunk()).entities().add(e);
    }

    public void removeEntity(CraftEntity e) {
        chunks.values().forEach(c -> c.entities().remove(e));
    }

    public CraftEntity getEntityById(int id) {
        return chunks.values().stream().flatMap(c -> c.entities().stream()).filter(e -> e.getEntityId() == id).findFirst().orElse(null);
    }
}
