// Stand-in host (no registry serves a Minecraft server): a command sender that keeps what it was sent, so a test
// or the example can read it back, and holds its own permissions.
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.command.CommandSender;

public abstract class StandinSender implements CommandSender {
    private final List<Component> messages = Collections.synchronizedList(new ArrayList<>());
    private final Set<String> permissions = ConcurrentHashMap.newKeySet();
    private volatile boolean op;

    /** Plain text of a component, as a player would read it. */
    public static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }

    @Override
    public void sendMessage(String message) {
        sendMessage(LegacyComponentSerializer.legacySection().deserialize(message));
    }

    @Override
    public void sendMessage(Component message) {
        messages.add(message);
        StandinServer server = StandinServer.current();
        if (server != null) {
            server.echo(getName(), plain(message));
        }
    }

    /** Everything sent to this sender, in order. */
    public List<Component> getMessages() {
        synchronized (messages) {
            return new ArrayList<>(messages);
        }
    }

    /** The plain text of everything sent to this sender, in order. */
    public List<String> getPlainMessages() {
        return getMessages().stream().map(StandinSender::plain).toList();
    }

    public void clearMessages() { messages.clear(); }

    /**
     * Here an op holds every permission and anyone else only the added ones; in Bukkit a
     * permission's default also counts, so an op may lack a default-false permission and everyone
     * holds a default-true one.
     */
    @Override
    public boolean hasPermission(String permission) {
        return op || permissions.contains(permission);
    }

    public void addPermission(String permission) { permissions.add(permission); }
    public void removePermission(String permission) { permissions.remove(permission); }

    @Override public boolean isOp() { return op; }
    public void setOp(boolean op) { this.op = op; }
}
