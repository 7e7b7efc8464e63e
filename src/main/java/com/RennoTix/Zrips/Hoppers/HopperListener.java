/*
 * Feeds hopper item moves and chunk unloads into the plugin's HopperManager, but only while hopper
 * control is enabled in config. An item move whose source inventory belongs to a hopper block
 * registers or updates that hopper's record, and then the cooldown tuning runs on it. Unloading a
 * chunk drops the records stored for it.
 */
package com.RennoTix.Zrips.Hoppers;

import com.RennoTix.Zrips.MFM;

import org.bukkit.Material;
import org.bukkit.block.Hopper;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.world.ChunkUnloadEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class HopperListener implements Listener {

    @EventHandler(priority = EventPriority.NORMAL)
    public void InventoryMoveItemEvent(InventoryMoveItemEvent event) {
        if (!MFM.getInstance().getConfigManager().isHopperControlEnabled())
            return;

        if (event.getItem() == null || event.getItem().getType() == Material.AIR)
            return;

        Inventory inv = event.getSource();
        if (inv == null)
            return;

        InventoryHolder holder = inv.getHolder();

        if (holder == null)
            return;

        if (holder instanceof Hopper) {
            Hopper hopper = (Hopper) holder;
            // add must run first. It creates the record and raises its trigger count, which
            // processHopper reads to skip tuning on a hopper's first transfer.
            MFM.getInstance().getHopperManager().processHopper(MFM.getInstance().getHopperManager().add(hopper));
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void ChunkUnloadEvent(ChunkUnloadEvent event) {
        if (!MFM.getInstance().getConfigManager().isHopperControlEnabled())
            return;

        MFM.getInstance().getHopperManager().removeChunk(event.getChunk());
    }
}
