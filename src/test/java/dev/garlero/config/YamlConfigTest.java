/*
 * Exercises YamlConfig, LazyConfig and ConfigSection, which map the public fields of a plain class
 * to YAML keys and back. Each test starts a new server and ConfigPlugin and writes into that
 * plugin's folder. Between load, reload and save, the tests edit the files by hand to see which
 * values are read back, which keep their defaults and which are written out.
 */
package dev.garlero.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.garlero.config.annotation.Color;
import dev.garlero.config.annotation.Comment;
import dev.garlero.config.annotation.Hidden;
import dev.garlero.config.annotation.Named;
import dev.garlero.config.annotation.Range;
import dev.garlero.config.annotation.Reload;
import dev.garlero.config.annotation.Section;
import dev.garlero.config.testplugin.ConfigPlugin;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.StandinServer;

class YamlConfigTest {

    public static class ServerConfig {
        @Named("database-host")
        public String host = "localhost";
        @Range(min = 1, max = 65535)
        public int port = 3306;
        @Range(max = 100)
        public int offset = 5;
        public List<String> motd = List.of("Welcome", "to the server");
        @Hidden
        public String internal = "secret";
    }

    public static class Annotated {
        @Comment("Shown before every message")
        @Color
        public String prefix = "&6[Server]";
        @Reload
        public String motd = "hello";
        public int slots = 10;
        @Section("database")
        public Database database = new Database();
    }

    public static class Database {
        public String host = "localhost";
        public int port = 3306;
    }

    private Plugin plugin;

    @BeforeEach
    void setUp() {
        StandinServer server = StandinServer.start();
        plugin = server.startPlugin(ConfigPlugin.class);
    }

    /**
     * Only builds the config; nothing is read until load is called on the result.
     */
    private <T> YamlConfig<T> config(Class<T> type, String fileName) {
        return YamlConfig.builder(plugin, type).fileName(fileName).build();
    }

    @Test
    void createsTheFileWithDefaultsChecksRangesAndReloads() throws IOException {
        // Loading a file that does not exist writes the defaults, creating the sub folder on the
        // way.
        YamlConfig<ServerConfig> config = config(ServerConfig.class, "sub/db.yml").load();
        Path file = config.getFile().toPath();
        YamlConfiguration written = YamlConfiguration.loadConfiguration(file.toFile());
        assertEquals("localhost", written.getString("database-host"));
        assertEquals(3306, written.getInt("port"));
        assertEquals(List.of("Welcome", "to the server"), written.getStringList("motd"));
        // The @Hidden field is left out of the file.
        assertFalse(written.contains("internal"));

        // port 70000 is above its range, while offset -20 has no lower bound to break.
        Files.writeString(file, "database-host: db.example\nport: 70000\noffset: -20\nmotd: [hi]\n");
        config.reload();
        ServerConfig loaded = config.get();
        assertEquals("db.example", loaded.host);
        assertEquals(3306, loaded.port, "out of range keeps the default");
        assertEquals(-20, loaded.offset, "an unset min is no lower bound");
        assertEquals(List.of("hi"), loaded.motd);

        // Changes made to the loaded object are what save writes.
        loaded.port = 25565;
        config.save();
        assertEquals(25565, YamlConfiguration.loadConfiguration(file.toFile()).getInt("port"));

        // LazyConfig reads the same file only on its first get, so it returns the port saved
        // above. getIfLoaded is empty until then and afterwards yields that same instance.
        LazyConfig<ServerConfig> lazy = LazyConfig.of(plugin, ServerConfig.class, "sub/db.yml");
        assertEquals(Optional.empty(), lazy.getIfLoaded());
        assertEquals(25565, lazy.get().port);
        assertSame(lazy.get(), lazy.getIfLoaded().orElseThrow());
    }

    @Test
    void aValueOfAnotherTypeFailsTheLoad() throws IOException {
        // The file is written by hand before the first load, so load finds text where port expects
        // an int.
        YamlConfig<ServerConfig> config = config(ServerConfig.class, "bad.yml");
        Files.createDirectories(config.getFile().toPath().getParent());
        Files.writeString(config.getFile().toPath(), "port: not-a-number\n");
        // An out-of-range number keeps its default, but a value of the wrong type fails the whole
        // load.
        assertThrows(ConfigException.class, config::load);
    }

