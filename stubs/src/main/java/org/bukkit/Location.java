// Stand-in for Bukkit's Location: only the facing, yaw and pitch in degrees.
package org.bukkit;

import org.bukkit.util.Vector;

public class Location {
	private final double yaw, pitch;

	public Location(double yaw, double pitch) {
		this.yaw = yaw;
		this.pitch = pitch;
	}

	/** Yaw 0 faces +z, yaw 90 faces -x; pitch 90 faces down. */
	public Vector getDirection() {
		double y = Math.toRadians(yaw), p = Math.toRadians(pitch);
		return new Vector(-Math.sin(y) * Math.cos(p), -Math.sin(p), Math.cos(y) * Math.cos(p));
	}
}
