package com.RennoTix.Zrips;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.RennoTix.Zrips.commands.CommandsHandler;
import com.RennoTix.Zrips.nmsUtil.v1_16;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

public class StartTest {

	@Test
	public void startsAsTheServerLoadsIt() throws Exception {
		TestServer s = new TestServer();

		assertTrue(s.plugin.isEnabled());
		assertInstanceOf(v1_16.class, s.plugin.getNms());

		YamlConfiguration config = YamlConfiguration.loadConfiguration(s.file("config.yml"));
		assertEquals(30, config.getInt("EntityTypes.ZOMBIE.Limit"));
		assertEquals(10, config.getInt("EntityTypes.ARMOR_STAND.Limit"));
		assertEquals(30, config.getInt("EntityTypes.ITEM_FRAME.Limit"));
		assertEquals(10, config.getInt("BlockTypes.List.HOPPER"));
		assertTrue(config.getBoolean("SpawnReasons.NATURAL"));
		assertEquals(40, config.getInt("EntityGroups.Monsters.Limit"));
		assertEquals(500, s.plugin.getConfigManager().getAutoCleanMaxRemoved());
		assertEquals(500, s.plugin.getConfigManager().getCommandsCleanMaxRemoved());

		YamlConfiguration locale = YamlConfiguration.loadConfiguration(s.file("Locale/Locale_EN.yml"));
		assertTrue(locale.isString("info.BlockLimit"));
		assertTrue(locale.isString("command.clean.info.Removed"));
		assertTrue(locale.isString("command.list.help.info"));

		assertInstanceOf(CommandsHandler.class, s.server.getPluginCommand("mfm").getExecutor());
		assertInstanceOf(TabComplete.class, s.server.getPluginCommand("mfm").getTabCompleter());
		assertEquals(6, s.server.getPluginManager().getListeners().size());
		assertTrue(s.run("mfm").contains("/mfm clean"));

		s.server.shutdown();
		assertFalse(s.plugin.isEnabled());
	}

	@Test
	public void disablesCleanlyOnAServerVersionItHasNoClassFor() throws Exception {
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream stderr = System.err;
		System.setErr(new PrintStream(err, true, "UTF-8"));
		try {
			org.bukkit.craftbukkit.v1_17_R1.CraftServer server = new org.bukkit.craftbukkit.v1_17_R1.CraftServer(Files.createTempDirectory("mfm").toFile(), System.out);
			assertFalse(server.loadPlugin().isEnabled());
			assertTrue(server.getPluginManager().getListeners().isEmpty());
			assertNull(server.getPluginCommand("mfm").getExecutor());
		} finally {
			System.setErr(stderr);
		}
		assertEquals("", err.toString("UTF-8"));
	}
}
