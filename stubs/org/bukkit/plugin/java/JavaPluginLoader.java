// Stand-in for the host: not the real API.
package org.bukkit.plugin.java;

import java.io.*;

import org.bukkit.Server;
import org.bukkit.plugin.PluginDescriptionFile;

public final class JavaPluginLoader {
    private JavaPluginLoader() {
    }

    // plugin.yml comes from the classpath; the main class is built with its no-arg constructor.
    public static JavaPlugin load(Server server, File pluginsFolder) throws Exception {
        PluginDescriptionFile description;
        try (InputStream in = JavaPluginLoader.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(in);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain()).getConstructor().newInstance();
        File dataFolder = new File(pluginsFolder, description.getName());
        dataFolder.mkdirs();
        plugin.init(server, description, dataFolder);
        return plugin;
    }

    // An error in onEnable or onDisable is reported, as Bukkit does.
    public static void setEnabled(JavaPlugin plugin, boolean enabled) {
        try {
            plugin.setEnabled(enabled);
        } catch (Throwable e) {
            System.err.println("Error occurred while " + (enabled ? "enabling " : "disabling ") + plugin.getName());
            e.printStackTrace();
        }
    }
}
