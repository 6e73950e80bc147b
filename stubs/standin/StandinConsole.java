// Stand-in host (no registry serves a Minecraft server): the server console, which holds every permission.
package standin;

import org.bukkit.command.ConsoleCommandSender;

public class StandinConsole extends StandinSender implements ConsoleCommandSender {
    StandinConsole() {
        setOp(true);
    }

    @Override
    public String getName() { return "CONSOLE"; }
}
