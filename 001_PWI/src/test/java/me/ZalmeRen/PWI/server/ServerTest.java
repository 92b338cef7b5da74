/*
 * Gives every test a fresh ConsoleServer running the plug-in that the test class loader's
 * plugin.yml names, plus a Recorder listener that logs the plug-in's inventory events and can
 * refuse changes. start deletes plugins/ and calls Loader.c.reload() before starting, so onEnable
 * writes its files anew. restart runs stop on the old server, letting the plug-in store online
 * players, before a new one is built on the same files. Tests then send console lines through run
 * and compare the text that show prints.
 */
package me.ZalmeRen.PWI.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.ZalmeRen.PWI.Loader;
import me.ZalmeRen.PWI.Events.PlayerChangeGameModeInventoryEvent;
import me.ZalmeRen.PWI.Events.PlayerChangeWorldInventoryEvent;

import org.bukkit.Bukkit;
import org.bukkit.ConsoleServer;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.junit.jupiter.api.BeforeEach;

/**
 * Each test starts the stand-in server with the part's Loader, in target/ on an empty plugins/
 * folder, and records the part's events. 002_PWI compiles this folder too.
 */
public abstract class ServerTest {

	protected ConsoleServer server;
	/**
	 * The world left, for each PlayerChangeWorldInventoryEvent; the new mode, for each
	 * PlayerChangeGameModeInventoryEvent.
	 */
	protected final List<Object> events = new ArrayList<>();
	/**
	 * Whether the recorder cancels PlayerChangeGameModeInventoryEvent.
	 */
	protected boolean cancel;
	/**
	 * Whether the recorder, as another plug-in, cancels the game-mode change itself.
	 */
	protected boolean veto;

	/**
	 * A new Recorder is registered at each start; it reads cancel and veto at the moment each
	 * event arrives, so setting them affects the next line run.
	 */
	class Recorder implements Listener {
		@EventHandler
		public void world(PlayerChangeWorldInventoryEvent e) {
			events.add(e.getFrom().getName());
		}

		@EventHandler
		public void gameMode(PlayerChangeGameModeInventoryEvent e) {
			events.add(e.getNewGameMode());
			// It is set after recording, so a cancelled change still logs its mode.
			e.setCancelled(cancel);
		}

		@EventHandler
		public void veto(PlayerGameModeChangeEvent e) {
			// A cancelled PlayerGameModeChangeEvent makes ConsoleServer keep the old mode and
			// print "(change cancelled)".
			e.setCancelled(veto);
		}
	}

	@BeforeEach
	public void start() throws Exception {
		// delete copes with a missing folder: listFiles gives null there, and File.delete just
		// returns false.
		delete(new File("plugins"));
		Loader.c.reload();
		restart();
	}

	/**
	 * Stops the running server, if any, and starts a new one on the same files.
	 */
	protected void restart() throws ReflectiveOperationException {
		if (server != null)
			server.run("stop");
		server = new ConsoleServer(getClass().getClassLoader());
		// Registration must follow the new ConsoleServer, whose constructor replaces the
		// PluginManager and so drops the previous Recorder.
		Bukkit.getPluginManager().registerEvents(new Recorder(), Loader.loader);
	}

	private static void delete(File file) {
		// Children go first, because File.delete removes only an empty directory.
		File[] files = file.listFiles();
		if (files != null)
			for (File f : files)
				delete(f);
		file.delete();
	}

	protected String run(String... lines) {
		StringBuilder out = new StringBuilder();
		for (String line : lines)
			out.append(server.run(line));
		return out.toString();
	}

	/**
	 * Joins the player with two items, armor, an off-hand item, an ender chest item, changed stats
	 * and an effect, and gives what show prints.
	 */
	protected String equip(String name) {
		// Every value differs from a fresh player's (health 7, food 5, air 100, fire 40), so a
		// swap or restore shows in the printed text.
		run("join " + name, "give " + name + " DIAMOND 3", "give " + name + " APPLE 5", "give " + name + " DIAMOND_HELMET 1 armor",
				"give " + name + " SHIELD 1 offhand", "give " + name + " TORCH 2 enderchest", "set " + name + " health 7",
				"set " + name + " food 5", "set " + name + " level 4", "set " + name + " exp 0.5", "set " + name + " air 100",
				"set " + name + " fire 40", "effect " + name + " SPEED 600 1");
		return run("show " + name);
	}

	/**
	 * A change of Cid to CREATIVE is refused twice, once by cancelling this part's event and once by
	 * another plug-in cancelling the change itself; each time Cid stays in SURVIVAL with the kit.
	 */
	protected void assertRefusedChangesKeep(String kit) {
		// cancel is cleared before veto is set, so each refusal has one cause; JUnit makes a new
		// instance per test, so veto left true does not carry over.
		cancel = true;
		assertTrue(run("gamemode Cid CREATIVE").contains("SURVIVAL (change cancelled)"));
		assertEquals(kit, run("show Cid"));
		cancel = false;
		veto = true;
		assertTrue(run("gamemode Cid CREATIVE").contains("SURVIVAL (change cancelled)"));
		assertEquals(kit, run("show Cid"));
	}
}