    @Test
    void commentColourSectionAndReloadAnnotationsAreApplied() throws IOException {
        YamlConfig<Annotated> config = config(Annotated.class, "annotated.yml").load();
        Path file = config.getFile().toPath();
        String text = Files.readString(file);
        // The comment line comes just before the key, and the file keeps the & code; only the
        // loaded field is coloured.
        assertTrue(text.contains("# Shown before every message\nprefix: '&6[Server]'"), text);
        assertTrue(text.contains("database:\n  host: localhost\n  port: 3306"), text);
        Annotated loaded = config.get();
        assertEquals("§6[Server]", loaded.prefix);

        // Changes one @Reload field, one plain field and one value inside the section.
        Files.writeString(file, text.replace("hello", "changed").replace("slots: 10", "slots: 99")
            .replace("3306", "5432"));
        config.reload();
        // reload updates the existing object in place, so a reference taken earlier sees the new
        // motd.
        assertSame(loaded, config.get(), "reload refreshes the loaded instance");
        assertEquals("changed", loaded.motd);
        assertEquals(10, loaded.slots, "fields without @Reload keep their values");
        // The section field is not marked @Reload, so its port also stays at 3306.
        assertEquals(3306, loaded.database.port);

        // load, unlike reload, reads every field again.
        config.load();
        assertEquals(99, config.get().slots);
        assertEquals(5432, config.get().database.port);
        config.save();
        // save keeps the @Comment line at the top of the file.
        assertTrue(Files.readString(file).startsWith("# Shown before every message\n"));
    }

    @Test
    void sectionsGiveTypedValuesAndMapToObjects() {
        // A missing key gives Optional.empty, and the getBoolean that takes a default returns the
        // default for the text yes.
        YamlConfiguration yaml = new YamlConfiguration();
        yaml.set("database.host", "db");
        yaml.set("database.port", 5432);
        yaml.set("database.ssl", "yes");
        ConfigSection root = ConfigSection.of(yaml);
        ConfigSection db = root.getSection("database").orElseThrow();

        assertEquals(Optional.of("db"), db.getString("host"));
        assertEquals(Optional.of(5432), db.getInt("port"));
        assertEquals(Optional.empty(), db.getInt("timeout"));
        assertEquals(Optional.empty(), db.getBoolean("missing"));
        assertEquals(false, db.getBoolean("ssl", false), "a value of another type gives the default");
        // of with a path is empty when the path names a plain value rather than a section.
        assertEquals(Optional.empty(), ConfigSection.of(yaml, "database.host"));
        assertEquals("database", db.getCurrentPath());

        db.set("pool.size", 8);
        assertEquals(8, yaml.getInt("database.pool.size"), "writes go into the wrapped section");
        // Setting null removes ssl. The listing below includes intermediate sections and follows
        // the order in which the keys were first set.
        db.set("ssl", null);
        assertEquals(List.of("database", "database.host", "database.port", "database.pool", "database.pool.size"),
            List.copyOf(root.getKeys(true)));

        // mapTo fills a new Database from the section. A value of the wrong type throws
        // ConfigException, as it does for load.
        Database mapped = db.mapTo(Database.class);
        assertEquals("db", mapped.host);
        assertEquals(5432, mapped.port);
        db.set("port", "not-a-number");
        assertThrows(ConfigException.class, () -> db.mapTo(Database.class));
    }

    @Test
    void mapToReadsSectionFieldsAndColoursAsLoadDoes() {
        YamlConfiguration yaml = new YamlConfiguration();
        yaml.set("prefix", "&a[Shop]");
        yaml.set("database.port", 5432);
        Annotated mapped = ConfigSection.of(yaml).mapTo(Annotated.class);
        assertEquals("§a[Shop]", mapped.prefix);
        assertEquals(5432, mapped.database.port);
        assertEquals("localhost", mapped.database.host);
    }
}
