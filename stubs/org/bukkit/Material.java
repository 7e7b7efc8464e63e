// Stand-in for the host: not the real API.
package org.bukkit;

public enum Material {
    AIR, STONE, DIRT, HOPPER, PISTON, STICKY_PISTON, OBSERVER, ITEM_FRAME, ARMOR_STAND
}
