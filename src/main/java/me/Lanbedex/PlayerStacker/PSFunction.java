/*
 * Lets players ride one another by right-clicking, with stacking switched on and off by two named
 * dyes (gray turns it on, green turns it off). Whether a player is stacking is the presence of
 * their name in the shared plugin.stacktrue collection; dye clicks add and remove names, and quit
 * or death can remove them. Both interact handlers run on every PlayerInteractEvent: onDyeClick
 * toggles the state, and onPlayerInteractEvent swaps dyes so the inventory matches it. Ride chains
 * are walked upward through getPassenger and downward by scanning every online player for the one
 * carrying a given player.
 */
package me.Lanbedex.PlayerStacker;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.util.Vector;

public class PSFunction implements Listener {
	public Main plugin;
	/**
	 * alertPlayers reads broadcast text from this reference, taken once at construction, while the
	 * handlers call plugin.getConfig() on every event.
	 */
	protected FileConfiguration config;

	public PSFunction(Main Instance) {
		this.plugin = Instance;
		this.config = plugin.getConfig();
	}
	
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event){
		Player player = event.getPlayer();
		//greendye instantiation
		ItemStack greendye = new ItemStack(Material.INK_SACK, 1, (short)10);
		// Held-item checks use equals on the whole stack, so a dye counts as this toggle only when
		// type, data value, amount and display name all match what is built here.
		ItemMeta metagreen = greendye.getItemMeta();
		metagreen.setDisplayName(ChatColor.GRAY + "Disable stacking");
		greendye.setItemMeta(metagreen);
		
		//graydye instantiation
		ItemStack graydye = new ItemStack(Material.INK_SACK, 1, (short)8);
		ItemMeta metagray = graydye.getItemMeta();
	    metagray.setDisplayName(ChatColor.GREEN + "Enable stacking");
	    graydye.setItemMeta(metagray);
	    
	    if (plugin.getConfig().getBoolean("stacker.join")){
			// The non-short-circuit | evaluates both contains calls but gives the same result as
			// ||; the gray dye is added only when neither toggle dye is already present, so
			// rejoining does not add another.
			if (!(player.getInventory().contains(graydye) | player.getInventory().contains(greendye))){
				player.getInventory().addItem(graydye);
				player.updateInventory();
			}
	    }
	}
	@EventHandler
	public void onPlayerRespawn(PlayerRespawnEvent event){
		
	}
	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent event) {
		Player player = event.getPlayer();
		// Removing the name means a player who rejoins starts with stacking off.
		if(plugin.stacktrue.contains(player.getName())){
			plugin.stacktrue.remove(player.getName());
		}
	}
	
	@EventHandler
	public void onPlayerDeathEvent(PlayerDeathEvent event) {
		Entity check = event.getEntity();
		
		//greendye instantiation
		ItemStack greendye = new ItemStack(Material.INK_SACK, 1, (short)10);
		ItemMeta metagreen = greendye.getItemMeta();
		metagreen.setDisplayName(ChatColor.GRAY + "Disable stacking");
		greendye.setItemMeta(metagreen);
		
		//graydye instantiation
		ItemStack graydye = new ItemStack(Material.INK_SACK, 1, (short)8);
		ItemMeta metagray = graydye.getItemMeta();
	    metagray.setDisplayName(ChatColor.GREEN + "Enable stacking");
	    graydye.setItemMeta(metagray);
	    
		if (check instanceof Player){
			// With resetondeath set, removing the name switches stacking off; otherwise the player
			// is given a green dye, which is the item for stacking that is on.
			if (plugin.getConfig().getBoolean("stacker.resetondeath")){
				String playername = ((Player) check).getName();
				plugin.stacktrue.remove(playername);
				((Player) check).sendMessage(plugin.prefix + ChatColor.YELLOW + "Your Stack status is true again because of your death.");
			} else {
				Player player = event.getEntity();
				player.getInventory().addItem(greendye);
				player.updateInventory();
			}
		}
	}
	
	@EventHandler
	public void onDyeClick(PlayerInteractEvent event){
		Player player = event.getPlayer();
		
		// Any interaction by a stacking player who carries someone first tries to eject that
		// passenger, which mplEjectPassenger only does with the eject permission.
		if (plugin.stacktrue.contains(player.getName())){
			if (player.getPassenger() != null){
				mplEjectPassenger(player, player.getPassenger());
			}
		}
		
		ItemStack greendye = new ItemStack(Material.INK_SACK, 1, (short)10);
		ItemMeta metagreen = greendye.getItemMeta();
		metagreen.setDisplayName(ChatColor.GRAY + "Disable stacking");
		greendye.setItemMeta(metagreen);
		
		//graydye instantiation
		ItemStack graydye = new ItemStack(Material.INK_SACK, 1, (short)8);
		ItemMeta metagray = graydye.getItemMeta();
	    metagray.setDisplayName(ChatColor.GREEN + "Enable stacking");
	    graydye.setItemMeta(metagray);
	    
		//if item is green dye
		if (player.getItemInHand().equals(greendye)){
			if (event.getAction().equals(Action.RIGHT_CLICK_AIR) || event.getAction().equals(Action.RIGHT_CLICK_BLOCK)){
				if (plugin.stacktrue.contains(player.getName())){
					plugin.stacktrue.remove(player.getName());
					
					//remove any green dyes that are in your inventory
					player.getInventory().remove(greendye);
					
					//give one gray dye, and then set it in the empty hand
					player.setItemInHand(graydye);
					
					//message
					player.sendMessage(plugin.prefix + ChatColor.GRAY + "You have turned off stacking!");
				}
			} 
		//if item is gray dye
		} else if (player.getItemInHand().equals(graydye)){
			// Turning stacking on with a passenger aboard ejects the passenger first; in both
			// branches the name is added only if it is not already present.
			if (event.getAction().equals(Action.RIGHT_CLICK_AIR) || event.getAction().equals(Action.RIGHT_CLICK_BLOCK)){
				//Is anyone riding you?
				if (player.getPassenger() == null)
				{
					if (!plugin.stacktrue.contains(player.getName())){
						plugin.stacktrue.add(player.getName());
						
						//remove any gray dyes are in your inventory
						player.getInventory().remove(graydye);
						
						//give one green dye, and then set it in the empty hand
						player.setItemInHand(greendye);
						
						//message
						player.sendMessage(plugin.prefix + ChatColor.GREEN + "You have turned on stacking!");
					}
				}
				//if yes, eject the passenger
				else {
					if (!plugin.stacktrue.contains(player.getName())){
						mplEjectPassenger(player, player.getPassenger());
						plugin.stacktrue.add(player.getName());
						
						//remove any gray dyes are in your inventory
						player.getInventory().remove(graydye);
						
						//give one green dye, and then set it in the empty hand
						player.setItemInHand(greendye);
						
						//message
						player.sendMessage(plugin.prefix + ChatColor.GREEN + "You have turned on stacking!");
					}
				}
			}
		}
	}
	
	
	/**
	 * Sync inventory with stacking functions
	 * @category InventoryUpdate
	 */
	@EventHandler
	public void onPlayerInteractEvent(PlayerInteractEvent event){
		
		// Reconciles dyes with stacktrue: a stacker holding gray gets it swapped for green and a
		// non-stacker holding green gets it swapped for gray; if both colors remain, one of each
		// is removed and the one matching the state is added back.
		Player player = event.getPlayer();
		
		//greendye instantiation
		ItemStack greendye = new ItemStack(Material.INK_SACK, 1, (short)10);
		ItemMeta metagreen = greendye.getItemMeta();
		metagreen.setDisplayName(ChatColor.GRAY + "Disable stacking");
		greendye.setItemMeta(metagreen);
		
		//graydye instantiation
		ItemStack graydye = new ItemStack(Material.INK_SACK, 1, (short)8);
		ItemMeta metagray = graydye.getItemMeta();
	    metagray.setDisplayName(ChatColor.GREEN + "Enable stacking");
	    graydye.setItemMeta(metagray);
	    
		if (plugin.stacktrue.contains(player.getName())){
			if (player.getInventory().contains(graydye)){
				player.sendMessage("We are changing your gray dye to green");
				//remove one gray dye
				player.getInventory().removeItem(graydye);

				//give one green dye to the player
				player.getInventory().addItem(greendye);
			}
		}
		if (!plugin.stacktrue.contains(player.getName())){
		    if (player.getInventory().contains(greendye)){
		    	player.sendMessage("We are changing your green dye to gray");
		    	//remove one green dye
				player.getInventory().removeItem(greendye);
				player.sendMessage("REMOVING");
				//give one gray dye to the player
				player.getInventory().addItem(graydye);
				player.sendMessage("ADDED GRAY DYE");
				player.updateInventory();
		    }
		}
		// Example: a non-stacker with one gray and one green dye loses one of each and then gets a
		// single gray back.
		if (player.getInventory().contains(greendye)){
			if (player.getInventory().contains(graydye)){
				//remove one gray dye from your inventory
				player.getInventory().removeItem(graydye);
				
				//remove one green dye from your inventory
				player.getInventory().removeItem(greendye);
				
				//update the inventory
				player.updateInventory();
				
				//if player is a stacker
				if (plugin.stacktrue.contains(player.getName())){
					//add a green dye to his/her inventory
					player.getInventory().addItem(greendye);
				}
				
				//if player isn't a stacker
				else {
					//add a gray dye to his/her inventory
					player.getInventory().addItem(graydye);
					player.updateInventory();
				}
			}
		}
	}

	@EventHandler
	public void onPlayerInteractEntity(PlayerInteractEntityEvent event) {
		// Only clicks on players start ejecting or stacking.
		if (!(event.getRightClicked() instanceof Player))
			{
				return;
			}
		
		Player rider = event.getPlayer();

		// Clicking your own current passenger launches them instead of stacking.
		if (mplEjectPassenger(rider, event.getRightClicked()))
		{
			return;
		}
		
		// The clicker needs the stack permission and must carry nobody, so getLastPassenger(rider)
		// below returns the clicker itself.
		if (!playerCanRide(rider))
		{
			return;
		}
		
		// A clicker who is riding someone makes that carrier throw off everyone on them rather
		// than stacking.
		Player vehicle = getVehicle(rider);
		if (vehicle == null){
			
			vehicle = (Player) event.getRightClicked();
			// Permission is checked on the bottom of the clicked player's chain, not on the
			// clicked player.
			Player mpl = getRootVehicle(vehicle);

			if (mpl.hasPermission("playerstacker.stack")) {
				if (plugin.stacktrue.contains(rider.getName())){
					if (plugin.stacktrue.contains(vehicle.getName())){
						getLastPassenger(rider).setPassenger(vehicle);
						// After setPassenger, getLastPassenger walks up to the top of the newly
						// added chain, so the messages name that topmost player.
						rider.sendMessage(plugin.prefix + "You have stacked " + getLastPassenger(rider).getName() + "!");
						getLastPassenger(rider).sendMessage(plugin.prefix + ChatColor.BLUE + rider.getName() + " has stacked you!");
						alertPlayers(rider, mpl, "message"); //to alert all players of the stack!
					} else {
						rider.sendMessage(plugin.prefix + ChatColor.GRAY + "That player does not have stacking on!");
					}
					
				} else {
					rider.sendMessage(plugin.prefix + ChatColor.GRAY + "You do not have stacking on!");
				}
			}
		} else {
			vehicle.eject();
		}
	}
	
	private boolean playerCanRide(Player player) {
		if (player.hasPermission("playerstacker.stack") && player.getPassenger() == null)
			return true;
		else
			return false;
	}

	private void shootThemAcrossTheMap(Player mpl, Entity passenger) {
		passenger.leaveVehicle();
		Vector oneDirectionIsBad = mpl.getLocation().getDirection(); 
		// Horizontal speed is three times the look vector and Y is overwritten; e.g. a still
		// carrier (vertical velocity 0) looking level north sends the passenger at (0, 1.4, -3).
		oneDirectionIsBad.multiply(3).setY(mpl.getVelocity().getY() + 1.4);
		passenger.setVelocity(oneDirectionIsBad);
	}

	private boolean mplEjectPassenger(Player mpl, Entity passenger) {
		// The ejected entity must be exactly the carrier's current passenger, and it is cast to
		// Player for the message.
		if (mpl.hasPermission("playerstacker.eject") && passenger.equals(mpl.getPassenger())) {

			mpl.sendMessage(plugin.prefix + "You ejected your stackers!");
			
			((Player)passenger).sendMessage(plugin.prefix + mpl.getName() + " ejected you!");
			
			shootThemAcrossTheMap(mpl, passenger);
			return true;
		}
		return false;
	}

	private Player getRootVehicle(Player passenger) {
		Player top = passenger;
		
		// Each step calls getVehicle, a full scan of online players, so the cost is stack height
		// times player count.
		while ((getVehicle(top)) != null) {
			top = getVehicle(top);
		}
		return top;
	}

	private Player getLastPassenger(Player vehicle) {
		// Climbing stops at the first missing or non-player passenger.
		while (vehicle.getPassenger() != null && vehicle.getPassenger() instanceof Player)
			vehicle = (Player) vehicle.getPassenger();
		return vehicle;
	}

	private Player getVehicle(Player passenger) {
		for (Player mpl: plugin.getServer().getOnlinePlayers()) {
			Entity mplPassenger = mpl.getPassenger();
			// Matches by entity id against each online player's passenger; returns null if no
			// online player carries this one.
			if (mplPassenger instanceof Player && mplPassenger.getEntityId() == passenger.getEntityId())
			{
					return mpl;
			}
		}
		return null;
	}
	
	private void alertPlayers(Player passenger, Player mpl, String message){
		// The argument is a config key, replaced here by its text; <player> and <mpl> are
		// substituted, and an empty value suppresses the broadcast.
		message = config.getString(message);
		if (!message.isEmpty())
			plugin.getServer().broadcastMessage(message.replace("<player>", passenger.getName()).replace("<mpl>", mpl.getName()));
	}

}
