// Stand-in for the host, a Minecraft server: loads one plug-in and drives players from console lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import me.ZalmeRen.TheAPI.TheAPI;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Run in a folder that holds (or gets) plugins/: java -jar stubs.jar plugin.jar. Tests drive the
 * same class with run(line).
 */
public class ConsoleServer {

	private static final StringBuilder out = new StringBuilder();
	private static final CommandSender console = new CommandSender() {
		@Override
		public boolean hasPermission(String permission) {
			return true;
		}

		@Override
		public void sendMessage(String message) {
			print(message);
		}
	};
	private final Map<String, World> worlds = new HashMap<>();
	private final JavaPlugin plugin;

	/**
	 * A new start: no one online, no listeners, TheAPI's users read again; then the plug-in named
	 * by the loader's plugin.yml is created and enabled.
	 */
	public ConsoleServer(ClassLoader loader) throws ReflectiveOperationException {
		Bukkit.players.clear();
		Bukkit.pluginManager = new PluginManager();
		TheAPI.clearUsers();
		String main = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml")).getMain();
		plugin = (JavaPlugin) loader.loadClass(main).getDeclaredConstructor().newInstance();
		// Only onEnable runs; a Bukkit server calls every plug-in's onLoad before enabling it.
		plugin.onEnable();
		print("Enabled " + main + " v" + plugin.getDescription().getVersion());
	}

