package com.RennoTix.Zrips;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.craftbukkit.v1_16_R3.CraftServer;
import org.bukkit.craftbukkit.v1_16_R3.Main;
import org.bukkit.craftbukkit.v1_16_R3.entity.CraftPlayer;
import org.yaml.snakeyaml.Yaml;

/**
 * The stand-in server with the plugin loaded in a fresh folder, driven by console lines as a user
 * would.
 */
public class TestServer {

	public final File folder;
	public final CraftServer server;
	public final MFM plugin;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final Main console;

	public TestServer() throws Exception {
		folder = Files.createTempDirectory("mfm").toFile();
		server = new CraftServer(folder, new PrintStream(out, true, "UTF-8"));
		plugin = (MFM) server.loadPlugin();
		console = new Main(server);
	}

	/**
	 * Runs the lines and returns what they printed.
	 */
	public String run(String... lines) {
		out.reset();
		for (String line : lines)
			console.handle(line);
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	public File file(String name) {
		return new File(plugin.getDataFolder(), name);
	}

	/**
	 * Sets config.yml values ("EntitySpawn.Check", false, ...) as a user edits the file, then
	 * reloads.
	 */
	@SuppressWarnings("unchecked")
	public String config(Object... pathValues) throws IOException {
		Yaml yaml = new Yaml();
		Map<String, Object> root;
		try (Reader in = new InputStreamReader(new FileInputStream(file("config.yml")), StandardCharsets.UTF_8)) {
			root = (Map<String, Object>) yaml.load(in);
		}
		for (int i = 0; i < pathValues.length; i += 2) {
			String[] keys = ((String) pathValues[i]).split("\\.");
			Map<String, Object> section = root;
			for (int k = 0; k < keys.length - 1; k++)
				section = (Map<String, Object>) section.computeIfAbsent(keys[k], key -> new LinkedHashMap<String, Object>());
			section.put(keys[keys.length - 1], pathValues[i + 1]);
		}
		try (Writer w = new OutputStreamWriter(new FileOutputStream(file("config.yml")), StandardCharsets.UTF_8)) {
			yaml.dump(root, w);
		}
		return run("mfm reload");
	}

	public CraftPlayer player(String name) {
		return (CraftPlayer) server.getPlayer(name);
	}

	public int count(String type) {
		return (int) Arrays.stream(server.getWorld().getChunkAt(0, 0).getEntities()).filter(e -> e.getType().name().equals(type)).count();
	}
}
