// Stand-in for a Minecraft server: loads plug-ins through their plugin.yml, then joins players and
// drives them from console lines; see the README for the lines it takes.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final File root;
	private final PrintStream out;
	private final CommandSender console;
	private final PluginManager pluginManager = new PluginManager();
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final Map<String, JavaPlugin> commands = new HashMap<>();
	private final Map<String, Player> players = new LinkedHashMap<>();

	public Server(File root, PrintStream out) {
		this.root = root;
		this.out = out;
		console = message -> out.println("[console] " + ChatColor.stripColor(message));
	}

	public static void main(String[] args) throws Exception {
		new Server(new File("."), System.out).run(args, new BufferedReader(new InputStreamReader(System.in)));
	}

	/** Loads each plug-in jar or classes folder, reads console lines until stop, then disables them. */
	public void run(String[] jars, BufferedReader in) throws Exception {
		for (String jar : jars)
			load(new File(jar));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			try {
				if (!console(line.trim().split("\\s+")))
					console.sendMessage("Not understood: " + line);
			} catch (InvocationTargetException e) {
				out.println("[ERROR] " + e.getCause());
			} catch (RuntimeException e) {
				out.println("[ERROR] " + e);
			}
		}
		for (JavaPlugin plugin : plugins)
			plugin.onDisable();
	}

	private void load(File jar) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader());
		Map<String, Object> yml = new Yaml().load(loader.findResource("plugin.yml").openStream());
		String name = (String) yml.get("name");
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, name, new File(root, "plugins/" + name), out);
		for (Object command : ((Map<?, ?>) yml.get("commands")).keySet())
			commands.put((String) command, plugin);
		plugins.add(plugin);
		plugin.onEnable();
	}

	/** Carries out one console line; false when it is not understood. */
	private boolean console(String[] w) throws Exception {
		Player sender = players.get(w[0]), player = w.length > 1 ? players.get(w[1]) : null;
		if (w[0].startsWith("/")) {
			command(console, w);
		} else if (sender != null && sender.online && w.length > 1 && w[1].startsWith("/")) {
			command(sender, Arrays.copyOfRange(w, 1, w.length));
		} else if (w[0].equals("join") && w.length == 2) {
			if (player == null)
				players.put(w[1], player = new Player(w[1], out));
			player.online = true;
			pluginManager.callEvent(new PlayerJoinEvent(player));
		} else if (player == null || !player.online) {
			return false;
		} else if (w[0].equals("perm") && w.length == 3) {
			player.permissions.add(w[2]);
		} else if (w[0].equals("click") && (w.length == 2 || w.length == 3 && w[2].matches("block|left"))) {
			Action action = w.length == 2 ? Action.RIGHT_CLICK_AIR : w[2].equals("block") ? Action.RIGHT_CLICK_BLOCK : Action.LEFT_CLICK_AIR;
			pluginManager.callEvent(new PlayerInteractEvent(player, action));
		} else if (w[0].equals("use") && w.length == 3) {
			Player target = players.get(w[2]);
			pluginManager.callEvent(new PlayerInteractEntityEvent(player, target != null && target.online ? target : new Entity()));
		} else if (w[0].equals("hold") && w.length == 3 && w[2].matches("[0-8]")) {
			player.held = Integer.parseInt(w[2]);
		} else if (w[0].equals("turn") && w.length == 4) {
			player.location = new Location(Double.parseDouble(w[2]), Double.parseDouble(w[3]));
		} else if (w[0].equals("die")) {
			pluginManager.callEvent(new PlayerDeathEvent(player));
		} else if (w[0].equals("respawn")) {
			pluginManager.callEvent(new PlayerRespawnEvent(player));
		} else if (w[0].equals("quit")) {
			pluginManager.callEvent(new PlayerQuitEvent(player));
			player.leaveVehicle();
			player.eject();
			player.online = false;
		} else if (w[0].equals("show")) {
			for (int i = 0; i < 36; i++)
				if (player.getInventory().slots[i] != null)
					out.println(player + " " + i + ": " + player.getInventory().slots[i]);
			out.println(player + " held " + player.held + ", vehicle " + player.vehicle + ", passenger " + player.passenger + ", velocity " + player.getVelocity());
		} else {
			return false;
		}
		return true;
	}

	private void command(CommandSender sender, String[] w) {
		String name = w[0].substring(1);
		JavaPlugin plugin = commands.get(name.toLowerCase());
		// The value onCommand returns is ignored here; Bukkit sends the command's usage message
		// from plugin.yml when it is false.
		if (plugin == null)
			sender.sendMessage("Unknown command");
		else
			plugin.onCommand(sender, new Command(name), name, Arrays.copyOfRange(w, 1, w.length));
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public List<Player> getOnlinePlayers() {
		return players.values().stream().filter(player -> player.online).collect(Collectors.toList());
	}

	/**
	 * Returns nothing here; Bukkit's broadcastMessage returns how many received the message.
	 */
	public void broadcastMessage(String message) {
		for (Player player : getOnlinePlayers())
			player.sendMessage(message);
		console.sendMessage(message);
	}
}
