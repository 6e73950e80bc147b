// Stand-in for the Bukkit API (no registry serves it): a configuration section kept in memory. Keys keep their
// order; a dotted path walks through nested sections.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MemorySection implements ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<>();
    protected final Map<String, List<String>> comments = new LinkedHashMap<>();
    private final MemorySection parent;
    private final String name;

    /** A root section. */
    protected MemorySection() {
        // Bukkit throws IllegalStateException when a root is built by a class that is not a
        // Configuration; this stub makes any root.
        this(null, "");
    }

    protected MemorySection(MemorySection parent, String name) {
        this.parent = parent;
        this.name = name;
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        map.forEach((key, value) -> {
            keys.add(key);
            if (deep && value instanceof ConfigurationSection section) {
                section.getKeys(true).forEach(sub -> keys.add(key + "." + sub));
            }
        });
        return keys;
    }

    @Override public boolean contains(String path) { return get(path) != null; }

    @Override
    public String getCurrentPath() {
        return parent == null || parent.parent == null ? name : parent.getCurrentPath() + "." + name;
    }

    @Override public String getName() { return name; }

    /** The section that holds the last key of the path, or null; with create, missing sections are made. */
    private MemorySection holder(String path, boolean create) {
        MemorySection section = this;
        int start = 0;
        for (int dot = path.indexOf('.'); dot >= 0; dot = path.indexOf('.', start)) {
            String key = path.substring(start, dot);
            Object next = section.map.get(key);
            if (!(next instanceof MemorySection)) {
                if (!create) {
                    return null;
                }
                next = new MemorySection(section, key);
                section.map.put(key, next);
            }
            section = (MemorySection) next;
            start = dot + 1;
        }
        return section;
    }

    private static String lastKey(String path) {
        return path.substring(path.lastIndexOf('.') + 1);
    }

    @Override
    public Object get(String path) {
        if (path.isEmpty()) {
            return this;
        }
        MemorySection section = holder(path, false);
        return section == null ? null : section.map.get(lastKey(path));
    }

    @Override
    public void set(String path, Object value) {
        MemorySection section = holder(path, value != null);
        if (section == null) {
            return;
        }
        String key = lastKey(path);
        if (value == null) {
            section.map.remove(key);
            section.comments.remove(key);
        } else {
            section.map.put(key, value);
        }
    }

    @Override
    public ConfigurationSection createSection(String path) {
        MemorySection section = holder(path, true);
        MemorySection created = new MemorySection(section, lastKey(path));
        section.map.put(lastKey(path), created);
        return created;
    }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection section ? section : null;
    }

    @Override public String getString(String path) { return getString(path, null); }

    @Override
    public String getString(String path, String def) {
        // Any other non-null value gives def here; Bukkit returns its toString(), so a stored
        // number 5 reads as "5".
        return get(path) instanceof String value ? value : def;
    }

    @Override public int getInt(String path) { return getInt(path, 0); }

    @Override
    public int getInt(String path, int def) {
        return get(path) instanceof Number value ? value.intValue() : def;
    }

    @Override public double getDouble(String path) { return getDouble(path, 0); }

    @Override
    public double getDouble(String path, double def) {
        return get(path) instanceof Number value ? value.doubleValue() : def;
    }

    @Override public long getLong(String path) { return getLong(path, 0); }

    @Override
    public long getLong(String path, long def) {
        return get(path) instanceof Number value ? value.longValue() : def;
    }

    @Override public boolean getBoolean(String path) { return getBoolean(path, false); }

    @Override
    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean value ? value : def;
    }

    @Override
    public List<String> getStringList(String path) {
        List<String> result = new ArrayList<>();
        if (get(path) instanceof List<?> list) {
            for (Object item : list) {
                if (item instanceof String || item instanceof Number || item instanceof Boolean
                    || item instanceof Character) {
                    result.add(item.toString());
                }
            }
        }
        return result;
    }

    @Override
    public List<Integer> getIntegerList(String path) {
        List<Integer> result = new ArrayList<>();
        if (get(path) instanceof List<?> list) {
            for (Object item : list) {
                if (item instanceof Number number) {
                    result.add(number.intValue());
                } else if (item instanceof String text) {
                    try {
                        // Strings are trimmed here, so " 5" gives 5; Bukkit parses them untrimmed
                        // and skips that one. Bukkit also adds a Character as its char code, which
                        // this stub leaves out.
                        result.add(Integer.valueOf(text.trim()));
                    } catch (NumberFormatException ignored) {
                        // not a number: left out
                    }
                }
            }
        }
        return result;
    }

    @Override
    public List<String> getComments(String path) {
        MemorySection section = holder(path, false);
        List<String> lines = section == null ? null : section.comments.get(lastKey(path));
        return lines == null ? List.of() : lines;
    }

    @Override
    public void setComments(String path, List<String> lines) {
        MemorySection section = holder(path, false);
        String key = lastKey(path);
        if (section == null || !section.map.containsKey(key)) {
            return;
        }
        if (lines == null || lines.isEmpty()) {
            section.comments.remove(key);
        } else {
            section.comments.put(key, List.copyOf(lines));
        }
    }

    @Override
    public String toString() { return getClass().getSimpleName() + "[path='" + getCurrentPath() + "']"; }
}
