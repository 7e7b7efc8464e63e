package com.RennoTix.Zrips;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.EntityDeathEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class SpawnLimitTest {

	private TestServer s;

	@BeforeEach
	public void start() throws Exception {
		s = new TestServer();
		s.run("join Steve 0 64 0");
	}

	@Test
	public void spawnsStopAtTheTypeLimit() {
		assertTrue(s.run("spawn ZOMBIE 1 64 1 35 NATURAL").contains("spawned 30 of 35"));
	}

	@Test
	public void aLowerGroupLimitWins() throws Exception {
		s.config("EntityGroups.Monsters.Limit", 20);
		assertTrue(s.run("spawn ZOMBIE 1 64 1 25").contains("spawned 20 of 25"));
	}

	@Test
	public void reasonsSetFalseAndSlimeSplitsAreNotChecked() throws Exception {
		s.config("SpawnReasons.SPAWNER", false);
		assertTrue(s.run("spawn ZOMBIE 1 64 1 35 SPAWNER").contains("spawned 35 of 35"));
		assertTrue(s.run("spawn SLIME 1 64 1 35 SLIME_SPLIT").contains("spawned 35 of 35"));
		assertTrue(s.run("spawn SLIME 1 64 1 1 NATURAL").contains("spawned 0 of 1"));
	}

	@Test
	public void groupedChunksShareOneLimit() throws Exception {
		s.config("EntitySpawn.GroupChunks", true, "EntitySpawn.GroupChunksRadius", 2);
		s.run("spawn ZOMBIE 1 64 1 20");
		assertTrue(s.run("spawn ZOMBIE 17 64 1 15").contains("spawned 10 of 15"));
	}

	@Test
	public void defaultSpawnsOverTheLimitGoFiveTicksLater() {
		s.run("spawn ZOMBIE 1 64 1 30");
		assertTrue(s.run("spawn ZOMBIE 1 64 1 1 DEFAULT").contains("spawned 1 of 1"));
		s.run("tick 4");
		assertEquals(31, s.count("ZOMBIE"));
		s.run("tick 1");
		assertEquals(30, s.count("ZOMBIE"));
	}

	@Test
	public void villageDefenceGolems() throws Exception {
		assertTrue(s.run("spawn IRON_GOLEM 1 64 1 1 VILLAGE_DEFENSE").contains("spawned 1 of 1"));
		s.config("EntitySpawn.PreventIronGolemSpawn", true);
		assertTrue(s.run("spawn IRON_GOLEM 1 64 1 1 VILLAGE_DEFENSE").contains("spawned 0 of 1"));
	}

	@Test
	public void builtMobsNeedThePermission() throws Exception {
		s.config("EntitySpawn.PreventMobBuild", true);
		assertTrue(s.run("spawn SNOWMAN 3 64 3 1 BUILD_SNOWMAN").contains("spawned 0 of 1"));
		assertTrue(s.run("spawn SNOWMAN 40 64 40 1 BUILD_SNOWMAN").contains("spawned 1 of 1"));
		s.config("IgnoredWorlds", Arrays.asList("world"));
		assertTrue(s.run("spawn SNOWMAN 3 64 3 1 BUILD_SNOWMAN").contains("spawned 1 of 1"));
		s.config("IgnoredWorlds", Arrays.asList("Test"));
		s.run("perm Steve mfm.build.snowman");
		assertTrue(s.run("spawn SNOWMAN 3 64 3 1 BUILD_SNOWMAN").contains("spawned 1 of 1"));
	}

	@Test
	public void itemFramesOverTheLimit() {
		s.run("spawn ITEM_FRAME 1 64 1 31", "hold Steve ITEM_FRAME 5");
		String out = s.run("frame Steve 2 64 2", "tick");
		assertTrue(out.contains("[Steve] [MFM] This chunk already holds the most item frames allowed (30)"), out);
		assertTrue(out.contains("cancelled"), out);
		assertEquals(5, s.player("Steve").getItemInHand().getAmount());
		s.run("perm Steve mfm.bypasslimit.itemframe");
		assertTrue(s.run("frame Steve 2 64 2").contains("added"));
	}

	@Test
	public void armorStandsOverTheLimit() {
		s.run("hold Steve ARMOR_STAND 20", "spawn ARMOR_STAND 3 64 3 10 DEFAULT by=Steve");
		String out = s.run("spawn ARMOR_STAND 3 64 3 1 DEFAULT by=Steve");
		assertTrue(out.contains("[Steve] [MFM] This chunk already holds the most armor stands allowed (10)"), out);
		assertEquals(9, s.player("Steve").getItemInHand().getAmount());
		s.run("tick 5");
		assertEquals(10, s.player("Steve").getItemInHand().getAmount());
		assertEquals(10, s.count("ARMOR_STAND"));
		s.run("perm Steve mfm.bypasslimit.armorstand", "spawn ARMOR_STAND 3 64 3 1 DEFAULT by=Steve", "tick 5");
		assertEquals(11, s.count("ARMOR_STAND"));
	}

	@Test
	public void cleaningSparesProtectedEntities() throws Exception {
		s.config("EntitySpawn.Check", false, "EntityGroups.Animals.Use", false);
		s.run("spawn COW 1 64 1 5 name=Daisy", "spawn COW 1 64 1 20", "spawn SHEEP 1 64 1 5 baby=true", "spawn SHEEP 1 64 1 20",
			"spawn PIG 1 64 1 5 saddle=true", "spawn PIG 1 64 1 20", "spawn WOLF 1 64 1 5 owner=Steve", "spawn WOLF 1 64 1 20", "mfm clean");
		for (String type : new String[] { "COW", "SHEEP", "PIG", "WOLF" })
			assertEquals(20, s.count(type), type);
		assertEquals(5, Arrays.stream(s.server.getWorld().getChunkAt(0, 0).getEntities()).filter(e -> "Daisy".equals(e.getCustomName())).count());
	}

	@Test
	public void anEntityThatPickedUpIsSparedUntilItDies() throws Exception {
		s.config("EntitySpawn.Check", false);
		s.run("spawn ZOMBIE 1 64 1 40");
		Entity first = s.server.getWorld().getChunkAt(0, 0).getEntities()[1];
		s.run("pickup " + first.getEntityId(), "mfm clean");
		assertFalse(first.isDead());
		assertEquals(30, s.count("ZOMBIE"));
		s.server.getPluginManager().callEvent(new EntityDeathEvent((LivingEntity) first));
		s.run("spawn ZOMBIE 1 64 1 10", "mfm clean");
		assertTrue(first.isDead());
	}
}
