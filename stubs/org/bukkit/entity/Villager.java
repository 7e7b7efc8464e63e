// Stand-in for the host: not the real API.
package org.bukkit.entity;

public interface Villager extends LivingEntity {
    enum Profession {
        NONE
    }
}
