// Stand-in for the host: not the real API.
package org.bukkit.block;

import org.bukkit.inventory.InventoryHolder;

public interface Hopper extends BlockState, InventoryHolder {
}
