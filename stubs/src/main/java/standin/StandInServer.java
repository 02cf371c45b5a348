// Stand-in for a Paper server, which no registry here serves: it loads one plugin jar, ticks 20 times
// a second, takes console lines and prints what a person on the server would notice.
package standin;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.locks.LockSupport;

import me.clip.placeholderapi.PlaceholderAPI;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.ComponentIteratorType;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server {

    /** Every line printed, in order. */
    public final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, StandInPlayer> players = new HashMap<>();
    private final Set<String> ops = new HashSet<>();
    private final List<ShapedRecipe> recipes = new ArrayList<>();
    private final JavaPlugin plugin;
    private volatile boolean running = true;

    private final CommandSender console = new CommandSender() {
        public String getName() { return "CONSOLE"; }
        public boolean hasPermission(String permission) { return true; }
        public void sendMessage(Component message) { message(getName(), message); }
    };

    /** Loads the plugin (a jar or a classes folder) with the data folder plugins/NAME under workDir, and enables it. */
    public StandInServer(File pluginFile, File workDir) throws Exception {
        Bukkit.setServer(this);
        PlaceholderAPI.EXPANSIONS.clear();
        // PlaceholderAPI always counts as installed, with no jar behind it, so
        // getPlugin("PlaceholderAPI") is never null here.
        pluginManager.addPlugin(() -> "PlaceholderAPI");
        ClassLoader loader = new URLClassLoader(new URL[] {pluginFile.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        ((Map<String, Object>) description.getOrDefault("commands", Map.of())).keySet()
                .forEach(command -> commands.put(command, new PluginCommand(command)));
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(workDir, "plugins/" + name), commands);
        pluginManager.addPlugin(plugin);
        plugin.onEnable();
    }

    @Override
    public PluginManager getPluginManager() { return pluginManager; }

    @Override
    public BukkitScheduler getScheduler() { return scheduler; }

    /**
     * Exact, case-sensitive name lookup; Paper's getPlayer(String) also accepts a case-insensitive
     * name prefix.
     */
    @Override
    public Player getPlayer(String name) { return players.get(name); }

    @Override
    public boolean addRecipe(ShapedRecipe recipe) { return recipes.add(recipe); }

    public void tick() { scheduler.tick(); }

    public void stop() {
        running = false;
        plugin.onDisable();
    }

    /** Runs one console line, as the server's main thread does. */
    public void line(String line) {
        String[] words = line.trim().split(" +");
        if (words[0].startsWith("/")) {
            command(console, words);
            return;
        }
        if (words.length > 1 && words[1].startsWith("/")) {
            command(player(words[0]), Arrays.copyOfRange(words, 1, words.length));
            return;
        }
        switch (words[0]) {
            case "join" -> {
                players.put(words[1], new StandInPlayer(words[1]));
                pluginManager.callEvent(new PlayerJoinEvent(player(words[1])));
            }
            case "quit" -> {
                pluginManager.callEvent(new PlayerQuitEvent(player(words[1])));
                players.remove(words[1]).online = false;
            }
            case "respawn" -> pluginManager.callEvent(new PlayerRespawnEvent(player(words[1])));
            case "world" -> pluginManager.callEvent(new PlayerChangedWorldEvent(player(words[1])));
            case "op" -> ops.add(words[1]);
            case "eat" -> eat(player(words[1]));
            case "craft" -> craft(player(words[1]), Arrays.copyOfRange(words, 2, 11));
            case "papi" -> print(PlaceholderAPI.setPlaceholders(player(words[1]), line.trim().split(" +", 3)[2]));
            case "stop" -> stop();
            default -> print("Unknown line: " + line);
        }
    }

    private StandInPlayer player(String name) {
        StandInPlayer player = players.get(name);
        if (player == null) throw new IllegalArgumentException("No player online named " + name);
        return player;
    }

    private void command(CommandSender sender, String[] words) {
        String label = words[0].substring(1);
        PluginCommand command = commands.get(label);
        if (command == null) throw new IllegalArgumentException("Unknown command " + label);
        // The executor's boolean is ignored and no permission from plugin.yml is checked; Paper
        // prints the usage message when it returns false.
        command.getExecutor().onCommand(sender, command, label, Arrays.copyOfRange(words, 1, words.length));
    }

    private void eat(StandInPlayer player) {
        if (player.items.isEmpty()) throw new IllegalArgumentException(player.name + " has nothing to eat");
        // Eats the first stack whatever its type; Paper fires this event only for an edible or
        // drinkable item in hand.
        ItemStack stack = player.items.get(0);
        PlayerItemConsumeEvent event = new PlayerItemConsumeEvent(player, stack);
        pluginManager.callEvent(event);
        if (event.isCancelled()) return;
        stack.setAmount(stack.getAmount() - 1);
        if (stack.getAmount() == 0) player.items.remove(0);
        print(player.name + " eats " + stack.getType());
    }

    /** The grid is row by row, a material name or - for an empty slot. */
    private void craft(StandInPlayer player, String[] grid) {
        for (ShapedRecipe recipe : recipes) {
            boolean matches = true;
            for (int i = 0; i < 9; i++) {
                // The shape must start at the top-left slot and is never mirrored; Paper also
                // matches a smaller shape shifted or mirrored in the grid.
                String row = i / 3 < recipe.getShape().length ? recipe.getShape()[i / 3] : "";
                Material wanted = i % 3 < row.length() ? recipe.getIngredientMap().get(row.charAt(i % 3)) : null;
                matches &= wanted == (grid[i].equals("-") ? null : Material.valueOf(grid[i].toUpperCase()));
            }
            if (matches) {
                // The result goes straight to the inventory and no ingredient is used up, unlike a
                // crafting table.
                player.getInventory().addItem(recipe.getResult());
                return;
            }
        }
        print("No recipe matches");
    }

    private void print(String line) {
        log.add(line);
        System.out.println(line);
    }

    private static String plain(Component component) { return PlainTextComponentSerializer.plainText().serialize(component); }

    /** Plain text, then each clickable part's action. */
    private void message(String receiver, Component message) {
        StringBuilder line = new StringBuilder(receiver + ": " + plain(message));
        for (Component part : message.iterable(ComponentIteratorType.DEPTH_FIRST)) {
            ClickEvent click = part.clickEvent();
            if (click != null) line.append(" [").append(click.action()).append(' ').append(click.value()).append(']');
        }
        print(line.toString());
    }

    private class StandInPlayer implements Player {

        private final String name;
        private final UUID uuid;
        private final List<ItemStack> items = new ArrayList<>();
        private boolean online = true;

        /** The UUID comes from the name, as on a server in offline mode. */
        StandInPlayer(String name) {
            this.name = name;
            this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        }

        public String getName() { return name; }

        public UUID getUniqueId() { return uuid; }

        public boolean isOnline() { return online; }

        /**
         * Ops have every permission and others none; Paper also grants non-ops each permission
         * whose default is true.
         */
        public boolean hasPermission(String permission) { return ops.contains(name); }

        public void sendMessage(Component message) { message(name, message); }

        public PlayerInventory getInventory() {
            return stacks -> {
                HashMap<Integer, ItemStack> rest = new HashMap<>();
                for (int i = 0; i < stacks.length; i++) {
                    ItemStack stack = stacks[i];
                    // 36 slots, a stack in each.
                    if (items.size() == 36) {
                        rest.put(i, stack);
                        continue;
                    }
                    // Stacks are never merged or split: Paper tops up matching stacks and splits
                    // amounts above the stack size, so 100 cookies would not stay one stack.
                    items.add(stack);
                    String text = name + " receives " + stack.getAmount() + " x " + stack.getType();
                    ItemMeta meta = stack.getItemMeta();
                    if (meta.displayName() != null) text += " \"" + plain(meta.displayName()) + "\"";
                    for (Component lore : meta.lore()) text += " | " + plain(lore);
                    print(text);
                }
                return rest;
            };
        }

        public AttributeInstance getAttribute(Attribute attribute) { return value -> print(name + " scale " + value); }

        public Location getLocation() { return new Location(0, 64, 0); }

        public World getWorld() {
            return new World() {
                public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {
                    print(count + " " + particle + " particles at " + location);
                }

                public Item dropItemNaturally(Location location, ItemStack item) {
                    print(item.getAmount() + " x " + item.getType() + " dropped at " + location);
                    // Returns null where Paper returns the spawned item entity.
                    return null;
                }
            };
        }

        public void playSound(Location location, String sound, float volume, float pitch) { print(name + " hears " + sound); }
    }

    private void run(String line) {
        try {
            line(line);
        } catch (RuntimeException e) {
            print(e.toString());
        }
    }

    /** Starts the server on the plugin jar in args[0]; console lines come from standard input. */
    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%n");
        StandInServer server = new StandInServer(new File(args[0]), new File("."));
        new Thread(() -> {
            Scanner in = new Scanner(System.in, StandardCharsets.UTF_8);
            while (in.hasNextLine()) {
                String line = in.nextLine();
                server.scheduler.runTask(null, () -> server.run(line));
                // A person types slower than this: what the line starts has time to come back.
                LockSupport.parkNanos(200_000_000L);
            }
            server.scheduler.runTask(null, server::stop);
        }).start();
        while (server.running) {
            try {
                server.tick();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            // A fixed 50 ms sleep, so ticks run slower than 20 a second when a tick takes time;
            // Paper subtracts the tick's own duration.
            Thread.sleep(50);
        }
        System.exit(0);
    }
}
