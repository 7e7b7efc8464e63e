// Stand-in for the host: not the real API.
package org.bukkit.block;

import org.bukkit.*;

public interface BlockState {
    Block getBlock();
    Material getType();
    Location getLocation();
    World getWorld();
}
