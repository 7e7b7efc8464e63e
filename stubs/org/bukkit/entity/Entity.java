// Stand-in for the host: not the real API.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

public interface Entity {
    int getEntityId();
    UUID getUniqueId();
    EntityType getType();
    Location getLocation();
    World getWorld();
    String getCustomName();
    void setCustomName(String name);
    void remove();
    boolean isDead();
    Entity getPassenger();
    boolean setPassenger(Entity passenger);
}
