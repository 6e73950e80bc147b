package example;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import standin.StandinServer;

/**
 * The host's part, and no more: starts the stand-in server, loads and enables ExamplePlugin as a
 * server would, then reads console lines: "join NAME", "as NAME COMMAND LINE", "stop", or a
 * console command. The server ticks after each line; what senders are sent is printed.
 */
public final class Main {

    private Main() {}

    public static void main(String[] args) throws IOException {
        StandinServer server = StandinServer.start();
        server.setEcho(System.out);
        JavaPlugin plugin = server.loadPlugin("Example", ExamplePlugin.class);
        server.enablePlugin(plugin);
        System.out.println("Example server ready: join <name> | as <name> <command> | <console command> | stop");

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            line = line.trim();
            if (line.startsWith("join ")) {
                server.join(line.substring(5).trim());
            } else if (line.startsWith("as ")) {
                String[] parts = line.substring(3).trim().split(" ", 2);
                Player player = server.getPlayer(parts[0]);
                if (player == null || parts.length < 2) {
                    System.out.println("No such player, or no command: " + line);
                } else if (!server.dispatch(player, parts[1])) {
                    System.out.println("Unknown command: " + parts[1]);
                }
            } else if (!line.isEmpty() && !server.dispatch(server.getConsoleSender(), line)) {
                System.out.println("Unknown command: " + line);
            }
            server.tick();
        }
        server.stop();
    }
}
