// Stand-in for the host: not the real API.
package org.bukkit.entity.minecart;

import org.bukkit.entity.Entity;

public interface HopperMinecart extends Entity {
    boolean isEnabled();
    void setEnabled(boolean enabled);
}
