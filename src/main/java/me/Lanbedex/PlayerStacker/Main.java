/*
 * Bukkit plugin entry point that, on enable, writes the default config to disk, reloads it and
 * registers a PSFunction event listener built with this plugin instance. It handles two commands:
 * one prints an info banner to the calling player, and the other gives a stacking toggle item. The
 * toggle command is gated first by a permission and then by the stacker.enable config flag. Which
 * item it gives depends on the shared stacktrue list.
 */
package me.Lanbedex.PlayerStacker;

import java.util.ArrayList;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

	public String prefix = "§a[§2PlayerStacker§a] §a";
	public static Main plugin;
	public final Logger logger = Logger.getLogger("Minecraft");
	private PSFunction playerListener;
	/**
	 * Player names that givestacker reads to pick the toggle item; a listed name receives the
	 * "Disable stacking" item, any other name the "Enable stacking" one.
	 */
	public ArrayList<String> stacktrue = new ArrayList<>();

	@Override
	public void onEnable() {

		// Defaults are copied into the config and saved before the reload, so the reload reads a
		// file that already holds the default keys.
		this.loadConfig();
		this.reloadConfig();

		new PSFunction(this);

		this.playerListener = new PSFunction(this);

		getLogger().info("Plugins Enabled");

		PluginManager pm = this.getServer().getPluginManager();

		// Registers the instance kept in playerListener, so events reach that object.
		pm.registerEvents(playerListener, this);
		

	}

	public void loadConfig() {
		getConfig().options().copyDefaults(true);
		saveConfig();
	}


	@Override
	public void onDisable() {

		getLogger().info("Disabled or error has occured.");
		
	}

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Both command branches end at the final return true, so Bukkit never shows the usage
		// text; console senders get an error message instead.
		if (cmd.getName().equalsIgnoreCase("playerstacker")) {
			if (!(sender instanceof Player)) {
				sender.sendMessage(prefix + ChatColor.RED + "This command must be done by a player in-game.");
				return true;
			} 

			else {
				Player player = (Player) sender;

				player.sendMessage (ChatColor.RED + "[" + ChatColor.DARK_GREEN + "-------------------------------------------------------------------------" + ChatColor.RED + "]");
				player.sendMessage (ChatColor.RED + "["+ ChatColor.GREEN + "Version 5.0: Influenced from MinePlex" + ChatColor.RED + "]");
				player.sendMessage (ChatColor.RED + "[" + ChatColor.DARK_BLUE + "http://www.stackerserver.example" + ChatColor.RED + "]");
				player.sendMessage (ChatColor.RED + "[" + ChatColor.DARK_GREEN + "-------------------------------------------------------------------------" + ChatColor.RED + "]");
			}

		}
		
		

		if (cmd.getName().equalsIgnoreCase("givestacker")) {
			if (!(sender instanceof Player)) {
				sender.sendMessage(prefix + ChatColor.RED + "This command must be done by a player in-game.");
				return true;
			}

			else {
				Player player = (Player) sender;
				
				// The permission check runs before the config check, so players without the
				// permission never learn whether stacking is enabled.
				if (!(player.hasPermission("playerstacker.stackertool"))) {
					player.sendMessage(prefix + ChatColor.RED + "You don't have enough permissions!");
					return true;
				}
				// getBoolean yields false when stacker.enable is absent, which leads to the
				// not-enabled message.
				if (getConfig().getBoolean("stacker.enable"))
				{
					ItemStack greendye = new ItemStack(Material.INK_SACK, 1, (short) 10);
					ItemMeta metagreen = greendye.getItemMeta();
					metagreen.setDisplayName(ChatColor.GRAY + "Disable stacking");
					greendye.setItemMeta(metagreen);
					ItemStack graydye = new ItemStack(Material.INK_SACK, 1, (short) 8);
					ItemMeta metagray = graydye.getItemMeta();
					metagray.setDisplayName(ChatColor.GREEN + "Enable stacking");
					graydye.setItemMeta(metagray);
					
					// Only one of the two prepared items is added, chosen by list membership.
					if (stacktrue.contains(player.getName()))
					{
						player.getInventory().addItem(greendye);
					}
					else
					{
						player.getInventory().addItem(graydye);
					}
				}
				else
				{
					player.sendMessage(prefix + "You have the right permission but stackers are not enable in the config!");
				}
			}

		}

		return true;

	}

}
