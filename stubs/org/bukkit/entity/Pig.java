// Stand-in for the host: not the real API.
package org.bukkit.entity;

public interface Pig extends Animals {
    boolean hasSaddle();
    void setSaddle(boolean saddled);
}
