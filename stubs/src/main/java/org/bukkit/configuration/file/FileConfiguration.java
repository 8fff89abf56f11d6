// Stand-in for the Minecraft server's Bukkit API (stubs/): a configuration kept in a YAML file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public abstract class FileConfiguration extends ConfigurationSection {
    private final Options options = new Options();

    /**
     * Only copyDefaults is kept here, where Bukkit's options also hold settings such as the path
     * separator and the header.
     */
    public static class Options {
        private boolean copyDefaults;

        public Options copyDefaults(boolean value) {
            copyDefaults = value;
            return this;
        }
    }

    public Options options() {
        return options;
    }

    public void setDefaults(FileConfiguration defaultConfiguration) {
        defaults = defaultConfiguration;
    }

    /** Writes the values, with the defaults under them when copyDefaults is on, creating missing folders. */
    public void save(File file) throws IOException {
        Map<String, Object> written = values;
        if (options.copyDefaults && defaults != null) {
            written = merge(((FileConfiguration) defaults).values, values);
            values = written;
        }
        File parent = file.getAbsoluteFile().getParentFile();
        Files.createDirectories(parent.toPath());
        DumperOptions dump = new DumperOptions();
        dump.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        Files.writeString(file.toPath(), new Yaml(dump).dump(written), StandardCharsets.UTF_8);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> merge(Map<String, Object> under, Map<String, Object> over) {
        Map<String, Object> merged = new LinkedHashMap<>(under);
        over.forEach((key, value) -> merged.put(key, value instanceof Map && merged.get(key) instanceof Map
                ? merge((Map<String, Object>) merged.get(key), (Map<String, Object>) value) : value));
        return merged;
    }
}
