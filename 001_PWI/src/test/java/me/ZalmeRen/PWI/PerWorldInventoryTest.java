/*
 * Checks the plug-in's per-group, per-game-mode player profiles end to end: each test gets a fresh
 * server from ServerTest, drives players with console lines, and compares the text that show
 * prints before and after a world change, game-mode change, quit, restart or reload. A group is
 * added by appending to Config.yml, and it counts only after the console runs pwi. Other tests
 * call API and Utils directly to edit profiles of players who are offline, turn items into text
 * and back, read stored effects and drop stats that sit at their defaults. Each of these checks
 * the TheAPI user file that the data lands in.
 */
package me.ZalmeRen.PWI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;

import me.ZalmeRen.PWI.Store.OfflineUser;
import me.ZalmeRen.PWI.server.ServerTest;
import me.ZalmeRen.TheAPI.TheAPI;
import me.ZalmeRen.TheAPI.ConfigAPI.Config;
import me.ZalmeRen.TheAPI.Utils.DataKeeper.User;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/**
 * ServerTest.start empties plugins/ before every test, so a group appended by one test never
 * reaches another.
 */
class PerWorldInventoryTest extends ServerTest {

	private static final GameMode SURVIVAL = GameMode.SURVIVAL;

	private void addGroupGames() throws IOException {
		// The text relies on Config.yml ending inside the Groups section with two-space keys, so
		// games becomes a sibling of default; world is then listed in both groups.
		Files.write(Paths.get("plugins/PWI/Config.yml"), "  games:\n  - arena\n  - world\n".getBytes(), StandardOpenOption.APPEND);
	}

	@Test
	void enableWritesConfig() {
		// Only onEnable, run by ServerTest.start on an emptied plugins folder, can have written
		// this default group.
		assertEquals(Arrays.asList("world", "world_nether", "world_the_end"), new Config("PWI/Config.yml").getStringList("Groups.default"));
	}

	@Test
	void worldChangeBetweenGroupsSwapsEverything() throws IOException {
		addGroupGames();
		// The appended games group is unknown until this reload.
		run("cmd console pwi");
		String kit = equip("Ann");
		// show prints no player name, so Ann in arena must equal New, who joined arena with
		// nothing stored: every shown part, stats included, was swapped to an empty games profile.
		run("tp Ann arena", "join New arena");
		assertEquals(run("show New"), run("show Ann"));
		// Only Ann's move out of world fired the plug-in's world event; New's join straight into
		// arena fired none.
		assertEquals(Arrays.asList("world"), events);
		run("tp Ann world");
		assertEquals(kit, run("show Ann"));
	}

	@Test
	void worldChangeInsideGroupKeepsEverything() {
		String kit = equip("Ben");
		run("tp Ben world_nether");
		// The first show line reads "world world, mode SURVIVAL"; the replace changes only that
		// world name, so all else must match the kit.
		assertEquals(kit.replace("world world,", "world world_nether,"), run("show Ben"));
		assertTrue(events.isEmpty());
	}

	@Test
	void gameModeChangeSwapsUnlessCancelled() {
		String kit = equip("Cid");
		// New's empty CREATIVE profile is the reference that Cid's CREATIVE profile must match.
		run("gamemode Cid CREATIVE", "join New", "gamemode New CREATIVE");
		assertEquals(run("show New"), run("show Cid"));
		run("gamemode Cid SURVIVAL");
		assertEquals(kit, run("show Cid"));
		assertRefusedChangesKeep(kit);
		// Four entries: Cid and New to CREATIVE, Cid back to SURVIVAL, and the refusal made
		// through the plug-in's event; the change vetoed through PlayerGameModeChangeEvent adds
		// none.
		assertEquals(Arrays.asList(GameMode.CREATIVE, GameMode.CREATIVE, SURVIVAL, GameMode.CREATIVE), events);
	}

	@Test
	void quitStoresAndJoinRestoresAfterRestart() throws Exception {
		String kit = equip("Dan");
		run("quit Dan");
		// Quitting writes the profile at once, under group, mode and part; a new User reads the
		// file from disk, not TheAPI's cached object.
		assertTrue(new User("Dan").exists("PerWorldInventory.default.SURVIVAL.Inventory.Items"));
		restart();
		// The restart cleared TheAPI's users; dropping the plug-in's cached user as well makes the
		// join read Dan's file.
		API.removeCache("Dan");
		run("join Dan");
		assertEquals(kit, run("show Dan"));
	}

	@Test
	void stopStoresOnlinePlayers() throws Exception {
		String kit = equip("Eve");
		// Eve never quits, so only the onDisable run by the stop inside restart can have stored
		// her kit.
		restart();
		API.removeCache("Eve");
		run("join Eve");
		assertEquals(kit, run("show Eve"));
	}

	@Test
	void commandReloadsOnlyWithPermission() throws IOException {
		run("join Fay");
		addGroupGames();
		// ConsoleServer hands the command straight to onCommand, so the empty output and the
		// unchanged groups show the plug-in's own refusal.
		assertEquals("", run("cmd Fay pwi"));
		assertFalse(API.getGroups().contains("games"));
		assertTrue(run("cmd console pwi").contains("Config reloaded (\u00a7eV" + Loader.loader.getDescription().getVersion()));
		assertTrue(API.getGroups().contains("games"));
	}

