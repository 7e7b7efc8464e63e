package org.bukkit.craftbukkit.v1_17_R1;

import java.io.File;
import java.io.PrintStream;

/**
 * A server of a version the plugin has no class for.
 */
public class CraftServer extends org.bukkit.craftbukkit.v1_16_R3.CraftServer {

	public CraftServer(File workFolder, PrintStream out) {
		super(workFolder, out);
	}
}
