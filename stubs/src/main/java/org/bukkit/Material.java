// Stand-in for Bukkit's Material: the dye, and AIR for an empty hand.
package org.bukkit;

public enum Material {
	AIR, INK_SACK
}
