// Stand-in for the host: not the real API.
package org.bukkit.inventory;

public interface Inventory {
    InventoryHolder getHolder();
}
