// Stand-in for the host: not the real API.
package net.minecraft.server.v1_16_R3;

public class TileEntityHopper {
    // Transfer cooldown in ticks.
    private int j = 8;
    public int getCooldown() { return j; }
}
