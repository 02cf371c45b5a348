// Stand-in for Paper's API, not served here.
package org.bukkit.configuration.file;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** YAML values under dotted paths; a path that is missing is looked up in the defaults. */
public class FileConfiguration {

    private final Object root;
    private final FileConfiguration defaults;

    public FileConfiguration(InputStream yaml, FileConfiguration defaults) {
        this.root = yaml == null ? null : new Yaml().load(yaml);
        this.defaults = defaults;
    }

    private Object get(String path) {
        Object value = root;
        for (String part : path.split("\\.")) {
            value = value instanceof Map<?, ?> map ? map.get(part) : null;
        }
        // A missing path falls back to the defaults even when the caller passes its own default;
        // Bukkit returns the caller's default then.
        return value == null && defaults != null ? defaults.get(path) : value;
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value != null ? value.toString() : def;
    }

    public int getInt(String path) { return getInt(path, 0); }

    public int getInt(String path, int def) { return get(path) instanceof Number number ? number.intValue() : def; }

    public boolean getBoolean(String path, boolean def) { return get(path) instanceof Boolean bool ? bool : def; }

    public List<String> getStringList(String path) {
        return get(path) instanceof List<?> list ? list.stream().map(String::valueOf).toList() : List.of();
    }
}
