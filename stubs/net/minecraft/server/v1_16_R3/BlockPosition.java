// Stand-in for the host: not the real API.
package net.minecraft.server.v1_16_R3;

public class BlockPosition {
    final int x;
    final int y;
    final int z;

    public BlockPosition(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
