package com.RennoTix.Zrips;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.RennoTix.Zrips.Hoppers.HopperManager;

import org.bukkit.event.world.ChunkUnloadEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class HopperTest {

	private TestServer s;

	@BeforeEach
	public void start() throws Exception {
		s = new TestServer();
		s.run("join Steve 0 64 0", "place Steve HOPPER 5 64 5");
	}

	@Test
	public void busyHoppersSlowDownToTheSlowestRate() throws Exception {
		s.config("HopperControl.Enabled", true);
		assertTrue(s.run("hopper 5 64 5 1").contains("hopper cooldown 8"));
		assertTrue(s.run("hopper 5 64 5 4").contains("hopper cooldown 10"));
		assertTrue(s.run("hopper 5 64 5 100").contains("hopper cooldown 40"));
		s.config("HopperControl.SlowestRate", 20);
		assertTrue(s.run("hopper 5 64 5 4").contains("hopper cooldown 20"));
	}

	@Test
	public void unloadingForgetsTheChunksHoppers() throws Exception {
		s.config("HopperControl.Enabled", true);
		s.run("hopper 5 64 5 1");
		s.server.getPluginManager().callEvent(new ChunkUnloadEvent(s.server.getWorld().getChunkAt(0, 0)));
		assertNull(s.plugin.getHopperManager().getMap().get("world").get(new HopperManager.ChunkRef(0, 0)));
		assertTrue(s.run("hopper 5 64 5 4").contains("hopper cooldown 9"));
	}

	@Test
	public void nothingIsRecordedWhenOff() {
		assertTrue(s.run("hopper 5 64 5 10").contains("hopper cooldown 8"));
		assertTrue(s.plugin.getHopperManager().getMap().isEmpty());
	}
}
