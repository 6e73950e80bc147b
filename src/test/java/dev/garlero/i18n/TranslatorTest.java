/*
 * Checks that Translator loads one YAML file per registered locale from the plug-in's lang folder,
 * picks the text by each player's locale and fills numbered placeholders. A key missing in that
 * locale falls back to the default locale, and a key missing everywhere falls back to the key
 * itself.
 */
package dev.garlero.i18n;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.garlero.commands.testplugin.CommandsPlugin;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Set;

import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.Test;
import standin.StandinPlayer;
import standin.StandinServer;

class TranslatorTest {

    @Test
    void translatesPerPlayerLocaleWithPlaceholdersAndFallsBackToTheDefault() throws Exception {
        StandinServer server = StandinServer.start();
        Plugin plugin = server.startPlugin(CommandsPlugin.class);
        File french = new File(plugin.getDataFolder(), "lang/fr_FR.yml");
        french.getParentFile().mkdirs();
        // The French file is written before register so that register finds it; it holds welcome
        // and player.joined but no player.left.
        Files.writeString(french.toPath(), "welcome: Bienvenue !\nplayer:\n  joined: \"{0} a rejoint\"\n");

        Translator i18n = new Translator(plugin).register(Locale.US, Locale.FRANCE, Locale.GERMANY)
            .setDefaultLocale(Locale.US);
        assertEquals(Set.of(Locale.US, Locale.FRANCE), i18n.getLocales(), "no German file or resource");
        assertTrue(new File(plugin.getDataFolder(), "lang/en_US.yml").isFile(), "copied from the jar");

        StandinPlayer alex = server.join("Alex");
        StandinPlayer pierre = server.join("Pierre");
        pierre.setLocale(Locale.FRANCE);
        // A player with no locale set gets the default locale, and the & code stays in the text as
        // written.
        assertEquals("&aWelcome!", i18n.translate(alex, "welcome"));
        assertEquals("Bienvenue !", i18n.translate(pierre, "welcome"));
        // The French text uses only {0}, so the extra argument 3 is ignored.
        assertEquals("Steve a rejoint", i18n.translate(pierre, "player.joined", "Steve", 3));
        assertEquals("Steve joined, 3 online", i18n.translate(alex, "player.joined", "Steve", 3));
        assertEquals("Steve left", i18n.translate(pierre, "player.left", "Steve"), "missing in French");
        // A key found in no locale comes back unchanged.
        assertEquals("no.such.key", i18n.translate(pierre, "no.such.key"));

        Files.writeString(french.toPath(), "welcome: Salut\n");
        // reload reads the files from disk again, and translate also accepts a Locale directly.
        i18n.reload();
        assertEquals("Salut", i18n.translate(Locale.FRANCE, "welcome"));
    }
}
