/*
 * Tests ChatManager channel routing on StandinServer. Channel names match regardless of case. A
 * permission channel admits only holders of its permission and delivers only to its members. A
 * player with no active channel speaks in the default channel.
 */
package dev.garlero.chat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.kyori.adventure.text.Component;
import org.junit.jupiter.api.Test;
import standin.StandinPlayer;
import standin.StandinServer;

class ChatManagerTest {

    @Test
    void aPermissionChannelReachesOnlyItsMembers() {
        StandinServer server = StandinServer.start();
        StandinPlayer alex = server.join("Alex");
        StandinPlayer sam = server.join("Sam");
        StandinPlayer kim = server.join("Kim");
        alex.addPermission("chat.staff");
        sam.addPermission("chat.staff");

        ChatManager chat = new ChatManager();
        chat.registerChannel(new ChatChannel("global").setGlobal(true));
        chat.registerChannel(new ChatChannel("Staff").setPermission("chat.staff")
            .setFormatter((p, m) -> Component.text("[Staff] " + p.getName() + ": " + m)));

        // "STAFF" finds the channel registered as "Staff". Kim lacks chat.staff, and an unknown
        // channel name also returns false.
        assertTrue(chat.setActiveChannel(alex, "STAFF"));
        assertFalse(chat.setActiveChannel(kim, "staff"));
        assertFalse(chat.setActiveChannel(kim, "missing"));
        // Only Alex joined; holding the permission does not by itself make Sam a member.
        assertEquals(1, chat.getChannel("staff").orElseThrow().getMemberCount());

        chat.sendMessage(alex, "meeting at spawn");
        assertEquals(List.of("[Staff] Alex: meeting at spawn"), alex.getPlainMessages());
        // Sam holds the permission but is not a member, so staff messages pass him by.
        assertEquals(List.of(), sam.getPlainMessages());
        assertEquals(List.of(), kim.getPlainMessages());

        chat.sendMessage(kim, "hello");
        for (StandinPlayer p : List.of(alex, sam, kim)) {
            // Kim has no active channel, so the message takes the default path and its plain
            // "Name: message" format. Every player receives it, the sender included.
            assertEquals("Kim: hello", p.getPlainMessages().get(p.getPlainMessages().size() - 1));
        }
    }

    @Test
    void joinConditionsAreCheckedAndAnUnknownDefaultDropsMessages() {
        StandinServer server = StandinServer.start();
        StandinPlayer alex = server.join("Alex");
        StandinPlayer sam = server.join("Sam");
        ChatChannel team = new ChatChannel("team").setJoinCondition(p -> p.getName().startsWith("A"));
        ChatManager chat = new ChatManager();
        chat.registerChannel(team);
        chat.setDefaultChannel("none");

        // addMember returns true only for a new member who passes the join condition. Adding
        // someone already in, or a name not starting with A, returns false.
        assertTrue(team.addMember(alex));
        assertFalse(team.addMember(alex));
        assertFalse(team.addMember(sam));

        // The default names a channel that is not registered, so a player without an active
        // channel reaches no one, not even a channel member.
        chat.sendMessage(alex, "lost");
        assertEquals(List.of(), alex.getPlainMessages());
        // The default lookup ignores case. Sam is not a team member but can still send through the
        // default, and only the member Alex receives it, not the sender.
        chat.setDefaultChannel("TEAM");
        chat.sendMessage(sam, "from outside");
        assertEquals(List.of("Sam: from outside"), alex.getPlainMessages());
        assertEquals(List.of(), sam.getPlainMessages());
    }
}
