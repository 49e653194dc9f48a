/*
 * Checks the plug-in by feeding scripted lines (join, perm, click, use, turn, die, quit, show, and
 * slash commands from a player or the console) to Server.run and matching the printed text.
 * Players and stacking state last for one run only, while plugins/PlayerStacker/config.yml stays
 * between the runs of a test. Tests that need other settings therefore run once, overwrite the
 * saved config and run again.
 */
package me.Lanbedex.PlayerStacker;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs the plug-in from target/classes in the stand-in server, as its start does, in a fresh folder. */
public class PlayerStackerTest {
	/**
	 * Gives alice and bob playerstacker.stack and right-clicks once each with the dye handed out
	 * on join, which turns stacking on for both.
	 */
	private static final String PREPARE = "join alice\njoin bob\nperm alice playerstacker.stack\nperm bob playerstacker.stack\nclick alice\nclick bob\n";
	private static final String STACK = PREPARE + "use alice bob\n";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String run(String lines) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// When the reader runs out after the last line, the loop ends just as it does on stop, so
		// plug-ins are still disabled.
		new Server(folder.getRoot(), new PrintStream(out, true)).run(new String[] { "target/classes" }, new BufferedReader(new StringReader(lines)));
		return out.toString();
	}

	/**
	 * Files.write does not create plugins/PlayerStacker, so text can only be written after a run
	 * has saved the config there; keys the text leaves out are then read from the plug-in's
	 * defaults.
	 */
	private File config(String yaml) throws Exception {
		File file = new File(folder.getRoot(), "plugins/PlayerStacker/config.yml");
		if (yaml != null)
			Files.write(file.toPath(), yaml.getBytes());
		return file;
	}

	@Test
	public void enableSavesTheConfigAndReadsItsEditedValue() throws Exception {
		String out = run("stop");
		assertTrue(out.contains("[INFO] [PlayerStacker] Plugins Enabled") && out.contains("[PlayerStacker] Disabled or error has occured."));
		assertTrue(new String(Files.readAllBytes(config(null).toPath())).contains("enable: true\n  join: true\n  resetondeath: false\nmessage: <player> has stacked <mpl>!"));
		config("stacker: {enable: false}");
		assertTrue(run("join alice\nperm alice playerstacker.stackertool\nalice /givestacker").contains("stackers are not enable in the config!"));
	}

	@Test
	public void playerstackerShowsTheBannerToPlayersOnly() throws Exception {
		String out = run("join alice\nalice /playerstacker\n/playerstacker");
		assertTrue(out.contains("[alice] [Version 5.0: Influenced from MinePlex]"));
		assertTrue(out.contains("[console] [PlayerStacker] This command must be done by a player in-game."));
	}

	@Test
	public void givestackerGivesTheDyeOfThePlayersState() throws Exception {
		String out = run("join alice\njoin bob\nalice /givestacker\nperm alice playerstacker.stackertool\nperm bob playerstacker.stackertool\n"
				+ "alice /givestacker\nclick bob\nbob /givestacker\nshow alice\nshow bob\n/givestacker");
		assertTrue(out.contains("[alice] [PlayerStacker] You don't have enough permissions!"));
		// Both show x2 because the given dye merges into the one from join; bob's has damage 10
		// and reads Disable stacking because his click turned stacking on.
		assertTrue(out.contains("alice 0: INK_SACK:8 x2 \"Enable stacking\"") && out.contains("bob 0: INK_SACK:10 x2 \"Disable stacking\""));
		assertTrue(out.contains("[console] [PlayerStacker] This command must"));
	}

	@Test
	public void joinGivesAGrayDyeUnlessAToggleDyeIsHeld() throws Exception {
		// After quit and rejoin, slot 0 still holds one dye and the held line follows at once, so
		// no second dye was given.
		assertTrue(run("join alice\nquit alice\njoin alice\nshow alice").contains("alice 0: INK_SACK:8 x1 \"Enable stacking\"\nalice held"));
		config("stacker: {join: false}");
		assertFalse(run("join alice\nshow alice").contains("alice 0:"));
	}

	@Test
	public void rightClickWithTheDyeTogglesStacking() throws Exception {
		String out = run("join alice\nclick alice left\nclick alice\nshow alice\nclick alice block\nshow alice");
		// The [^!]* before the first toggle message means the left click printed nothing ending in
		// !.
		assertTrue(out.matches("(?s)[^!]*turned on stacking!\nalice 0: INK_SACK:10 x1 [^!]*turned off stacking!\nalice 0: INK_SACK:8 x1 .*"));
	}

	@Test
	public void clicksKeepTheDyesInStepWithTheState() throws Exception {
		String out = run("join alice\ndie alice\nclick alice\nquit alice\njoin alice\nclick alice\nshow alice");
		assertTrue(out.contains("[alice] We are changing your green dye to gray"));
		assertTrue(out.contains("alice 0: INK_SACK:8 x1 \"Enable stacking\"\nalice held"));
	}

	@Test
	public void stackingBroadcastsTheConfiguredMessage() throws Exception {
		String out = run(STACK + "show alice");
		// Personal messages come first, then the broadcast goes to online players in join order
		// and to the console last, as Server.broadcastMessage sends it.
		assertTrue(out.contains("[alice] [PlayerStacker] You have stacked bob!\n[bob] [PlayerStacker] alice has stacked you!\n"
				+ "[alice] alice has stacked bob!\n[bob] alice has stacked bob!\n[console] alice has stacked bob!"));
		assertTrue(out.contains("passenger bob"));
		config("message: ''");
		out = run(STACK);
		assertTrue(out.contains("You have stacked bob!") && !out.contains("] alice has stacked bob!") && !out.contains("ERROR"));
	}

	@Test
	public void stackingIsRefusedOrIgnored() throws Exception {
		String out = run("join alice\njoin bob\njoin carol\nperm alice playerstacker.stack\nperm bob playerstacker.stack\n"
				+ "use alice bob\nclick alice\nuse alice bob\nuse alice pig\nclick carol\nuse alice carol\nshow alice");
		// Traced: the first use is refused because alice's stacking is off, the next because bob's
		// is off; the pig becomes a plain entity and prints nothing; carol, with stacking on but
		// no playerstacker.stack, is not stacked and nothing is printed.
		assertTrue(out.matches("(?s).*You do not have stacking on!\n.*turned on stacking!\n.*That player does not have stacking on!\n[^\n]*turned on stacking!\nalice 0: [^\n]*\nalice held 0, vehicle null, passenger null.*"));
		assertTrue(run(STACK + "use bob alice\nshow alice").contains("alice held 0, vehicle null, passenger null"));
	}

	@Test
	public void ejectThrowsThePassengerTheWayTheCarrierFaces() throws Exception {
		String out = run(STACK + "perm alice playerstacker.eject\nuse alice bob\nshow bob\nturn alice 90 0\nuse alice bob\nclick alice\nshow bob");
		// Location.getDirection gives (0, 0, 1) at yaw 0 and (-1, 0, 0) at yaw 90, so the expected
		// velocities are these times 3 with a y of 1.4.
		assertTrue(out.contains("You ejected your stackers!\n[bob] [PlayerStacker] alice ejected you!\nbob 0: INK_SACK:10 x1 \"Disable stacking\"\n"
				+ "bob held 0, vehicle null, passenger null, velocity (0.0, 1.4, 3.0)"));
		assertTrue(out.contains("vehicle null, passenger null, velocity (-3.0, 1.4, 0.0)"));
	}

	@Test
	public void ejectNeedsThePermissionAndComesOnTurningStackingOn() throws Exception {
		String out = run(STACK + "use alice bob\nclick alice\nshow bob\nperm alice playerstacker.eject\nclick alice\nshow bob");
		// The [^j]* rules out an ejected message while alice lacks playerstacker.eject; once she
		// has it, turning stacking on ejects bob.
		assertTrue(out.matches("(?s)[^j]*turned off stacking!\n[^\n]*\nbob held 0, vehicle alice.*alice ejected you!\n[^\n]*turned on stacking!\n[^\n]*\nbob held 0, vehicle null.*"));
	}

	@Test
	public void deathResetsStackingOrGivesAGreenDye() throws Exception {
		// With resetondeath at its default of false, dying with stacking on leaves two damage-10
		// dyes.
		assertTrue(run("join alice\nclick alice\ndie alice\nshow alice").contains("alice 0: INK_SACK:10 x2"));
		config("stacker: {resetondeath: true}");
		assertTrue(run(PREPARE + "die alice\nuse alice bob").contains("Your Stack status is true again because of your death.\n[alice] [PlayerStacker] You do not have stacking on!"));
	}

	@Test
	public void quitDropsTheStackingState() throws Exception {
		assertTrue(run(PREPARE + "quit alice\njoin alice\nuse alice bob").contains("[alice] [PlayerStacker] You do not have stacking on!"));
	}
}
