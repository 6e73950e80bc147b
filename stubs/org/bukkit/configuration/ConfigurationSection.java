// Stand-in for the Bukkit API (no registry serves it): a section of a configuration, whose values are read and
// written by dotted path ("a.b.c"); MemorySection implements it.
package org.bukkit.configuration;

import java.util.List;
import java.util.Set;

public interface ConfigurationSection {
    /** The keys of this section; with deep, the paths of every nested key too. */
    Set<String> getKeys(boolean deep);
    boolean contains(String path);
    /** The full path from the root, "" for the root. */
    String getCurrentPath();
    String getName();
    Object get(String path);
    /** Sets the value, creating the sections on the way; null removes it. */
    void set(String path, Object value);
    ConfigurationSection createSection(String path);
    ConfigurationSection getConfigurationSection(String path);
    /** Null when the path holds no string. */
    String getString(String path);
    String getString(String path, String def);
    /** 0 when the path holds no number. */
    int getInt(String path);
    int getInt(String path, int def);
    double getDouble(String path);
    double getDouble(String path, double def);
    long getLong(String path);
    long getLong(String path, long def);
    boolean getBoolean(String path);
    boolean getBoolean(String path, boolean def);
    /** The strings (and other scalars as text) of the list at path; empty when there is none. */
    List<String> getStringList(String path);
    /** The numbers (and numeric strings) of the list at path; empty when there is none. */
    List<Integer> getIntegerList(String path);
    /** The comment lines written above the key at path; empty when there are none. */
    List<String> getComments(String path);
    /** Sets the comment lines above an existing key; null or empty removes them. */
    void setComments(String path, List<String> comments);
}
