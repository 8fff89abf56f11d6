// Stand-in for the Minecraft server (stubs/): loads one plug-in jar, enables it, and plays the host's part for
// console lines read from standard input. Every message that a player or the console is sent is printed,
// prefixed with the receiver's name. It is no Minecraft server: no world, network or game.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import me.clip.placeholderapi.PlaceholderAPI;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
    private final File folder;
    private final Consumer<String> out;
    private final PluginManager pluginManager = new PluginManager();
    private final Map<UUID, Player> known = new LinkedHashMap<>();
    private final List<Player> online = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final File knownFile;
    private JavaPlugin plugin;
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            print("CONSOLE", message);
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }
    };

    /** A server in that folder, remembering the players who joined it before; out receives every printed line. */
    public Server(File folder, Consumer<String> out) throws IOException {
        this.folder = folder;
        this.out = out;
        this.knownFile = new File(folder, "players.txt");
        if (knownFile.exists()) {
            for (String line : Files.readAllLines(knownFile.toPath())) {
                String[] parts = line.split(" ", 2);
                known.put(UUID.fromString(parts[0]), new Player(parts[1], UUID.fromString(parts[0])));
            }
        }
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.err.println("usage: java -jar stand-in-server.jar PLUGIN_JAR [SERVER_FOLDER]");
            System.exit(2);
        }
        Server server = new Server(new File(args.length > 1 ? args[1] : "."), System.out::println);
        server.start(new File(args[0]));
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = input.readLine()) != null && server.run(line)) {
            System.out.flush();
        }
        server.stop();
        System.exit(0);
    }

    /** Loads the plug-in jar (or classes folder) and enables the plug-in. */
    public void start(File jar) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[]{jar.toURI().toURL()}, Server.class.getClassLoader());
        PluginDescriptionFile description;
        try (var in = loader.findResource("plugin.yml").openStream()) {
            description = new PluginDescriptionFile(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        for (String name : description.getCommands()) {
            commands.put(name.toLowerCase(), new PluginCommand());
        }
        JavaPlugin.loading = loader;
        plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        pluginManager.enable(plugin);
    }

    public void stop() {
        plugin.onDisable();
    }

    /** Runs one console line; false once the server is to stop. */
    public boolean run(String line) {
        String[] words = line.trim().split(" ", 3);
        try {
            switch (words[0]) {
                case "" -> { }
                case "join" -> join(player(words[1]));
                // This only takes the player off the online list and fires no PlayerQuitEvent,
                // unlike Bukkit, where a quit fires one.
                case "quit" -> online.remove(player(words[1]));
                case "op" -> player(words[1]).setOp(true);
                case "perm" -> player(words[1]).addPermission(words[2]);
                case "chat" -> chat(player(words[1]), words[2]);
                case "click" -> pluginManager.callEvent(new PlayerInteractEvent(player(words[1]), Action.RIGHT_CLICK_AIR));
                case "hold" -> player(words[1]).getInventory().setHeldItemSlot(Integer.parseInt(words[2]));
                case "inv" -> {
                    Player player = player(words[1]);
                    for (int slot = 0; slot < 36; slot++) {
                        if (player.getInventory().getItem(slot) != null) {
                            out("%s: slot %d: %s".formatted(player.getName(), slot, player.getInventory().getItem(slot)));
                        }
                    }
                }
                case "papi" -> print(words[1], PlaceholderAPI.setPlaceholders(player(words[1]), words[2]));
                case "wait" -> Thread.sleep((long) (Double.parseDouble(words[1]) * 1000));
                case "stop" -> {
                    return false;
                }
                default -> {
                    if (words[0].startsWith("/")) {
                        dispatch(console, line.trim().substring(1));
                    } else {
                        out("Unknown line: " + line);
                    }
                }
            }
        } catch (RuntimeException | InterruptedException | IOException e) {
            printError(e);
        }
        return true;
    }

    private Player player(String name) {
        return known.computeIfAbsent(Player.offlineUUID(name), uuid -> new Player(name, uuid));
    }

    private void join(Player player) throws IOException {
        if (!online.contains(player)) {
            online.add(player);
        }
        StringBuilder lines = new StringBuilder();
        known.forEach((uuid, each) -> lines.append(uuid).append(' ').append(each.getName()).append('\n'));
        Files.createDirectories(folder.toPath());
        Files.writeString(knownFile.toPath(), lines);
        pluginManager.callEvent(new PlayerJoinEvent(player));
    }

    /** Text starting with / is a command: the preprocess event, then the plug-in's command unless cancelled. */
    public void chat(Player player, String text) {
        if (!text.startsWith("/")) {
            // Plain chat goes straight to every online player; Bukkit fires AsyncPlayerChatEvent
            // first, which plug-ins can cancel or change, but none is fired here.
            online.forEach(each -> each.sendMessage("<" + player.getName() + "> " + text));
            return;
        }
        PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, text);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            dispatch(player, event.getMessage().substring(1));
        }
    }

    private void dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        try {
            command.execute(sender, words[0], java.util.Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException e) {
            printError(e);
        }
    }

    /** Prints a message that the receiver is sent, without its colour codes. */
    public void print(String receiver, String message) {
        out(receiver + ": " + message.replaceAll("§[0-9a-fk-orx]", ""));
    }

    public void printError(Throwable error) {
        out("ERROR: " + error);
        error.printStackTrace();
    }

    private synchronized void out(String line) {
        out.accept(line);
    }

    public File getFolder() {
        return folder;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    public Collection<Player> getOnlinePlayers() {
        // A copy taken now, where Bukkit gives a live unmodifiable view of the online players.
        return new ArrayList<>(online);
    }

    /** The online player of that name, ignoring case, else the first whose name starts with it. */
    public Player getPlayer(String name) {
        for (Player player : online) {
            if (player.getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        for (Player player : online) {
            // The first prefix match in join order wins, whereas Bukkit takes the prefix match
            // whose name is closest in length to the text.
            if (player.getName().toLowerCase().startsWith(name.toLowerCase())) {
                return player;
            }
        }
        return null;
    }

    public Player getPlayer(UUID uuid) {
        return online.stream().filter(player -> player.getUniqueId().equals(uuid)).findFirst().orElse(null);
    }

    public OfflinePlayer getOfflinePlayer(String name) {
        for (Player player : known.values()) {
            if (player.getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return new Player(name, Player.offlineUUID(name));
    }

    /** A player who has joined, or one with no name. */
    public OfflinePlayer getOfflinePlayer(UUID uuid) {
        return known.getOrDefault(uuid, new Player(null, uuid));
    }
}
