/*
 * Supplies entity-specific behaviour for one server API level by implementing NMS. It decides
 * whether an armor stand should be skipped because it holds an item, gives fixed limits for some
 * entity types and builds variant-qualified names. getFullName appends suffixes such as "_WITHER"
 * to the type name, producing strings like "SKELETON_WITHER" that match the keys returned by
 * getExtraMobs, so variant mobs can be looked up the same way as plain types.
 */
package com.RennoTix.Zrips.nmsUtil;

import com.RennoTix.Zrips.MFM;

import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Guardian;
import org.bukkit.entity.Horse;
import org.bukkit.entity.Skeleton;
import org.bukkit.entity.Zombie;

public class v1_10 implements NMS {

    @Override
    public boolean ignoreFullArmorStand(Entity entity) {
        // The check runs only when the config flag is enabled, and the type test guards the cast
        // to ArmorStand.
        if (MFM.getInstance().getConfigManager().isIgnoreFullArmorStands() && entity.getType() == EntityType.ARMOR_STAND) {
            ArmorStand armorStand = (ArmorStand) entity;

            // Any single non-air slot is enough, so a stand wearing only a helmet returns true.
            if (armorStand.getEquipment().getLeggings().getType() != Material.AIR ||
                    armorStand.getEquipment().getBoots().getType() != Material.AIR ||
                    armorStand.getEquipment().getChestplate().getType() != Material.AIR ||
                    armorStand.getEquipment().getHelmet().getType() != Material.AIR ||
                    armorStand.getEquipment().getItemInMainHand().getType() != Material.AIR ||
                    armorStand.getEquipment().getItemInOffHand().getType() != Material.AIR)
                return true;
        }
        return false;
    }

    @Override
    public String getCustomName(Entity entity) {
        return entity.getCustomName();
    }

    @Override
    public int getLimit(EntityType mobType) {
        // Types not listed below keep -1, so callers get -1 when this method defines no built-in
        // limit.
        int limit = -1;
        switch (mobType) {
            case ENDERMITE: {
                limit = 30;
                break;
            }
            case GUARDIAN: {
                limit = 20;
                break;
            }
            case RABBIT: {
                limit = 20;
                break;
            }
            case SHULKER: {
                limit = 20;
                break;
            }
            case ARMOR_STAND: {
                limit = 10;
                break;
            }
            case POLAR_BEAR: {
                limit = 10;
                break;
            }
            default:
                break;
        }
        return limit;
    }

    @Override
    public HashMap<String, Integer> getExtraMobs() {

        // A new map is built on each call, so a caller that changes it does not affect later
        // calls.
        HashMap<String, Integer> extraMobs = new HashMap<String, Integer>();
        extraMobs.put("HORSE_SKELETON", 10);
        extraMobs.put("HORSE_ZOMBIE", 10);

        extraMobs.put("SKELETON_WITHER", 10);
        extraMobs.put("GUARDIAN_ELDER", 10);

        extraMobs.put("SKELETON_STRAY", 20);
        extraMobs.put("ZOMBIE_HUSK", 20);

        return extraMobs;
    }

    @Override
    public String getFullName(Entity mob) {
        // Starts from the enum name, for example "GUARDIAN", and appends at most one suffix per
        // matched variant.
        String mobName = mob.getType().name();
        switch (mob.getType()) {
            case GUARDIAN: {
                Guardian entity = (Guardian) mob;
                if (entity.isElder())
                    mobName += "_ELDER";
                break;
            }
            case SKELETON: {
                Skeleton entity = (Skeleton) mob;
                if (entity.getSkeletonType() == Skeleton.SkeletonType.WITHER)
                    mobName += "_WITHER";
                // A skeleton has one type, so at most one of these two suffixes is added.
                if (entity.getSkeletonType() == Skeleton.SkeletonType.STRAY)
                    mobName += "_STRAY";
                break;
            }
            case ZOMBIE: {
                Zombie entity = (Zombie) mob;
                // A husk is detected by comparing the profession's string form with "HUSK".
                if (entity.getVillagerProfession().toString().equals("HUSK"))
                    mobName += "_HUSK";
                break;
            }
            case HORSE: {
                Horse entity = (Horse) mob;
                // An undead horse yields "HORSE_ZOMBIE", matching its key in getExtraMobs.
                if (entity.getVariant() == Horse.Variant.UNDEAD_HORSE)
                    mobName += "_ZOMBIE";
                if (entity.getVariant() == Horse.Variant.SKELETON_HORSE)
                    mobName += "_SKELETON";
                break;
            }
            default:
                break;
        }
        return mobName;
    }
}
