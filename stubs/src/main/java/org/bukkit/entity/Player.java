// Stand-in for Bukkit's Player: a player of the stand-in server; what it is told is printed.
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Player extends Entity implements CommandSender {
	public final Set<String> permissions = new HashSet<>();
	public boolean online;
	public int held;
	private final String name;
	private final PrintStream out;
	private final PlayerInventory inventory = new PlayerInventory();

	public Player(String name, PrintStream out) {
		this.name = name;
		this.out = out;
	}

	public String getName() {
		return name;
	}

	public boolean hasPermission(String node) {
		// Only nodes added with perm count here; Bukkit also honours permission defaults and op
		// status.
		return permissions.contains(node);
	}

	@Override
	public void sendMessage(String message) {
		out.println("[" + name + "] " + ChatColor.stripColor(message));
	}

	/**
	 * Does nothing here; Bukkit resends the inventory to the client.
	 */
	public void updateInventory() {
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public ItemStack getItemInHand() {
		ItemStack item = inventory.slots[held];
		return item != null ? item : new ItemStack(Material.AIR, 0, (short) 0);
	}

	public void setItemInHand(ItemStack item) {
		inventory.slots[held] = item;
	}

	@Override
	public String toString() {
		return name;
	}
}
