// Stand-in for the host: not the real API.
package org.bukkit.craftbukkit.v1_16_R3.entity;

import org.bukkit.entity.*;
import org.bukkit.inventory.EntityEquipment;

// A living entity; the nested classes are the kinds the plugin tells apart with instanceof.
public class CraftLivingEntity extends CraftEntity implements LivingEntity {
    private final EntityEquipment equipment = new EntityEquipment();

    public EntityEquipment getEquipment() { return equipment; }

    public static class CraftArmorStand extends CraftLivingEntity implements ArmorStand {
    }

    public static class CraftMonster extends CraftLivingEntity implements Monster {
    }

    public static class CraftAnimals extends CraftLivingEntity implements Animals {
        private boolean baby;

        public boolean isAdult() { return !baby; }
        public void setAdult() { baby = false; }
        public void setBaby() { baby = true; }
    }

    public static class CraftPig extends CraftAnimals implements Pig {
        private boolean saddle;

        public boolean hasSaddle() { return saddle; }
        public void setSaddle(boolean saddled) { saddle = saddled; }
    }

    // An owner also tames the animal; untaming drops the owner.
    public static class CraftTameable extends CraftAnimals implements Tameable {
        private AnimalTamer owner;
        private boolean tamed;

        public boolean isTamed() { return tamed; }
        public AnimalTamer getOwner() { return owner; }

        public void setTamed(boolean tamed) {
            this.tamed = tamed;
            owner = tamed ? owner : null;
        }

        public void setOwner(AnimalTamer owner) {
            this.owner = owner;
            tamed = owner != null;
        }
    }

    public static class CraftWolf extends CraftTameable implements Wolf {
        private boolean sitting;

        public boolean isSitting() { return sitting; }
        public void setSitting(boolean sitting) { this.sitting = sitting; }
    }

    public static class CraftHorse extends CraftTameable implements Horse {
        public Variant getVariant() { return Variant.HORSE; }
    }
}
