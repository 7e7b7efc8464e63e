package com.RennoTix.Zrips;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Wolf;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class AutoCleanTest {

	private TestServer s;

	@BeforeEach
	public void start() throws Exception {
		s = new TestServer();
		s.config("EntitySpawn.Check", false, "AutoClean.Interval", 15, "Log.Enabled", true);
		s.run("join Steve 0 64 0", "perm Steve mfm.cleaninform", "join Alex 0 64 0", "spawn ZOMBIE 1 64 1 40");
	}

	private File log() {
		return s.file("Logs/" + new SimpleDateFormat("yyyy_MM_dd").format(new Date()) + ".yml");
	}

	@Test
	public void cleansOnScheduleInformsAndLogs() throws Exception {
		s.run("tick 299");
		assertEquals(40, s.count("ZOMBIE"));
		s.run("tick 1");
		assertEquals(30, s.count("ZOMBIE"));

		List<String> steve = s.player("Steve").getReceivedMessages();
		assertEquals(1, steve.size());
		assertTrue(steve.get(0).startsWith("json: "), steve.get(0));
		assertTrue(steve.get(0).contains("Removed \u00a7610 \u00a7eentities from crowded chunks"), steve.get(0));
		assertTrue(steve.get(0).contains("\"hoverEvent\":{\"action\":\"show_text\",\"contents\":\"\u00a7fZombie\u00a77:10\"}"), steve.get(0));
		assertTrue(s.player("Alex").getReceivedMessages().isEmpty());

		String line = new String(Files.readAllBytes(log().toPath()), StandardCharsets.UTF_8);
		assertTrue(line.contains("AutoCleaner removed: Zombie:10"), line);
	}

	@Test
	public void theScheduleFollowsReloads() throws Exception {
		s.config("AutoClean.Interval", 30);
		s.run("tick 300");
		assertEquals(40, s.count("ZOMBIE"));
		s.run("tick 300");
		assertEquals(30, s.count("ZOMBIE"));
		s.config("AutoClean.Use", false);
		s.run("spawn ZOMBIE 1 64 1 10", "tick 1200");
		assertEquals(40, s.count("ZOMBIE"));
	}

	@Test
	public void typesWithAutoCleanOffStay() throws Exception {
		s.config("EntityTypes.ZOMBIE.AutoClean", false);
		s.run("tick 300");
		assertEquals(40, s.count("ZOMBIE"));
	}

	@Test
	public void maxRemovedCapsEachCheck() throws Exception {
		s.config("AutoClean.MaxRemoved", 4);
		s.run("tick 300");
		assertEquals(36, s.count("ZOMBIE"));
	}

	@Test
	public void noLogBelowLogFrom() throws Exception {
		s.config("Log.From", 11);
		s.run("tick 300");
		assertEquals(30, s.count("ZOMBIE"));
		assertFalse(log().exists());
	}

	@Test
	public void wolvesPastTheLimitSit() throws Exception {
		s.config("WolfControl.Enabled", true);
		s.run("spawn WOLF 2 64 2 5 owner=Steve", "spawn WOLF 2 64 2 2 owner=Alex", "tick 300");
		Entity[] ents = s.server.getWorld().getChunkAt(0, 0).getEntities();
		assertEquals(2, Arrays.stream(ents).filter(e -> e instanceof Wolf && ((Wolf) e).isSitting()).count());
		assertTrue(s.player("Steve").getReceivedMessages().contains("\u00a76[MFM] \u00a7e2 of your wolves sat down, too many were following you"));
		assertTrue(s.player("Alex").getReceivedMessages().isEmpty());
	}
}
