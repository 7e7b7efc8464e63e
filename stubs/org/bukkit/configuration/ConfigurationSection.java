// Stand-in for the host: not the real API.
package org.bukkit.configuration;

import java.util.List;
import java.util.Set;

public interface ConfigurationSection {
    Set<String> getKeys(boolean deep);
    Object get(String path);
    void set(String path, Object value);
    boolean contains(String path);
    ConfigurationSection createSection(String path);
    ConfigurationSection getConfigurationSection(String path);
    boolean isConfigurationSection(String path);
    boolean isBoolean(String path);
    boolean isInt(String path);
    boolean isString(String path);
    boolean isList(String path);
    int getInt(String path);
    boolean getBoolean(String path);
    String getString(String path);
    List<String> getStringList(String path);
}
