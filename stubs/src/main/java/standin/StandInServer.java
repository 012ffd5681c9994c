// Stand-in for the Minecraft server: loads the plugin from plugin.yml and lets a console and players use it.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * Console lines: join NAME [op], quit NAME, NAME /CMD ARGS, /CMD ARGS, tab NAME|console /CMD ARGS,
 * give NAME MATERIAL [AMOUNT], click NAME RAWSLOT [CLICKTYPE [HOTBAR]], drag NAME RAWSLOT..., close NAME,
 * show NAME, stop. One tick passes after each line.
 */
public class StandInServer implements Server {

    private final File folder;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, StandInPlayer> online = new LinkedHashMap<>();
    private final Set<String> playedBefore = new HashSet<>();
    private final Set<String> defaultPermissions = new HashSet<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final CommandSender console = new CommandSender() {
        @Override
        public boolean hasPermission(String permission) {
            return true;
        }

        @Override
        public void sendMessage(Component message) {
            System.out.println("[to console] " + plain(message));
        }
    };
    private JavaPlugin plugin;

    /** Plugins keep their data under folder/plugins/NAME. */
    public StandInServer(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File(args.length > 0 ? args[0] : "."));
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            try {
                if (!server.run(line)) break;
            } catch (RuntimeException e) {
                System.out.println("[server] Cannot run '" + line + "': " + e);
            }
        }
        server.stop();
    }

    /** Reads plugin.yml, creates its main class, registers its commands and enables it. */
    @SuppressWarnings("unchecked")
    public void start() throws ReflectiveOperationException {
        Map<String, Object> yml = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        String name = (String) yml.get("name");
        ((Map<String, Object>) yml.getOrDefault("commands", Map.of())).keySet()
                .forEach(command -> commands.put(command, new PluginCommand()));
        ((Map<String, Map<String, Object>>) yml.getOrDefault("permissions", Map.of())).forEach((permission, p) -> {
            // Only a default of true is kept, so defaults such as not op give nothing to non-ops
            // here.
            if (Boolean.TRUE.equals(p.get("default"))) defaultPermissions.add(permission);
        });
        plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(name, new File(folder, "plugins/" + name), commands);
        plugin.onEnable();
    }

    public void stop() {
        plugin.onDisable();
    }

    /** Runs one console line, then lets one tick pass; false for stop. */
    public boolean run(String line) {
        String[] w = line.trim().split(" +");
        StandInPlayer player = w.length > 1 ? online.get(w[1]) : null;
        switch (w[0]) {
            case "stop" -> {
                return false;
            }
            // No join event is fired, unlike a server, which calls PlayerJoinEvent for plugins.
            case "join" -> online.put(w[1], new StandInPlayer(this, w[1], w.length > 2 && w[2].equals("op")));
            case "quit" -> {
                pluginManager.callEvent(new PlayerQuitEvent(player));
                player.closeInventory();
                player.quit();
                online.remove(w[1]);
                playedBefore.add(w[1]);
            }
            // Only the command names are read from plugin.yml, so aliases do not run a command
            // here.
            case "tab" -> command(w[1].equals("console") ? console : player, line.substring(line.indexOf('/') + 1), true);
            case "give" -> player.getInventory().addItem(new ItemStack(Material.matchMaterial(w[2]), w.length > 3 ? Integer.parseInt(w[3]) : 1));
            case "click" -> player.click(Integer.parseInt(w[2]), w.length > 3 ? ClickType.valueOf(w[3]) : ClickType.LEFT,
                    w.length > 4 ? Integer.parseInt(w[4]) : -1);
            case "drag" -> player.drag(new LinkedHashSet<>(Arrays.stream(w, 2, w.length).map(Integer::valueOf).toList()));
            case "close" -> player.closeInventory();
            case "show" -> player.show();
            default -> {
                if (w[0].startsWith("/")) command(console, line.trim().substring(1), false);
                else if (w.length > 1 && w[1].startsWith("/")) command(online.get(w[0]), line.substring(line.indexOf('/') + 1).trim(), false);
                else System.out.println("[server] Unknown line: " + line);
            }
        }
        // Time moves only here, one tick per console line, where a server runs twenty ticks a
        // second whatever is typed.
        scheduler.tick();
        return true;
    }

    /** Runs or completes a typed command; a trailing space completes an empty argument. */
    private void command(CommandSender sender, String text, boolean tab) {
        String[] words = text.split(" ", -1);
        // Looked up as typed, so case matters, unlike a server, which matches command names
        // case-insensitively.
        PluginCommand command = commands.get(words[0]);
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        if (command == null) System.out.println("[server] Unknown command: /" + words[0]);
        else if (tab) System.out.println("[tab] " + command.tabComplete(sender, words[0], args));
        else command.execute(sender, words[0], args);
    }

    boolean hasDefaultPermission(String permission) {
        return defaultPermissions.contains(permission);
    }

    boolean hasPlayedBefore(String name) {
        return playedBefore.contains(name);
    }

    static UUID uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public Player getPlayerExact(String name) {
        // Case matters here, while Bukkit's getPlayerExact ignores case.
        return online.get(name);
    }

    /** The online player, else one who is offline, known by the name's offline-mode UUID. */
    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        return online.containsKey(name) ? online.get(name) : new StandInPlayer(this, name, false).quit();
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return online.values();
    }

    @Override
    public Player getPlayer(UUID uuid) {
        return online.values().stream().filter(p -> p.getUniqueId().equals(uuid)).findFirst().orElse(null);
    }
}
