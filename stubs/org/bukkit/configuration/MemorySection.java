// Stand-in for the host: not the real API.
package org.bukkit.configuration;

import java.util.*;

// Keys keep their insertion order; '.' separates the parts of a path.
public class MemorySection implements ConfigurationSection {
    private final Map<String, Object> map = new LinkedHashMap<>();

    // The section holding the path's last part; missing sections are made when create is true.
    private MemorySection parentOf(String path, boolean create) {
        MemorySection section = this;
        String[] parts = path.split("\\.");
        for (int i = 0; i < parts.length - 1 && section != null; i++) {
            Object child = section.map.get(parts[i]);
            if (create && !(child instanceof MemorySection)) {
                child = new MemorySection();
                section.map.put(parts[i], child);
            }
            section = child instanceof MemorySection ? (MemorySection) child : null;
        }
        return section;
    }

    private static String last(String path) { return path.substring(path.lastIndexOf('.') + 1); }

    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            keys.add(e.getKey());
            if (deep && e.getValue() instanceof MemorySection) {
                for (String sub : ((MemorySection) e.getValue()).getKeys(true)) {
                    keys.add(e.getKey() + "." + sub);
                }
            }
        }
        return keys;
    }

    public Object get(String path) {
        MemorySection section = parentOf(path, false);
        return section == null ? null : section.map.get(last(path));
    }

    // A null value removes the entry.
    public void set(String path, Object value) {
        MemorySection section = parentOf(path, value != null);
        if (value != null) {
            section.map.put(last(path), value);
        } else if (section != null) {
            section.map.remove(last(path));
        }
    }

    public ConfigurationSection createSection(String path) {
        MemorySection section = new MemorySection();
        set(path, section);
        return section;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return isConfigurationSection(path) ? (ConfigurationSection) get(path) : null;
    }

    public boolean contains(String path) { return get(path) != null; }
    public boolean isConfigurationSection(String path) { return get(path) instanceof ConfigurationSection; }
    public boolean isBoolean(String path) { return get(path) instanceof Boolean; }
    public boolean isInt(String path) { return get(path) instanceof Integer; }
    public boolean isString(String path) { return get(path) instanceof String; }
    public boolean isList(String path) { return get(path) instanceof List; }
    public int getInt(String path) { return get(path) instanceof Number ? ((Number) get(path)).intValue() : 0; }
    public boolean getBoolean(String path) { return Boolean.TRUE.equals(get(path)); }

    // Scalars read as text; sections and lists do not.
    public String getString(String path) {
        Object o = get(path);
        return o instanceof String || o instanceof Number || o instanceof Boolean ? o.toString() : null;
    }

    public List<String> getStringList(String path) {
        List<String> result = new ArrayList<>();
        if (isList(path)) {
            for (Object item : (List<?>) get(path)) {
                if (item instanceof String || item instanceof Number || item instanceof Boolean) {
                    result.add(item.toString());
                }
            }
        }
        return result;
    }
}
