package com.RennoTix.Zrips;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class BlockLimitTest {

	private TestServer s;

	@BeforeEach
	public void start() throws Exception {
		s = new TestServer();
		s.config("BlockTypes.Limit", true);
		s.run("join Steve 0 64 0");
	}

	private void hoppers(int fromX, int toX, int z) {
		for (int x = fromX; x <= toX; x++)
			s.run("place Steve HOPPER " + x + " 64 " + z);
	}

	@Test
	public void theBlockOverTheLimitIsRefused() {
		hoppers(0, 9, 0);
		String out = s.run("place Steve HOPPER 10 64 0");
		assertTrue(out.contains("[Steve] [MFM] This chunk already holds the most Hopper allowed (10)"), out);
		assertTrue(out.contains("HOPPER cancelled"), out);
		s.run("perm Steve mfm.bypasslimit.hopper");
		assertTrue(s.run("place Steve HOPPER 10 64 0").contains("HOPPER placed"));
	}

	@Test
	public void onlyListedTypesWithTheirEditedLimits() throws Exception {
		for (int x = 0; x < 12; x++)
			assertTrue(s.run("place Steve STONE " + x + " 64 0").contains("placed"));
		s.config("BlockTypes.List.HOPPER", 2);
		hoppers(0, 1, 1);
		assertTrue(s.run("place Steve HOPPER 2 64 1").contains("cancelled"));
		s.config("IgnoredWorlds", Arrays.asList("world"));
		assertTrue(s.run("place Steve HOPPER 2 64 1").contains("placed"));
	}

	@Test
	public void theFullScanFindsBlocksAwayFromThePlacedHeight() {
		for (int y = 10; y < 20; y++)
			s.run("place Steve HOPPER 0 " + y + " 0");
		String out = s.run("place Steve HOPPER 5 120 5");
		assertTrue(out.contains("most hopper allowed (10)") && out.contains("cancelled"), out);
	}

	@Test
	public void pistonsPushingIntoAFullChunk() {
		hoppers(16, 25, 2);
		s.run("place Steve PISTON 12 64 0", "place Steve HOPPER 13 64 0", "place Steve HOPPER 14 64 0", "place Steve HOPPER 15 64 0");
		assertTrue(s.run("piston 12 64 0 EAST extend").contains("moved 0 of 3"));
		s.run("place Steve PISTON 15 64 5", "place Steve HOPPER 15 65 5", "place Steve PISTON 10 64 6", "place Steve HOPPER 11 64 6");
		assertTrue(s.run("piston 15 64 5 UP extend").contains("moved 1 of 1"));
		assertTrue(s.run("piston 10 64 6 EAST extend").contains("moved 1 of 1"));
	}

	@Test
	public void stickyPistonsPullingIntoAFullChunk() {
		hoppers(16, 25, 2);
		s.run("place Steve STICKY_PISTON 17 64 0", "place Steve HOPPER 15 64 0");
		assertTrue(s.run("piston 17 64 0 WEST retract").contains("moved 0 of 1"));
		s.run("place Steve PISTON 1 64 8", "place Steve HOPPER 3 64 8");
		assertTrue(s.run("piston 1 64 8 EAST retract").contains("moved 0 of 0"));
	}
}
