// Stand-in for the host: not the real API.
package org.bukkit.craftbukkit.v1_16_R3;

import java.io.File;
import java.io.PrintStream;
import java.util.*;

import net.minecraft.server.v1_16_R3.MinecraftServer;

import org.bukkit.*;
import org.bukkit.command.*;
import org.bukkit.craftbukkit.v1_16_R3.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_16_R3.scheduler.CraftScheduler;
import org.bukkit.entity.*;
import org.bukkit.plugin.SimplePluginManager;
import org.bukkit.plugin.java.*;

public class CraftServer implements Server {
    public final PrintStream out;
    private final File workFolder;
    private final CraftWorld world = new CraftWorld(this, "world");
    private final Map<String, CraftPlayer> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final SimplePluginManager pluginManager = new SimplePluginManager();
    private final CraftScheduler scheduler = new CraftScheduler();
    private final MinecraftServer handle = new MinecraftServer();
    private JavaPlugin plugin;

    // Prints without colour codes and has every permission.
    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        public void sendMessage(String message) { out.println(ChatColor.stripColor(message)); }
        public boolean hasPermission(String node) { return true; }
        public String getName() { return "CONSOLE"; }
    };

    public CraftServer(File workFolder) {
        this(workFolder, System.out);
    }

    public CraftServer(File workFolder, PrintStream out) {
        this.workFolder = workFolder;
        this.out = out;
        MinecraftServer.currentTick = 0;
        Bukkit.setServer(this);
    }

    // Loads the plugin named by plugin.yml on the classpath, makes its commands and enables it.
    public JavaPlugin loadPlugin() throws Exception {
        plugin = JavaPluginLoader.load(this, new File(workFolder, "plugins"));
        for (Map.Entry<String, Map<String, Object>> e : plugin.getDescription().getCommands().entrySet()) {
            commands.put(e.getKey().toLowerCase(), new PluginCommand(e.getKey(), plugin));
        }
        JavaPluginLoader.setEnabled(plugin, true);
        return plugin;
    }

    public void shutdown() {
        if (plugin != null) {
            JavaPluginLoader.setEnabled(plugin, false);
        }
        scheduler.shutdown();
    }

    // Runs n server ticks on the calling thread.
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            MinecraftServer.currentTick++;
            scheduler.tick();
        }
    }

    public void awaitAsync() { scheduler.awaitAsync(); }
    public MinecraftServer getServer() { return handle; }
    public CraftWorld getWorld() { return world; }

    // The player comes online at the spot, or moves there if already online.
    public CraftPlayer join(String name, Location location) {
        CraftPlayer player = players.get(name.toLowerCase());
        if (player == null) {
            player = (CraftPlayer) new CraftPlayer(name).init(world, EntityType.PLAYER, location);
            players.put(name.toLowerCase(), player);
        }
        world.removeEntity(player);
        player.setLocation(location);
        world.addEntity(player);
        return player;
    }

    public String getName() { return "CraftBukkit"; }
    public Collection<? extends Player> getOnlinePlayers() { return new ArrayList<>(players.values()); }
    public Player getPlayer(String name) { return players.get(name.toLowerCase()); }
    public List<World> getWorlds() { return Collections.singletonList(world); }
    public ConsoleCommandSender getConsoleSender() { return console; }
    public CraftScheduler getScheduler() { return scheduler; }
    public SimplePluginManager getPluginManager() { return pluginManager; }
    public PluginCommand getPluginCommand(String name) { return commands.get(name.toLowerCase()); }

    public Player getPlayer(UUID id) {
        return players.values().stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    // A plugin command, or the vanilla "tellraw <player> <json>".
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = commandLine.trim().split(" ");
        PluginCommand command = getPluginCommand(parts[0]);
        if (command != null) {
            try {
                command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
            } catch (Throwable e) {
                sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
                e.printStackTrace();
            }
            return true;
        }
        if (!parts[0].equalsIgnoreCase("tellraw")) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        String[] tell = commandLine.trim().split(" ", 3);
        CraftPlayer target = tell.length < 3 ? null : players.get(tell[1].toLowerCase());
        if (target == null) {
            sender.sendMessage(ChatColor.RED + "No player was found");
            return false;
        }
        target.receiveJson(tell[2]);
        return true;
    }
}
