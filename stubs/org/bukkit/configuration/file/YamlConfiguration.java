// Stand-in for the host: not the real API.
package org.bukkit.configuration.file;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public class YamlConfiguration extends FileConfiguration {

    // A missing or unreadable file gives an empty configuration.
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            if (file.isFile()) {
                config.loadFromString(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
            }
        } catch (Exception e) {
            System.err.println("Cannot load " + file + ": " + e);
        }
        return config;
    }

    // Maps become nested sections.
    public void loadFromString(String contents) {
        Object data = new Yaml(new SafeConstructor()).load(contents);
        if (data instanceof Map) {
            fill(this, (Map<?, ?>) data);
        }
    }

    private static void fill(ConfigurationSection section, Map<?, ?> map) {
        for (Map.Entry<?, ?> e : map.entrySet()) {
            if (e.getValue() instanceof Map) {
                fill(section.createSection(String.valueOf(e.getKey())), (Map<?, ?>) e.getValue());
            } else {
                section.set(String.valueOf(e.getKey()), e.getValue());
            }
        }
    }
}
