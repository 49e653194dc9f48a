// Stand-in for Bukkit's ItemStack. The inventory replaces a stack rather than changing it, so one
// that a plug-in keeps stays as it made it.
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
	private final Material material;
	final int amount;
	private final short damage;
	private String name;

	public ItemStack(Material material, int amount, short damage) {
		this.material = material;
		this.amount = amount;
		this.damage = damage;
	}

	public ItemMeta getItemMeta() {
		ItemMeta meta = new ItemMeta();
		meta.setDisplayName(name);
		return meta;
	}

	public void setItemMeta(ItemMeta meta) {
		name = meta.displayName;
	}

	/** Equal but for the amount. */
	boolean isSimilar(ItemStack item) {
		return item != null && material == item.material && damage == item.damage && Objects.equals(name, item.name);
	}

	ItemStack withAmount(int amount) {
		ItemStack item = new ItemStack(material, amount, damage);
		item.name = name;
		return item;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ItemStack && isSimilar((ItemStack) o) && amount == ((ItemStack) o).amount;
	}

	@Override
	public int hashCode() {
		return Objects.hash(material, amount, damage, name);
	}

	@Override
	public String toString() {
		return material + ":" + damage + " x" + amount + (name == null ? "" : " \"" + ChatColor.stripColor(name) + "\"");
	}
}
