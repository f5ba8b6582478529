// Stand-in for a Minecraft server, not the real one: it loads one plugin jar, and lines typed on standard input
// make players join, quit, die and type commands. What a player or the console is told is printed after its name.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, Player> players = new HashMap<String, Player>();
	private final Map<String, Command> commands = new HashMap<String, Command>();
	private final CommandSender console = new CommandSender() {
		public String getName() {
			return "CONSOLE";
		}

		public void sendMessage(String message) {
			print("CONSOLE", message);
		}
	};
	private JavaPlugin plugin;

	// java org.bukkit.Server PLUGIN_JAR
	public static void main(String[] args) throws Exception {
		Server server = new Server();
		Bukkit.server = server;
		server.load(new File(args[0]));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			server.type(line.trim());
		}
		server.plugin.onDisable();
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/**
	 * This stub finds only an exact name, ignoring case. Bukkit's getPlayer also returns the best
	 * prefix match, so a partial name that finds a player there gives null here.
	 */
	public Player getPlayer(String name) {
		return players.get(name.toLowerCase());
	}

	public static void print(String receiver, String message) {
		System.out.println(receiver + ": " + message.replaceAll("\u00A7.", ""));
	}

	// Reads plugin.yml, creates the main class with plugins/<name>/ as its data folder and enables it.
	private void load(File jar) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, Server.class.getClassLoader());
		Map<String, Object> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		Map<String, Map<String, Object>> entries = (Map<String, Map<String, Object>>) description.get("commands");
		for (Map.Entry<String, Map<String, Object>> entry : entries.entrySet()) {
			commands.put(entry.getKey().toLowerCase(), new Command(entry.getKey(), String.valueOf(entry.getValue().get("usage"))));
		}
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new File("plugins", (String) description.get("name")), loader);
		plugin.onEnable();
	}

	private void type(String line) {
		String[] words = line.split(" +");
		if (line.startsWith("/")) {
			perform(console, line);
		} else if (words.length > 1 && words[0].equals("join")) {
			Player player = new Player(words[1]);
			players.put(words[1].toLowerCase(), player);
			pluginManager.callEvent(new PlayerJoinEvent(player));
		} else if (words.length < 2 || getPlayer(words[words[1].startsWith("/") ? 0 : 1]) == null) {
			System.out.println("No such line or player online: " + line);
		} else if (words[1].startsWith("/")) {
			perform(getPlayer(words[0]), line.substring(words[0].length()).trim());
		} else if (words[0].equals("quit")) {
			pluginManager.callEvent(new PlayerQuitEvent(getPlayer(words[1])));
			players.remove(words[1].toLowerCase());
		} else if (words[0].equals("kill")) {
			Player victim = getPlayer(words[1]);
			victim.setKiller(words.length > 2 ? getPlayer(words[2]) : null);
			pluginManager.callEvent(new PlayerDeathEvent(victim));
		} else if (words[0].equals("inventory")) {
			System.out.println(words[1] + " holds " + getPlayer(words[1]).getInventory());
		} else {
			System.out.println("No such line: " + line);
		}
	}

	// Routes "/label args..." to the plugin; false shows the usage, an exception is logged and the sender told.
	private void perform(CommandSender sender, String text) {
		String[] words = text.substring(1).split(" +");
		Command command = commands.get(words[0].toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command.");
			return;
		}
		try {
			if (!plugin.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
				sender.sendMessage(command.getUsage());
			}
		} catch (Exception e) {
			Logger.getLogger("Minecraft").log(Level.SEVERE, "Command " + text + " from " + sender.getName() + " failed", e);
			sender.sendMessage(ChatColor.RED + "An internal error occurred while performing this command.");
		}
	}
}
