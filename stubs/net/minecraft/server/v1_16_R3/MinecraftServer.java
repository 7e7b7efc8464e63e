// Stand-in for the host: not the real API.
package net.minecraft.server.v1_16_R3;

public class MinecraftServer {
    public static int currentTick;
}
