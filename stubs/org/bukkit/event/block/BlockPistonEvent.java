// Stand-in for the host: not the real API.
package org.bukkit.event.block;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public abstract class BlockPistonEvent extends Event implements Cancellable {
    private final Block piston;
    private final List<Block> blocks;
    private final BlockFace direction;
    private boolean cancelled;

    protected BlockPistonEvent(Block piston, List<Block> blocks, BlockFace direction) {
        this.piston = piston;
        this.blocks = blocks;
        this.direction = direction;
    }

    public Block getBlock() { return piston; }
    public List<Block> getBlocks() { return blocks; }
    public BlockFace getDirection() { return direction; }
    public boolean isSticky() { return piston.getType() == Material.STICKY_PISTON; }
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
