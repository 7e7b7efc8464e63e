// Stand-in for the host: not the real API.
package org.bukkit.entity;

public interface Zombie extends Monster {
    Villager.Profession getVillagerProfession();
}
