/*
 * Answers per-entity questions through the Bukkit API: whether an armor stand should be skipped as
 * "full" when the config option is on, the entity's custom name, its type name, and fixed per-type
 * numbers. getLimit keys its numbers by EntityType constant and returns -1 for any type not
 * listed, while getExtraMobs keys further numbers by type-name strings.
 */
package com.RennoTix.Zrips.nmsUtil;

import com.RennoTix.Zrips.MFM;

import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public class v1_16 implements NMS {

    @Override
    public boolean ignoreFullArmorStand(Entity en) {
        // Both the config option and the armor-stand type must hold; the type check also guards
        // the cast on the next line.
        if (MFM.getInstance().getConfigManager().isIgnoreFullArmorStands() && en.getType() == EntityType.ARMOR_STAND) {
            ArmorStand ars = (ArmorStand) en;
            // One non-air slot is enough, so a stand holding only a helmet counts as full, while a
            // stand with all six slots empty returns false.
            if (ars.getEquipment().getLeggings().getType() != Material.AIR
                    || ars.getEquipment().getBoots().getType() != Material.AIR
                    || ars.getEquipment().getChestplate().getType() != Material.AIR
                    || ars.getEquipment().getHelmet().getType() != Material.AIR
                    || ars.getEquipment().getItemInMainHand().getType() != Material.AIR
                    || ars.getEquipment().getItemInOffHand().getType() != Material.AIR) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getCustomName(Entity en) {
        return en.getCustomName();
    }

    @Override
    public int getLimit(EntityType type) {
        int limit = -1;
        // Any type not listed reaches default and gets -1; for example, GUARDIAN gives 20 and
        // ARMOR_STAND gives 10.
        switch (type) {
        // These five cases fall through to share the value 20.
        case ZOMBIFIED_PIGLIN:
        case HOGLIN:
        case PIGLIN:
        case STRIDER:
        case ZOGLIN:
            limit = 20;
            break;
        case GUARDIAN:
            limit = 20;
            break;
        case ARMOR_STAND:
            limit = 10;
            break;
        case RABBIT:
            limit = 20;
            break;
        case SHULKER:
            limit = 20;
            break;
        case ENDERMITE:
            limit = 30;
            break;
        case POLAR_BEAR:
            limit = 10;
            break;
        case PARROT:
            limit = 10;
            break;
        case BEE:
            limit = 20;
            break;
        default:
            limit = -1;
            break;
        }
        return limit;
    }

    @Override
    public HashMap<String, Integer> getExtraMobs() {
        // A fresh map is built on every call, so a caller can change it without affecting later
        // calls.
        HashMap<String, Integer> extras = new HashMap<String, Integer>();
        extras.put("SKELETON_HORSE", 10);
        extras.put("ZOMBIE_HORSE", 10);
        extras.put("WITHER_SKELETON", 10);
        extras.put("ELDER_GUARDIAN", 10);
        extras.put("STRAY", 20);
        extras.put("HUSK", 20);
        extras.put("DOLPHIN", 10);
        extras.put("DROWNED", 10);
        extras.put("COD", 20);
        extras.put("SALMON", 20);
        extras.put("PUFFERFISH", 20);
        extras.put("TROPICAL_FISH", 20);
        extras.put("PHANTOM", 20);
        extras.put("TURTLE", 20);
        extras.put("FOX", 10);
        extras.put("PANDA", 20);
        // BEE also has a case in getLimit, with the same value 20.
        extras.put("BEE", 20);
        return extras;
    }

    @Override
    public String getFullName(Entity en) {
        // Returns the enum constant name, such as "ARMOR_STAND", in the same style as the
        // getExtraMobs keys, rather than the custom name.
        return en.getType().name();
    }
}
