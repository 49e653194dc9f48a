// Stand-in for Bukkit's PlayerInventory: 36 slots, the first 9 the hotbar.
package org.bukkit.inventory;

import java.util.Arrays;

public class PlayerInventory {
	public final ItemStack[] slots = new ItemStack[36];

	/** Fills stacks equal but for amount up to 64, then empty slots in order; returns what is left. */
	public ItemStack addItem(ItemStack item) {
		int left = item.amount;
		for (int pass = 0; pass < 2; pass++)
			for (int i = 0; i < slots.length && left > 0; i++)
				if (pass == 0 ? item.isSimilar(slots[i]) : slots[i] == null) {
					int have = pass == 0 ? slots[i].amount : 0, put = Math.min(64 - have, left);
					slots[i] = item.withAmount(have + put);
					left -= put;
				}
		return left > 0 ? item.withAmount(left) : null;
	}

	public boolean contains(ItemStack item) {
		return Arrays.asList(slots).contains(item);
	}

	/** Empties every slot holding an exactly equal stack. */
	public void remove(ItemStack item) {
		for (int i = 0; i < slots.length; i++)
			if (item.equals(slots[i]))
				slots[i] = null;
	}

	/** Takes item's amount off stacks equal but for amount. */
	public void removeItem(ItemStack item) {
		int left = item.amount;
		for (int i = 0; i < slots.length && left > 0; i++)
			if (item.isSimilar(slots[i])) {
				int take = Math.min(left, slots[i].amount);
				slots[i] = slots[i].amount > take ? item.withAmount(slots[i].amount - take) : null;
				left -= take;
			}
	}
}
