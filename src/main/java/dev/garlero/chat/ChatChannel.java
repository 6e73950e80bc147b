/*
 * A named chat channel that admits players by permission and an optional join predicate, stores
 * them by UUID, and sends formatted messages to the online players it counts as members. A global
 * channel counts every player as a member, so isMember, sendMessage and getMemberCount then ignore
 * the member set.
 */
package dev.garlero.chat;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiFunction;
import java.util.function.Predicate;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class ChatChannel {

    private final String name;
    /**
     * Holds UUIDs rather than Player objects, so an entry stays after its player logs out until
     * removeMember or clearMembers drops it.
     */
    private final Set<UUID> members = new HashSet<>();
    private BiFunction<Player, String, Component> formatter;
    private Predicate<Player> joinCondition;
    private String permission;
    private boolean global = false;

    public ChatChannel(final String name) {
        this.name = name;
        // Plain "name: message" text, used until setFormatter replaces it.
        this.formatter = (p, m) -> Component.text(p.getName() + ": " + m);
    }

    public String getName() {
        return name;
    }

    public ChatChannel setFormatter(final BiFunction<Player, String, Component> formatter) {
        this.formatter = formatter;
        return this;
    }

    public ChatChannel setJoinCondition(final Predicate<Player> condition) {
        this.joinCondition = condition;
        return this;
    }

    public ChatChannel setPermission(final String permission) {
        this.permission = permission;
        return this;
    }

    public ChatChannel setGlobal(final boolean global) {
        this.global = global;
        return this;
    }

    /**
     * Returns false when the permission or join condition rejects the player, and also when the
     * player is already a member, because Set.add reports no change.
     */
    public boolean addMember(final Player player) {
        if (permission != null && !player.hasPermission(permission))
            return false;
        if (joinCondition != null && !joinCondition.test(player))
            return false;
        return members.add(player.getUniqueId());
    }

    public boolean removeMember(final Player player) {
        return members.remove(player.getUniqueId());
    }

    public boolean isMember(final Player player) {
        return global || members.contains(player.getUniqueId());
    }

    public void sendMessage(final Player sender, final String message) {
        Component formatted = formatter.apply(sender, message);
        // The message is formatted once and the same Component goes to each online member; the
        // sender receives it only if they are a member too.
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (isMember(player)) {
                player.sendMessage(formatted);
            }
        }
    }

    public int getMemberCount() {
        return global ? Bukkit.getOnlinePlayers().size() : members.size();
    }

    public void clearMembers() {
        members.clear();
    }
}
