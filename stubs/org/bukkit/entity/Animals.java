// Stand-in for the host: not the real API.
package org.bukkit.entity;

public interface Animals extends LivingEntity {
    boolean isAdult();
    void setAdult();
    void setBaby();
}
