package com.RennoTix.Zrips.CMILib;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * A YAML file in the plugin's data folder.
 */
public class YmlMaker {

	private File file;

	public YmlMaker(JavaPlugin plugin, String fileName) {
		file = new File(plugin.getDataFolder(), fileName);
	}

	public FileConfiguration getConfig() {
		return YamlConfiguration.loadConfiguration(file);
	}
}
