/*
 * Checks the text helpers in dev.garlero.utils and dev.garlero.title on a StandinServer with
 * TextPlugin and a player named Steve. MessageBuilder replaces tokens, adds a prefix, parses
 * markup and legacy codes, and sends or broadcasts. ActionBar and ActionBarTask send action bars
 * once or repeatedly through scheduled tasks. Title and the two TitleBuilder classes send titles
 * whose tick counts become Adventure durations. Results are read back as plain text from what each
 * player received.
 */
package dev.garlero.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.garlero.utils.testplugin.TextPlugin;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import me.clip.placeholderapi.PlaceholderAPIPlugin;
import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title.Times;
import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.StandinPlayer;
import standin.StandinSender;
import standin.StandinServer;

class MessagesTest {

    private StandinServer server;
    private Plugin plugin;
    private StandinPlayer steve;

    @BeforeEach
    void setUp() {
        server = StandinServer.start();
        plugin = server.startPlugin(TextPlugin.class);
        steve = server.join("Steve");
    }

    /**
     * Strips formatting from each component, so lists of action bars can be compared as strings.
     */
    private static List<String> plain(List<Component> components) {
        return components.stream().map(StandinSender::plain).toList();
    }

    @Test
    void messagesAreReplacedPrefixedSentAndBroadcast() {
        StandinPlayer alex = server.join("Alex");
        alex.addPermission("shop.news");
        // The prefix uses a legacy colour code and the body uses markup. Both are stripped in
        // plain text, and a space separates prefix from message.
        MessageBuilder news = MessageBuilder.of("<green>Sale on {item}!").replace("{item}", "swords")
            .withPrefix("&6[Shop]");

        news.send(steve);
        assertEquals(List.of("[Shop] Sale on swords!"), steve.getPlainMessages());
        // Only Alex holds shop.news, so Steve's message count stays at one.
        news.broadcast("shop.news");
        assertEquals(1, steve.getPlainMessages().size(), "players without the permission get nothing");
        assertEquals(List.of("[Shop] Sale on swords!"), alex.getPlainMessages());

        MessageBuilder.of("").withPrefix("[Shop]").send(steve);
        assertEquals(1, steve.getPlainMessages().size(), "an empty message is not sent");

        // A null subtitle is allowed. Tick counts become durations at 50 milliseconds a tick, so
        // 10, 40 and 10 give 500 ms, 2 s and 500 ms.
        news.sendTitle(steve, null, 10, 40, 10);
        net.kyori.adventure.title.Title title = steve.getTitles().get(0);
        assertEquals("[Shop] Sale on swords!", StandinSender.plain(title.title()));
        assertEquals(Times.times(Duration.ofMillis(500), Duration.ofSeconds(2), Duration.ofMillis(500)),
            title.times());
    }

    @Test
    void placeholderApiTokensAreReplacedOnlyWhenItIsPresent() {
        // Without PlaceholderAPI installed, replacePapi leaves the token as written.
        assertEquals("%shop_balance%", MessageBuilder.of("%shop_balance%").replacePapi(steve).getMessage());
        server.enablePlugin(server.loadPlugin("PlaceholderAPI", PlaceholderAPIPlugin.class));
        assertTrue(new Expansion().register());
        MessageBuilder message = MessageBuilder.of("{player} has %SHOP_balance% coins, %shop_other%")
            .replace("{player}", "Steve").replacePapi(steve);
        assertEquals("{player} has 12 coins, %shop_other%", message.getMessage(), "unknown params keep their token");
        assertEquals("Steve has 12 coins, %shop_other%", StandinSender.plain(message.toComponent()));
    }

    private static final class Expansion extends PlaceholderExpansion {
        @Override public String getIdentifier() { return "shop"; }
        @Override public String getAuthor() { return "test"; }
        @Override public String getVersion() { return "1"; }

        @Override
        public String onRequest(OfflinePlayer player, String params) {
            // Returning null for anything other than balance is what leaves %shop_other% as
            // written.
            return params.equals("balance") ? "12" : null;
        }
    }

    @Test
    void actionBarsAreSentAndResentForTheirDuration() {
        ActionBar.send(steve, "&aSaved");
        dev.garlero.title.ActionBar.of(Component.text("Ready")).send(steve);
        assertEquals(List.of("Saved", "Ready"), plain(steve.getActionBars()));
        assertThrows(NullPointerException.class, () -> dev.garlero.title.ActionBar.of(null));

        // A 100-tick action bar is sent four times, and the two earlier bars bring the total to
        // six.
        ActionBar.send(steve, Component.text("Loading"), 100);
        server.tick(400);
        assertEquals(4 + 2, steve.getActionBars().size(), "sent at 0, 40, 80 and 120 ticks");

        AtomicInteger coins = new AtomicInteger(1);
        // getAndIncrement gives a new number on every send. After 11 ticks at an interval of 10,
        // two sends have gone out, reading 1 and 2, at positions 6 and 7 after the six earlier
        // bars.
        ActionBarTask task = ActionBarTask.of(plugin, "Coins: {coins}")
            .placeholder("{coins}", () -> String.valueOf(coins.getAndIncrement())).interval(10).start(steve);
        server.tick(11);
        assertEquals(List.of("Coins: 1", "Coins: 2"), plain(steve.getActionBars()).subList(6, 8));
        // Once Steve has quit, the next run of the task finds him gone and stops.
        server.quit(steve);
        server.tick(10);
        assertFalse(task.isRunning(), "the task stops when its player leaves");
    }

    @Test
    void aTimedActionBarRunsUnderTheLoPluginWhateverIsListedFirst() {
        // A new server with PlaceholderAPI loaded ahead of TextPlugin, to check that the resend at
        // 40 ticks still happens.
        server = StandinServer.start();
        server.loadPlugin("PlaceholderAPI", PlaceholderAPIPlugin.class);
        server.startPlugin(TextPlugin.class);
        StandinPlayer alex = server.join("Alex");
        ActionBar.send(alex, Component.text("Loading"), 40);
        server.tick(40);
        assertEquals(2, alex.getActionBars().size(), "resent at 40 ticks");
    }

    @Test
    void titlesCarryTheirTextAndTimes() {
        // Title.create takes a stay Duration and fades of 500 ms by default. TitleBuilder.of takes
        // ticks, so 20, 40 and 0 become 1 s, 2 s and zero. The title package's TitleBuilder, with
        // no times set, stays for 3 s.
        Title.create().title("&eWelcome").subtitle("back").stay(Duration.ofSeconds(5)).send(steve);
        TitleBuilder.of("Round 2").fadeIn(20).stay(40).fadeOut(0).send(steve);
        dev.garlero.title.TitleBuilder.create().title(Component.text("Win")).send(steve);

        List<net.kyori.adventure.title.Title> titles = steve.getTitles();
        assertEquals(List.of("Welcome", "Round 2", "Win"), titles.stream().map(t -> StandinSender.plain(t.title()))
            .toList());
        assertEquals("back", StandinSender.plain(titles.get(0).subtitle()));
        assertEquals(Times.times(Duration.ofMillis(500), Duration.ofSeconds(5), Duration.ofMillis(500)),
            titles.get(0).times());
        assertEquals(Times.times(Duration.ofSeconds(1), Duration.ofSeconds(2), Duration.ZERO), titles.get(1).times());
        assertEquals(Duration.ofSeconds(3), titles.get(2).times().stay());
    }
}
