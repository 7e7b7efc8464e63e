/*
 * Version-aware helpers about entities: building name keys, giving default per-type counts and
 * deciding whether an equipped armor stand is skipped. Each helper branches on the running server
 * version through Version, because API methods and entity types differ between releases. Several
 * keys in the extra-mobs map, such as SKELETON_WITHER and HORSE_ZOMBIE, use the TYPE_SUFFIX form
 * that getFullName builds on older servers.
 */
package com.RennoTix.Zrips.Util;

import com.RennoTix.Zrips.CMILib.Version;
import com.RennoTix.Zrips.MFM;

import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.entity.Ambient;
import org.bukkit.entity.Animals;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Guardian;
import org.bukkit.entity.Horse;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Skeleton;
import org.bukkit.entity.Zombie;

public class Util {

    /**
     * From 1.8_R1 on the generic Entity method is used; below that the name is read only through
     * the Monster, Animals and Ambient subtypes, and any other entity gives null.
     */
    public static String getCustomName(Entity entity) {
        if (Version.isCurrentEqualOrHigher(Version.v1_8_R1)) {
            return entity.getCustomName();
        }

        if (entity instanceof Monster) {
            return ((Monster) entity).getCustomName();
        }
        if (entity instanceof Animals) {
            return ((Animals) entity).getCustomName();
        }
        if (entity instanceof Ambient) {
            return ((Ambient) entity).getCustomName();
        }

        return null;
    }

    /**
     * Below 1.11_R1 the key is the type name plus a variant suffix, and from 1.11_R1 on it is the
     * bare type name. For example, below 1.11_R1 a wither skeleton gives SKELETON_WITHER, an
     * undead horse gives HORSE_ZOMBIE and an elder guardian gives GUARDIAN_ELDER.
     */
    public static String getFullName(Entity entity) {

        if (Version.isCurrentEqualOrHigher(Version.v1_11_R1))
            return entity.getType().name();

        String entry = entity.getType().name();

        switch (entity.getType().toString()) {
        case "HORSE":
            Horse horse = (Horse) entity;
            switch (horse.getVariant().toString()) {
            case "UNDEAD_HORSE":
                entry += "_ZOMBIE";
                break;
            case "SKELETON_HORSE":
                entry += "_SKELETON";
                break;
            }
            break;
        case "SKELETON":
            Skeleton sk = (Skeleton) entity;
            switch (sk.getSkeletonType().toString()) {
            case "WITHER":
                entry += "_WITHER";
                break;
            case "STRAY":
                entry += "_STRAY";
            }
            break;
        case "GUARDIAN":
            Guardian guardian = (Guardian) entity;
            if (guardian.isElder())
                entry += "_ELDER";

            break;
        case "ZOMBIE":
            // The husk check runs only from 1.10_R1, where a husk is read as a zombie whose
            // villager profession is HUSK; on older servers a zombie keeps the plain ZOMBIE key.
            if (Version.isCurrentEqualOrHigher(Version.v1_10_R1)) {
                Zombie zombie = (Zombie) entity;
                if (zombie.getVillagerProfession().toString().equals("HUSK")) {
                    entry += "_HUSK";
                }
            }
            break;
        default:
            break;
        }
        return entry;
    }

    /**
     * Gives 20 for common passive mobs and some hostile ones, 10 for projectiles, vehicles and a
     * few rarer mobs, 5 for ENDER_DRAGON and 30 for most hostile mobs and item frames; any type
     * not named gives -1.
     */
    public static int getDefaultLimit(EntityType type) {
        int limit = -1;

        // String cases let names from several server versions share one switch, such as PIG_ZOMBIE
        // and ZOMBIFIED_PIGLIN, without referring to enum constants the running server lacks.
        switch (type.toString()) {

        case "CHICKEN":
        case "PIG":
        case "COW":
        case "MUSHROOM_COW":
        case "SHEEP":
        case "AXOLOTL":
        case "VILLAGER":
        case "GLOW_SQUID":
        case "BEE":
        case "GOAT":
        case "OCELOT":
        case "SQUID":
        case "SNOWMAN":
        case "IRON_GOLEM":
        case "PIGLIN":
        case "ZOGLIN":
        case "HOGLIN":
        case "ZOMBIFIED_PIGLIN":
        case "WOLF":
        case "STRIDER":
        case "BAT":
        case "GIANT":
        case "HORSE":
        case "WITCH":
        case "MAGMA_CUBE":
            limit = 20;
            break;
        case "FIREWORK":
        case "ENDER_CRYSTAL":
        case "ARMOR_STAND":
        case "FIREBALL":
        case "PARROT":
        case "BOAT":
        case "ARROW":
        case "ENDER_PEARL":
        case "POLAR_BEAR":
        case "WITHER":
            limit = 10;
            break;
        case "ENDER_DRAGON":
            limit = 5;
            break;
        case "PIG_ZOMBIE":
        case "ENDERMAN":
        case "CAVE_SPIDER":
        case "BLAZE":
        case "SLIME":
        case "ENDERMITE":
        case "GHAST":
        case "SPIDER":
        case "CREEPER":
        case "SKELETON":
        case "SILVERFISH":
        case "ITEM_FRAME":
        case "ZOMBIE":
            limit = 30;
            break;
        }
        return limit;
    }

