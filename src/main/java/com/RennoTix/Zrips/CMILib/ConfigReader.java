package com.RennoTix.Zrips.CMILib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Reads a YAML file key by key. Each get() returns the file's value, or the default when the file
 * has none of that kind, and keeps the key; save() writes back every key that was read, in the
 * order read, with its comments.
 */
public class ConfigReader {

	private File file;
	private YamlConfiguration config;
	private YamlConfiguration kept = new YamlConfiguration();
	private HashMap<String, List<String>> comments = new HashMap<String, List<String>>();
	private List<String> header = new ArrayList<String>();
	private String prefix = "";

	public ConfigReader(File file) {
		this.file = file;
		config = YamlConfiguration.loadConfiguration(file);
	}

	public YamlConfiguration getC() {
		return config;
	}

	public void addheaderComments(List<String> header) {
		this.header = header;
	}

	public void addComment(String path, String... lines) {
		List<String> list = new ArrayList<String>();
		for (String one : lines)
			list.add(one);
		comments.put(prefix + path, list);
	}

	/**
	 * Until resetP(), keys are read under command.[name].info.
	 */
	public void setP(String name) {
		prefix = "command." + name + ".info.";
	}

	public void resetP() {
		prefix = "";
	}

	public boolean get(String path, boolean def) {
		return (Boolean) keep(prefix + path, config.isBoolean(prefix + path), def);
	}

	public int get(String path, int def) {
		return (Integer) keep(prefix + path, config.isInt(prefix + path), def);
	}

	public String get(String path, String def) {
		return (String) keep(prefix + path, config.isString(prefix + path), def);
	}

	@SuppressWarnings("unchecked")
	public List<String> get(String path, List<String> def) {
		if (config.isList(prefix + path))
			return (List<String>) keep(prefix + path, true, config.getStringList(prefix + path));
		return (List<String>) keep(prefix + path, false, def);
	}

	private Object keep(String path, boolean present, Object def) {
		Object value = present ? config.get(path) : def;
		if (!present)
			config.set(path, def);
		kept.set(path, value);
		return value;
	}

	public void save() {
		StringBuilder text = new StringBuilder();
		for (String one : header)
			text.append("# ").append(one).append(System.lineSeparator());
		write(text, kept, "", "");
		file.getParentFile().mkdirs();
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			writer.write(text.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void write(StringBuilder text, ConfigurationSection section, String path, String indent) {
		String nl = System.lineSeparator();
		for (String key : section.getKeys(false)) {
			List<String> lines = comments.get(path + key);
			if (lines != null)
				for (String one : lines)
					text.append(one.trim().isEmpty() ? "" : indent + "# " + one).append(nl);
			Object value = section.get(key);
			text.append(indent).append(key).append(":");
			if (section.isConfigurationSection(key)) {
				text.append(nl);
				write(text, section.getConfigurationSection(key), path + key + ".", indent + "  ");
			} else if (value instanceof List) {
				text.append(((List<?>) value).isEmpty() ? " []" : "").append(nl);
				for (Object one : (List<?>) value)
					text.append(indent).append("- ").append(scalar(one)).append(nl);
			} else
				text.append(" ").append(scalar(value)).append(nl);
		}
	}

	private static String scalar(Object value) {
		if (value instanceof String)
			return "'" + ((String) value).replace("'", "''") + "'";
		return String.valueOf(value);
	}
}
