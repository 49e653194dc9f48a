// Stand-in for Bukkit's Entity: an id, a passenger and a vehicle, a velocity and a facing.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.util.Vector;

public class Entity {
	private static int lastId;
	private final int id = ++lastId;
	public Entity passenger, vehicle;
	public Location location = new Location(0, 0);
	private Vector velocity = new Vector(0, 0, 0);

	public int getEntityId() {
		return id;
	}

	public Entity getPassenger() {
		return passenger;
	}

	/** The new passenger leaves any vehicle it was on; a passenger already here is ejected. */
	public void setPassenger(Entity entity) {
		eject();
		entity.leaveVehicle();
		passenger = entity;
		entity.vehicle = this;
	}

	public void eject() {
		if (passenger != null)
			passenger.vehicle = null;
		passenger = null;
	}

	public void leaveVehicle() {
		if (vehicle != null)
			vehicle.eject();
	}

	public Vector getVelocity() {
		return velocity;
	}

	public void setVelocity(Vector velocity) {
		this.velocity = velocity;
	}

	public Location getLocation() {
		return location;
	}
}
