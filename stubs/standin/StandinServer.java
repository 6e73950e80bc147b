// Stand-in host (no registry serves a Minecraft server): a small in-memory server behind the Bukkit API. A test or
// the example starts it, loads plug-ins as the server would, lets players join and quit, and drives time with
// tick(). The thread that starts the server (and then calls tick()) is its main thread.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

import io.papermc.paper.threadedregions.scheduler.AsyncScheduler;
import io.papermc.paper.threadedregions.scheduler.GlobalRegionScheduler;
import io.papermc.paper.threadedregions.scheduler.RegionScheduler;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.PluginClassLoader;

public class StandinServer implements Server {
    private final File root;
    private final File worldContainer;
    private final Logger logger = Logger.getLogger("Server");
    private final StandinPluginManager pluginManager = new StandinPluginManager();
    private final StandinScheduler scheduler = new StandinScheduler();
    private final StandinCommandMap commandMap = new StandinCommandMap();
    private final StandinConsole console = new StandinConsole();
    private final Map<UUID, StandinPlayer> players = new ConcurrentHashMap<>();
    /** The last name of every player who has joined, as a server keeps it for players who have played. */
    private final Map<UUID, String> names = new ConcurrentHashMap<>();
    private final List<World> worlds = new CopyOnWriteArrayList<>();
    private final List<JavaPlugin> plugins = new CopyOnWriteArrayList<>();
    private volatile Thread mainThread = Thread.currentThread();
    private volatile PrintStream echo;

    private StandinServer(File root) {
        this.root = root;
        this.worldContainer = new File(root, "worlds");
        worldContainer.mkdirs();
        worlds.add(new StandinWorld("world", new File(worldContainer, "world")));
    }

