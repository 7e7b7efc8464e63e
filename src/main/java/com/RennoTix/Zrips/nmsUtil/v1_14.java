/*
 * Supplies per-entity data for one server version through the NMS interface: integer values keyed
 * by entity type name, fixed integer limits for a few entity types, and name lookups. It also
 * decides whether an armor stand should be ignored, based on a config flag read through the MFM
 * singleton. The methods share no state, so they can be called in any order.
 */
package com.RennoTix.Zrips.nmsUtil;

import com.RennoTix.Zrips.MFM;

import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public class v1_14 implements NMS {

    @Override
    public HashMap<String, Integer> getExtraMobs() {
        // A new map is built on every call, so callers may change the returned map without
        // affecting later calls.
        HashMap<String, Integer> extraMobs = new HashMap<String, Integer>();
        extraMobs.put("SKELETON_HORSE", 10);
        extraMobs.put("ZOMBIE_HORSE", 10);
        extraMobs.put("WITHER_SKELETON", 10);
        extraMobs.put("ELDER_GUARDIAN", 10);
        extraMobs.put("STRAY", 20);
        extraMobs.put("HUSK", 20);
        extraMobs.put("DOLPHIN", 10);
        extraMobs.put("DROWNED", 10);
        extraMobs.put("COD", 20);
        extraMobs.put("SALMON", 20);
        extraMobs.put("PUFFERFISH", 20);
        extraMobs.put("TROPICAL_FISH", 20);
        extraMobs.put("PHANTOM", 20);
        extraMobs.put("TURTLE", 20);
        extraMobs.put("FOX", 10);
        extraMobs.put("PANDA", 20);
        return extraMobs;
    }

    @Override
    public boolean ignoreFullArmorStand(Entity entity) {
        // The type check comes before the cast below, so the cast cannot fail. When the config
        // flag is off, every entity gives false.
        if (MFM.getInstance().getConfigManager().isIgnoreFullArmorStands() && entity.getType() == EntityType.ARMOR_STAND) {
            ArmorStand as = (ArmorStand) entity;
            // One non-AIR item in any of these six slots is enough to return true; a stand with
            // all six slots empty gives false.
            if (as.getEquipment().getLeggings().getType() != Material.AIR
                    || as.getEquipment().getBoots().getType() != Material.AIR
                    || as.getEquipment().getChestplate().getType() != Material.AIR
                    || as.getEquipment().getHelmet().getType() != Material.AIR
                    || as.getEquipment().getItemInMainHand().getType() != Material.AIR
                    || as.getEquipment().getItemInOffHand().getType() != Material.AIR) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getCustomName(Entity entity) {
        return entity.getCustomName();
    }

    @Override
    public String getFullName(Entity entity) {
        // This returns the enum constant name, such as "ARMOR_STAND", not the custom name.
        return entity.getType().name();
    }

    @Override
    public int getLimit(EntityType type) {
        // Any type not listed keeps -1; for example, PARROT gives 10 and ZOMBIE gives -1.
        int limit = -1;
        switch (type) {
            case ARMOR_STAND:
                limit = 10;
                break;
            case ENDERMITE:
                limit = 30;
                break;
            case GUARDIAN:
                limit = 20;
                break;
            case SHULKER:
                limit = 20;
                break;
            case RABBIT:
                limit = 20;
                break;
            case POLAR_BEAR:
                limit = 10;
                break;
            case PARROT:
                limit = 10;
                break;
            default:
                break;
        }
        return limit;
    }
}
