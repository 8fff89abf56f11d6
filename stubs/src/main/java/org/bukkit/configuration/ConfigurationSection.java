// Stand-in for the Minecraft server's Bukkit API (stubs/): a section of a YAML configuration, read by dotted paths.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A class here with a public constructor path through its subclasses, where Bukkit's
 * ConfigurationSection is an interface; each child section forwards every call to the root with
 * its dotted prefix.
 */
public class ConfigurationSection {
    protected Map<String, Object> values = new LinkedHashMap<>();
    protected ConfigurationSection defaults;
    private final ConfigurationSection root;
    private final String prefix;

    protected ConfigurationSection() {
        this.root = this;
        this.prefix = "";
    }

    private ConfigurationSection(ConfigurationSection root, String prefix) {
        this.root = root;
        this.prefix = prefix;
    }

    /** A value of this configuration, else of its defaults. */
    public Object get(String path) {
        if (root != this) {
            return root.get(prefix + path);
        }
        Object value = find(values, path);
        return value == null && defaults != null ? defaults.get(path) : value;
    }

    @SuppressWarnings("unchecked")
    private static Object find(Map<String, Object> map, String path) {
        Object value = map;
        for (String key : path.split("\\.")) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<String, Object>) value).get(key);
        }
        return value;
    }

    public boolean isSet(String path) {
        return root == this ? find(values, path) != null : root.isSet(prefix + path);
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        if (root != this) {
            root.set(prefix + path, value);
            return;
        }
        String[] keys = path.split("\\.");
        Map<String, Object> map = values;
        for (int i = 0; i < keys.length - 1; i++) {
            Object child = map.get(keys[i]);
            if (!(child instanceof Map)) {
                if (value == null) {
                    return;
                }
                child = new LinkedHashMap<String, Object>();
                map.put(keys[i], child);
            }
            map = (Map<String, Object>) child;
        }
        if (value == null) {
            map.remove(keys[keys.length - 1]);
        } else {
            map.put(keys[keys.length - 1], value);
        }
    }

    /** The text of any value, numbers too. */
    public String getString(String path) {
        Object value = get(path);
        return value == null || value instanceof Map ? null : value.toString();
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        // Each item becomes text through String.valueOf, nulls and maps included, where Bukkit
        // keeps only strings, numbers, booleans and characters and skips other items.
        if (get(path) instanceof List<?> items) {
            for (Object item : items) {
                list.add(String.valueOf(item));
            }
        }
        return list;
    }

    public int getInt(String path) {
        Object value = get(path);
        if (value instanceof Number number) {
            return number.intValue();
        }
        try {
            return value == null ? 0 : Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** An existing map at the path, empty ones included, else null. */
    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof Map ? new ConfigurationSection(root, (prefix + path) + ".") : null;
    }

    /** The keys of this section, in file order. */
    @SuppressWarnings("unchecked")
    public Set<String> getKeys(boolean deep) {
        // The deep flag is ignored, so only direct keys come back, where Bukkit with deep set to
        // true also lists every nested path, joined with dots.
        Object map = root == this ? values : root.get(prefix.substring(0, prefix.length() - 1));
        return map instanceof Map ? new LinkedHashSet<>(((Map<String, Object>) map).keySet()) : new LinkedHashSet<>();
    }
}