	public static void main(String[] args) throws Exception {
		PrintStream stdout = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
		ConsoleServer server = new ConsoleServer(new URLClassLoader(new URL[] { new File(args[0]).toURI().toURL() }, ConsoleServer.class.getClassLoader()));
		stdout.print(take());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("stop"))
			try {
				stdout.print(server.run(line));
			} catch (Exception e) {
				stdout.print(take());
				stdout.println(e instanceof IllegalArgumentException ? e.getMessage() : "Error: " + e);
			}
		stdout.print(server.run("stop"));
	}

	public static void print(String line) {
		out.append(line).append('\n');
	}

	private static String take() {
		String text = out.toString();
		out.setLength(0);
		return text;
	}

	/**
	 * Runs one console line and gives what it printed. A wrong name or argument throws an
	 * IllegalArgumentException that says so.
	 */
	public String run(String line) {
		String[] a = line.trim().split("\\s+");
		switch (a[0]) {
		case "join":
			Player joined = new Player(a[1], world(a.length > 2 ? a[2] : "world"));
			Bukkit.players.put(a[1], joined);
			Bukkit.getPluginManager().callEvent(new PlayerJoinEvent(joined));
			print(a[1] + " joined " + joined.getWorld().getName());
			break;
		case "quit":
			Bukkit.getPluginManager().callEvent(new PlayerQuitEvent(player(a[1])));
			Bukkit.players.remove(a[1]);
			print(a[1] + " left");
			break;
		case "tp":
			Player p = player(a[1]);
			World from = p.getWorld();
			p.setWorld(world(a[2]));
			Bukkit.getPluginManager().callEvent(new PlayerChangedWorldEvent(p, from));
			print(a[1] + " is in " + a[2]);
			break;
		case "gamemode":
			// The event fires even for the mode the player already has; Bukkit fires it, and
			// changes the mode, only when the new mode differs.
			PlayerGameModeChangeEvent change = new PlayerGameModeChangeEvent(player(a[1]), parse(GameMode.class, a[2]));
			Bukkit.getPluginManager().callEvent(change);
			if (!change.isCancelled())
				player(a[1]).setGameMode(change.getNewGameMode());
			print(a[1] + " is in " + player(a[1]).getGameMode() + (change.isCancelled() ? " (change cancelled)" : ""));
			break;
		case "give":
			give(player(a[1]), new ItemStack(parse(Material.class, a[2]), a.length > 3 ? Integer.parseInt(a[3]) : 1), a.length > 4 ? a[4] : "inventory");
			break;
		case "effect":
			PotionEffectType type = PotionEffectType.getByName(a[2].toUpperCase());
			if (type == null)
				throw new IllegalArgumentException("Unknown type: " + a[2]);
			player(a[1]).addPotionEffect(new PotionEffect(type, Integer.parseInt(a[3]), Integer.parseInt(a[4])));
			break;
		case "set":
			set(player(a[1]), a[2], a[3]);
			break;
		case "show":
			show(player(a[1]));
			break;
		case "cmd":
			CommandSender sender = a[1].equals("console") ? console : player(a[1]);
			if (!plugin.getDescription().getCommands().containsKey(a[2]))
				throw new IllegalArgumentException("Unknown command: " + a[2]);
			// onCommand is called directly, with no test of a permission set for the command in
			// plugin.yml, which Bukkit's PluginCommand makes before its executor runs.
			plugin.onCommand(sender, new Command(a[2]), a[2], Arrays.copyOfRange(a, 3, a.length));
			break;
		case "stop":
			// Only onDisable runs; Bukkit's disablePlugin also unregisters the plug-in's
			// listeners, which here stay until the next ConsoleServer replaces the PluginManager.
			plugin.onDisable();
			print("Server stopped");
			break;
		default:
			throw new IllegalArgumentException("Unknown command: " + a[0] + " (join, quit, tp, gamemode, give, effect, set, show, cmd, stop)");
		}
		return take();
	}

	public Player player(String name) {
		Player player = Bukkit.players.get(name);
		if (player == null)
			throw new IllegalArgumentException("Unknown player: " + name);
		return player;
	}

	private World world(String name) {
		// Any name makes an empty world on first use, unlike a Bukkit server, where a player can
		// be sent only to a world already loaded.
		return worlds.computeIfAbsent(name, World::new);
	}

	private static <T extends Enum<T>> T parse(Class<T> type, String name) {
		try {
			return Enum.valueOf(type, name.toUpperCase());
		} catch (IllegalArgumentException e) {
			throw new IllegalArgumentException("Unknown " + type.getSimpleName().toLowerCase() + ": " + name);
		}
	}

	private static void give(Player p, ItemStack item, String where) {
		PlayerInventory inv = p.getInventory();
		switch (where) {
		case "inventory":
			inv.setContents(add(inv.getContents(), item));
			break;
		case "armor":
			inv.setArmorContents(add(inv.getArmorContents(), item));
			break;
		case "offhand":
			inv.setItemInOffHand(item);
			break;
		case "enderchest":
			p.getEnderChest().setContents(add(p.getEnderChest().getContents(), item));
			break;
		default:
			throw new IllegalArgumentException("Unknown place: " + where + " (inventory, armor, offhand, enderchest)");
		}
		print("Gave " + item + " to " + p.getName() + " (" + where + ")");
	}

	private static ItemStack[] add(ItemStack[] items, ItemStack item) {
		for (int i = 0; i < items.length; i++)
			if (items[i] == null) {
				items[i] = item;
				return items;
			}
		throw new IllegalArgumentException("No empty slot there");
	}

	private static void set(Player p, String stat, String value) {
		switch (stat) {
		case "health":
			p.setHealth(Double.parseDouble(value));
			break;
		case "food":
			p.setFoodLevel(Integer.parseInt(value));
			break;
		case "level":
			p.setLevel(Integer.parseInt(value));
			break;
		case "exp":
			p.setExp(Float.parseFloat(value));
			break;
		case "air":
			p.setRemainingAir(Integer.parseInt(value));
			break;
		case "fire":
			p.setFireTicks(Integer.parseInt(value));
			break;
		default:
			throw new IllegalArgumentException("Unknown stat: " + stat + " (health, food, level, exp, air, fire)");
		}
		print(p.getName() + " " + stat + " = " + value);
	}

	private static void show(Player p) {
		print("world " + p.getWorld().getName() + ", mode " + p.getGameMode());
		print("health " + p.getHealth() + ", food " + p.getFoodLevel() + ", level " + p.getLevel() + ", exp " + p.getExp()
				+ ", air " + p.getRemainingAir() + ", fire " + p.getFireTicks());
		print("inventory" + slots(p.getInventory().getContents()));
		print("armor" + slots(p.getInventory().getArmorContents()));
		print("offhand " + p.getInventory().getItemInOffHand());
		print("enderchest" + slots(p.getEnderChest().getContents()));
		print("effects " + p.getActivePotionEffects());
	}

	private static String slots(ItemStack[] items) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < items.length; i++)
			if (items[i] != null)
				text.append(" ").append(i).append(":").append(items[i]);
		return text.length() == 0 ? " empty" : text.toString();
	}
}
