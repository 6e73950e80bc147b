/*
 * Keeps the registered channels by lower-cased name and each player's chosen channel name by UUID,
 * and routes a player's chat to that channel. A player who has chosen none falls back to the
 * default channel name. Every lookup lower-cases the name, so channel names are case-insensitive.
 */
package dev.garlero.chat;

import java.util.Collection;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

public class ChatManager {

    private final Map<String, ChatChannel> channels = new ConcurrentHashMap<>();
    private final Map<UUID, String> activeChannels = new ConcurrentHashMap<>();
    private String defaultChannel = "global";

    public void registerChannel(final ChatChannel channel) {
        channels.put(channel.getName().toLowerCase(), channel);
    }

    public void unregisterChannel(final String name) {
        channels.remove(name.toLowerCase());
    }

    public Optional<ChatChannel> getChannel(final String name) {
        return Optional.ofNullable(channels.get(name.toLowerCase()));
    }

    public boolean setActiveChannel(final Player player, final String channelName) {
        Optional<ChatChannel> channel = getChannel(channelName);
        if (channel.isEmpty())
            return false;
        // A player who is not yet a member is added first; if addMember refuses, the player's
        // active channel stays as it was.
        if (!channel.get().isMember(player) && !channel.get().addMember(player))
            return false;
        activeChannels.put(player.getUniqueId(), channelName.toLowerCase());
        return true;
    }

    public Optional<ChatChannel> getActiveChannel(final Player player) {
        // With no stored choice this is the default name, "global" unless changed; if no channel
        // is registered under it the result is empty and sendMessage drops the message.
        String channelName = activeChannels.getOrDefault(player.getUniqueId(), defaultChannel);
        return getChannel(channelName);
    }

    public void sendMessage(final Player player, final String message) {
        getActiveChannel(player).ifPresent(channel -> channel.sendMessage(player, message));
    }

    public void setDefaultChannel(final String channelName) {
        this.defaultChannel = channelName.toLowerCase();
    }

    public Collection<ChatChannel> getChannels() {
        return channels.values();
    }

    public void clear() {
        channels.clear();
        activeChannels.clear();
    }
}