    /**
     * Returns true only when the ignore-full-armor-stands option is on, the entity is an armor
     * stand, and it holds a non-AIR item in an armor slot or in a hand checked for this version;
     * every other case gives false.
     */
    public static boolean ignoreArmorStand(Entity entity) {
        // Servers at or below 1.7_R4 have no armor stands, so nothing is ignored there.
        if (Version.isCurrentEqualOrLower(Version.v1_7_R4))
            return false;

        if (MFM.getInstance().getConfigManager().isIgnoreFullArmorStands()) {
            if (entity.getType() == EntityType.ARMOR_STAND) {
                ArmorStand stand = (ArmorStand) entity;
                if (stand.getEquipment().getLeggings().getType() != Material.AIR
                        || stand.getEquipment().getBoots().getType() != Material.AIR
                        || stand.getEquipment().getChestplate().getType() != Material.AIR
                        || stand.getEquipment().getHelmet().getType() != Material.AIR) {
                    return true;
                }
                // Main and off hand exist from 1.9_R1, so both are checked there; on 1.8_R1 the
                // single hand slot is read instead.
                if (Version.isCurrentEqualOrHigher(Version.v1_9_R1) && (!stand.getEquipment().getItemInMainHand()
                        .getType().equals(Material.AIR) || !stand.getEquipment().getItemInOffHand().getType()
                        .equals(Material.AIR))) {
                    return true;
                }
                if (Version.isCurrentEqual(Version.v1_8_R1)
                        && stand.getEquipment().getItemInHand().getType() != Material.AIR) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds a new map of entity keys to default counts on each call. The version blocks add up,
     * and put replaces an earlier value for the same key. On 1.10_R1 the 1.8_R1 to 1.10_R1 block
     * and the 1.10_R1 block both apply, for six entries. On 1.13_R1 the 1.11_R1 block's six plus
     * the 1.13_R1 block's eight give fourteen.
     */
    public static HashMap<String, Integer> getExtraMobs() {

        HashMap<String, Integer> entries = new HashMap<>();

        if (Version.isCurrentEqual(Version.v1_7_R4)) {
            entries.put("HORSE_SKELETON", 10);
            entries.put("HORSE_ZOMBIE", 10);
            entries.put("SKELETON_WITHER", 10);
        }

        if (Version.isCurrentEqualOrHigher(Version.v1_8_R1) && Version.isCurrentEqualOrLower(Version.v1_10_R1)) {
            entries.put("SKELETON_HORSE", 10);
            entries.put("ZOMBIE_HORSE", 10);
            entries.put("WITHER_SKELETON", 10);
            entries.put("ELDER_GUARDIAN", 10);
        }

        if (Version.isCurrentEqual(Version.v1_10_R1)) {
            entries.put("SKELETON_STRAY", 20);
            entries.put("ZOMBIE_HUSK", 20);
        }

        if (Version.isCurrentEqualOrHigher(Version.v1_11_R1)) {
            entries.put("SKELETON_HORSE", 10);
            entries.put("ZOMBIE_HORSE", 10);
            entries.put("WITHER_SKELETON", 10);
            entries.put("ELDER_GUARDIAN", 10);

            entries.put("STRAY", 20);
            entries.put("HUSK", 20);
        }

        if (Version.isCurrentEqualOrHigher(Version.v1_13_R1)) {
            entries.put("DOLPHIN", 10);
            entries.put("DROWNED", 10);

            entries.put("COD", 20);
            entries.put("SALMON", 20);
            entries.put("PUFFERFISH", 20);
            entries.put("TROPICAL_FISH", 20);

            entries.put("PHANTOM", 20);
            entries.put("TURTLE", 20);
        }

        if (Version.isCurrentEqualOrHigher(Version.v1_14_R1)) {
            entries.put("FOX", 10);
            entries.put("PANDA", 20);
        }

        if (Version.isCurrentEqualOrHigher(Version.v1_15_R1)) {
            entries.put("BEE", 20);
        }

        if (Version.isCurrentEqualOrHigher(Version.v1_17_R1)) {
            entries.put("AXOLOTL", 20);
            entries.put("GLOW_SQUID", 10);
            entries.put("GOAT", 20);
        }

        return entries;
    }
}
