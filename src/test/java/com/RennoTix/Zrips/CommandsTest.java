package com.RennoTix.Zrips;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.bukkit.command.PluginCommand;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class CommandsTest {

	private TestServer s;

	@BeforeEach
	public void start() throws Exception {
		s = new TestServer();
		s.config("EntitySpawn.Check", false);
		s.run("join Steve 0 64 0", "spawn ZOMBIE 1 64 1 40", "spawn COW 40 64 40 3");
	}

	@Test
	public void helpForNoOrUnknownCommand() {
		for (String line : new String[] { "mfm", "mfm nothing" }) {
			String out = s.run(line);
			assertTrue(out.contains("======= MFM ======="), out);
			assertTrue(out.contains("/mfm list (page) - Lists loaded chunks"), out);
		}
	}

	@Test
	public void listShowsTheFullestChunkFirst() {
		String out = s.run("mfm list");
		assertTrue(out.indexOf("chunk 0:0 (block 8 8) - 40 entities") < out.indexOf("chunk 2:2 (block 40 40) - 3 entities"), out);
		assertTrue(s.run("mfm list two").contains("Page two is not a number"));
	}

	@Test
	public void cleanAroundAllPlayers() {
		assertTrue(s.run("mfm clean").contains("Removed 10 entities around online players"));
		assertEquals(30, s.count("ZOMBIE"));
		assertEquals(3, s.server.getWorld().getChunkAt(2, 2).getEntities().length);
	}

	@Test
	public void cleanAppliesGroupAndTypeLimitsTogether() throws Exception {
		s.config("EntityGroups.Monsters.Limit", 35, "Commands.Clean.MaxRemoved", 10);
		assertTrue(s.run("mfm clean").contains("Removed 10 entities around online players"));
		assertEquals(30, s.count("ZOMBIE"));
	}

	@Test
	public void cleanAroundOnePlayerTellsTheSender() {
		s.run("perm Steve mfm.command.clean", "as Steve mfm clean Steve");
		assertEquals(30, s.count("ZOMBIE"));
		assertTrue(s.player("Steve").getReceivedMessages().contains("\u00a7eRemoved \u00a76" + 10 + " \u00a7eentities around \u00a76Steve"));
		assertTrue(s.run("mfm clean Bob").contains("No player named Bob is online"));
	}

	@Test
	public void cleanKeepsTypesWithManualCleanOff() throws Exception {
		s.config("EntityTypes.ZOMBIE.ManualClean", false);
		s.run("mfm clean");
		assertEquals(40, s.count("ZOMBIE"));
	}

	@Test
	public void playersNeedThePermission() {
		s.run("as Steve mfm clean");
		assertEquals(40, s.count("ZOMBIE"));
		assertTrue(s.player("Steve").getReceivedMessages().get(0).contains("You don't have permission for this"));
	}

	@Test
	public void reloadUsesTheChosenLanguage() throws Exception {
		s.config("Language", "LT", "Commands.Clean.MaxRemoved", 4);
		File lt = s.file("Locale/Locale_LT.yml");
		String text = new String(Files.readAllBytes(lt.toPath()), StandardCharsets.UTF_8);
		Files.write(lt.toPath(), text.replace("'&eRemoved &6[amount] &eentities around online players'", "'Pasalinta [amount]'")
			.getBytes(StandardCharsets.UTF_8));
		s.run("mfm reload");
		assertTrue(s.run("mfm clean").contains("Pasalinta 4"));
		assertTrue(s.run("mfm list").contains("36 entities"));
	}

	@Test
	public void tabCompletion() {
		PluginCommand mfm = s.server.getPluginCommand("mfm");
		assertEquals(Arrays.asList("clean"), mfm.getTabCompleter().onTabComplete(s.server.getConsoleSender(), mfm, "mfm", new String[] { "c" }));
		assertEquals(Arrays.asList("Steve"), mfm.getTabCompleter().onTabComplete(s.server.getConsoleSender(), mfm, "mfm", new String[] { "clean", "" }));
		assertEquals(Collections.emptyList(), mfm.getTabCompleter().onTabComplete(s.player("Steve"), mfm, "mfm", new String[] { "" }));
	}
}