	@Test
	void apiEditsOfflinePlayers() throws IOException {
		addGroupGames();
		run("cmd console pwi");
		// Groups come back in config order, the appended games last.
		assertEquals(Arrays.asList("default", "games"), new ArrayList<>(API.getGroups()));
		// world is listed by games too, yet default is expected for it; a world no group lists
		// also falls back to default.
		assertEquals("default", API.getGroup(new World("world")));
		assertEquals("games", API.getGroup(new World("arena")));
		assertEquals("default", API.getGroup(new World("elsewhere")));
		OfflineUser user = API.getUser("Gus");
		// The same OfflineUser is handed back until removeCache drops it.
		assertSame(user, API.getUser("Gus"));
		// Fay is never online: the edits go into the games SURVIVAL profile of a player who has
		// not joined, and slots 2 and 5 must keep their indexes.
		user.getInventory("games", SURVIVAL).set(2, new ItemStack(Material.BREAD, 4));
		user.getEnderChest("games", SURVIVAL).set(5, new ItemStack(Material.ARROW, 9));
		user.setLevel("games", SURVIVAL, 8);
		// save writes the edits to Gus's TheAPI file, which a fresh User then finds on disk.
		user.save();
		assertTrue(new User("Gus").exists("PerWorldInventory.games.SURVIVAL.EnderChest"));
		run("join Gus arena");
		String shown = run("show Gus");
		// The second argument prints the whole show text when the check fails.
		assertTrue(shown.contains("level 8,") && shown.contains("inventory 2:BREAD x4\n") && shown.contains("enderchest 5:ARROW x9\n"), shown);
		API.removeCache("Gus");
		assertNotSame(user, API.getUser("Gus"));
	}

	@Test
	void itemTextKeepsSlots() {
		ItemStack sword = new ItemStack(Material.DIAMOND_SWORD), shield = new ItemStack(Material.SHIELD);
		// Slots keep their order through the text, and with a length of 4 both empty slots, the
		// null one and the AIR one, come back as AIR items.
		ItemStack[] read = Utils.frombyte(Utils.tobyte(new ItemStack[] { null, sword, new ItemStack(Material.AIR), shield }), 4);
		assertEquals(Material.AIR, read[0].getType());
		assertEquals(sword, read[1]);
		assertEquals(Material.AIR, read[2].getType());
		assertEquals(shield, read[3]);
		// An array holding nothing but null and AIR is stored as null, not as text.
		assertNull(Utils.tobyte(new ItemStack[] { null, new ItemStack(Material.AIR) }));
		assertEquals(shield, Utils.frombyteOne(Utils.tobyte(shield)));
		assertNull(Utils.tobyte(new ItemStack(Material.AIR)));
		assertNull(Utils.frombyteOne(null));
	}

	@Test
	void effectsReadEveryStoredForm() {
		// Entries are split by "/" and fields by ":"; nothing is saved, so API.getUser must read
		// the text from TheAPI's cached User for Hal.
		TheAPI.getUser("Hal").set("PerWorldInventory.default.SURVIVAL.Effects", "SPEED:600:1:true:false:false/JUMP:200:0:true:false/REGENERATION:100:2/SPEED:x:1/NONE:5:5");
		// A full entry keeps its three flags; the five-field JUMP entry shows icon false; the
		// three-field entry shows ambient false, particles and icon true; SPEED with x as duration
		// and the NONE entry are dropped.
		assertEquals("[SPEED 600 1 ambient:true particles:false icon:false, JUMP 200 0 ambient:true particles:false icon:false, REGENERATION 100 2 ambient:false particles:true icon:true]",
				API.getUser("Hal").getEffects("default", SURVIVAL).toString());
	}

	@Test
	void statsAtTheirDefaultRemoveTheKey() {
		OfflineUser user = API.getUser("Ivy");
		User data = TheAPI.getUser("Ivy");
		String path = "PerWorldInventory.default.SURVIVAL.";
		// Each stat is first moved off its default so that its key exists.
		user.setHealth("default", SURVIVAL, 5);
		user.setFood("default", SURVIVAL, 3);
		user.setAir("default", SURVIVAL, 10);
		user.setLevel("default", SURVIVAL, 2);
		assertEquals(5, user.getHealth("default", SURVIVAL));
		user.setHealth("default", SURVIVAL, 20);
		user.setFood("default", SURVIVAL, 20);
		user.setAir("default", SURVIVAL, 300);
		user.setLevel("default", SURVIVAL, 0);
		// Health 20, food 20, air 300 and level 0 remove their keys instead of storing the value,
		// and the getters then give those defaults.
		for (String key : Arrays.asList("Health", "FoodLevel", "Air", "Exps.Level"))
			assertFalse(data.exists(path + key), key);
		assertEquals(20, user.getHealth("default", SURVIVAL));
		assertEquals(20, user.getFood("default", SURVIVAL));
		assertEquals(300, user.getAir("default", SURVIVAL));
		assertEquals(0, user.getLevel("default", SURVIVAL));
	}
}