    /** Starts a server in a new temporary folder; it replaces the one that ran before. */
    public static StandinServer start() {
        try {
            return start(Files.createTempDirectory("standin").toFile());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts a server whose plug-in and world folders live under root; it replaces the one that ran before. */
    public static StandinServer start(File root) {
        StandinServer previous = current();
        if (previous != null) {
            previous.stop();
        }
        StandinServer server = new StandinServer(root);
        Bukkit.setServer(server);
        return server;
    }

    /** The running stand-in server, or null. */
    public static StandinServer current() {
        return Bukkit.getServer() instanceof StandinServer s ? s : null;
    }

    /** Disables every plug-in, ends all tasks and logs the players out. */
    public void stop() {
        new ArrayList<>(players.values()).forEach(this::quit);
        for (int i = plugins.size() - 1; i >= 0; i--) {
            disablePlugin(plugins.get(i));
        }
        scheduler.shutdown();
    }

    /** Prints what senders are sent to out (null: print nothing). */
    public void setEcho(PrintStream out) { this.echo = out; }

    void echo(String who, String text) {
        PrintStream out = echo;
        if (out != null) {
            out.println("[to " + who + "] " + text);
        }
    }

    public File getRoot() { return root; }

    // ---- plug-ins ----

    /**
     * Loads a plug-in as the server does: through its own PluginClassLoader, which defines the classes of the main
     * class's package itself, then calls onLoad. Keep a plug-in's main class in a package of its own.
     */
    public JavaPlugin loadPlugin(Class<? extends JavaPlugin> mainClass) {
        return loadPlugin(mainClass.getSimpleName(), mainClass);
    }

    public JavaPlugin loadPlugin(String name, Class<? extends JavaPlugin> mainClass) {
        URL source = mainClass.getProtectionDomain().getCodeSource().getLocation();
        PluginClassLoader loader = new PluginClassLoader(source, mainClass.getPackageName(), mainClass.getClassLoader());
        JavaPlugin.PENDING.set(new JavaPlugin.Init(name, new File(new File(root, "plugins"), name)));
        JavaPlugin plugin;
        try {
            plugin = (JavaPlugin) Class.forName(mainClass.getName(), true, loader).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not load plugin " + name, e);
        } finally {
            JavaPlugin.PENDING.remove();
        }
        plugins.add(plugin);
        pluginManager.addPlugin(plugin);
        plugin.onLoad();
        return plugin;
    }

    /**
     * Only marks the plug-in enabled; Bukkit also fires a PluginEnableEvent once the plug-in is
     * enabled.
     */
    public void enablePlugin(JavaPlugin plugin) {
        plugin.setEnabled(true);
    }

    /** Disables the plug-in, then drops its tasks and listeners as the server does. */
    public void disablePlugin(JavaPlugin plugin) {
        // No PluginDisableEvent is fired and the plug-in's registered services are left in place,
        // unlike Bukkit.
        if (plugin.isEnabled()) {
            plugin.setEnabled(false);
            scheduler.cancelTasks(plugin);
            HandlerList.unregisterAll(plugin);
        }
    }

    /** Loads and enables a plug-in. */
    public JavaPlugin startPlugin(Class<? extends JavaPlugin> mainClass) {
        JavaPlugin plugin = loadPlugin(mainClass);
        enablePlugin(plugin);
        return plugin;
    }

    // ---- players and time ----

    /** A player joins at the main world's spawn; PlayerJoinEvent is fired. */
    public StandinPlayer join(String name) {
        StandinPlayer player = new StandinPlayer(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()), name,
            new Location(worlds.get(0), 0.5, 64, 0.5));
        players.put(player.getUniqueId(), player);
        names.put(player.getUniqueId(), name);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    /** The player leaves; PlayerQuitEvent is fired while the player is still listed, then the connection closes. */
    public void quit(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        players.remove(player.getUniqueId());
        ((StandinPlayer) player).setOnline(false);
        pluginManager.callEvent(new com.destroystokyo.paper.event.player.PlayerConnectionCloseEvent(
            player.getUniqueId(), player.getName(), null, false));
    }

    /** Runs one server tick on the calling thread, which becomes the main thread. */
    public void tick() {
        mainThread = Thread.currentThread();
        scheduler.tick();
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick();
        }
    }

    /** Dispatches a command line as the sender; false when no such command exists. */
    public boolean dispatch(org.bukkit.command.CommandSender sender, String commandLine) {
        return commandMap.dispatch(sender, commandLine);
    }

    // ---- Server ----

    @Override public StandinPluginManager getPluginManager() { return pluginManager; }
    @Override public StandinScheduler getScheduler() { return scheduler; }
    @Override public GlobalRegionScheduler getGlobalRegionScheduler() { return scheduler; }
    @Override public RegionScheduler getRegionScheduler() { return scheduler; }
    @Override public AsyncScheduler getAsyncScheduler() { return scheduler; }
    @Override public Collection<StandinPlayer> getOnlinePlayers() { return List.copyOf(players.values()); }
    @Override public StandinPlayer getPlayer(UUID id) { return players.get(id); }

    /**
     * Only an exact, case-insensitive name match is found here; Bukkit's getPlayer(String) also
     * falls back to an online player whose name starts with the given text.
     */
    @Override
    public StandinPlayer getPlayer(String name) {
        return players.values().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    @Override public List<World> getWorlds() { return List.copyOf(worlds); }

    /**
     * Names are compared case-sensitively here, while Bukkit looks worlds up by lower-cased name,
     * so "World" finds "world" there but not here; createWorld's check for a loaded world inherits
     * this.
     */
    @Override
    public World getWorld(String name) {
        return worlds.stream().filter(w -> w.getName().equals(name)).findFirst().orElse(null);
    }

    @Override public File getWorldContainer() { return worldContainer; }
    @Override public boolean isPrimaryThread() { return Thread.currentThread() == mainThread; }
    @Override public Logger getLogger() { return logger; }
    @Override public StandinCommandMap getCommandMap() { return commandMap; }
    @Override public StandinConsole getConsoleSender() { return console; }

    // ---- inventories ----

    @Override
    public StandinMenu createInventory(org.bukkit.inventory.InventoryHolder owner, int size,
                                       net.kyori.adventure.text.Component title) {
        // The owner argument is dropped, so the inventory made here cannot report it as its holder
        // the way a Bukkit inventory does.
        if (size < 9 || size > 54 || size % 9 != 0) {
            throw new IllegalArgumentException("Size for custom inventory must be a multiple of 9 between 9 and 54 slots (got " + size + ")");
        }
        return new StandinMenu(size, title);
    }

    @Override
    public StandinMenu createInventory(org.bukkit.inventory.InventoryHolder owner,
                                       org.bukkit.event.inventory.InventoryType type,
                                       net.kyori.adventure.text.Component title) {
        // The owner is dropped here as well, so the inventory has no holder.
        return type == org.bukkit.event.inventory.InventoryType.ANVIL ? new StandinAnvil(title)
            : new StandinMenu(type.getDefaultSize(), title);
    }

    /** The online player with this id, else a player who is not online, with the last name it joined with. */
    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        StandinPlayer online = players.get(id);
        return online != null ? online : new StandinOfflinePlayer(id, names.get(id));
    }
    // ---- worlds, block data, loot tables, structures ----

    private final Map<org.bukkit.NamespacedKey, org.bukkit.loot.LootTable> lootTables = new ConcurrentHashMap<>();

    /** Creates the world in the world container from the creator's settings, or returns the loaded one; main thread only. */
    @Override
    public synchronized World createWorld(org.bukkit.WorldCreator creator) {
        if (!isPrimaryThread()) {
            throw new IllegalStateException("Asynchronous world creation!");
        }
        World loaded = getWorld(creator.name());
        if (loaded != null) {
            return loaded;
        }
        // No WorldInitEvent or WorldLoadEvent is fired for the new world, unlike Bukkit.
        World world = new StandinWorld(creator, new File(worldContainer, creator.name()));
        worlds.add(world);
        return world;
    }

    /** Refused (false) for the main world, a world not loaded, or one that players are in; main thread only. */
    @Override
    public synchronized boolean unloadWorld(World world, boolean save) {
        if (!isPrimaryThread()) {
            throw new IllegalStateException("Asynchronous world unload!");
        }
        if (worlds.isEmpty() || worlds.get(0) == world || !worlds.contains(world) || !world.getPlayers().isEmpty()) {
            return false;
        }
        // No WorldUnloadEvent is fired here, so listeners cannot cancel an unload as they can in
        // Bukkit.
        worlds.remove(world);
        ((StandinWorld) world).unloaded(save);
        return true;
    }

    @Override
    public StandinBlockData createBlockData(String data) { return StandinBlockData.parse(data); }

    /** Makes a loot table known to the server under key. */
    public org.bukkit.loot.LootTable registerLootTable(org.bukkit.NamespacedKey key) {
        return lootTables.computeIfAbsent(key, StandinLootTable::new);
    }

    @Override
    public org.bukkit.loot.LootTable getLootTable(org.bukkit.NamespacedKey key) { return lootTables.get(key); }

    @Override
    public org.bukkit.structure.StructureManager getStructureManager() { return StandinStructure::new; }
    private final StandinScoreboard.Manager scoreboardManager = new StandinScoreboard.Manager();
    /**
     * All three averages report a steady 20 until setTPS is called, instead of a measured rate.
     */
    private volatile double[] tps = {20.0, 20.0, 20.0};

    @Override public StandinScoreboard.Manager getScoreboardManager() { return scoreboardManager; }
    @Override public double[] getTPS() { return tps.clone(); }

    /** This host ticks when told to, so the rate it reports (1, 5 and 15 minutes) is set by its driver. */
    public void setTPS(double... tps) { this.tps = tps.clone(); }
}
