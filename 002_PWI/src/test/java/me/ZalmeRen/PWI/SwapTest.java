/*
 * Checks a plug-in whose Config.yml has a Settings switch per stored part and groups as named
 * lists, with a SkyBlock group written at enable. Each test starts from ServerTest's fresh server
 * and compares show text, recorded events and keys in TheAPI user files. It covers swapping only
 * between groups, game-mode swaps and refusals, storing on quit and stop, and reloading. It also
 * covers a part that is switched off, reading the older Base64 layout and what Utils does with
 * missing or unreadable data, and an effect that ran out.
 */
package me.ZalmeRen.PWI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import me.ZalmeRen.PWI.server.ServerTest;
import me.ZalmeRen.TheAPI.TheAPI;
import me.ZalmeRen.TheAPI.ConfigAPI.Config;
import me.ZalmeRen.TheAPI.Utils.DataKeeper.User;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;
import org.yaml.snakeyaml.external.biz.base64Coder.Base64Coder;

class SwapTest extends ServerTest {

	/**
	 * The older layout: Base64 of an int count and that many serialized items.
	 */
	private static String older(ItemStack... items) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Closing the stream flushes its buffered block data before the bytes are taken.
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeInt(items.length);
			for (ItemStack item : items)
				out.writeObject(item);
		}
		// encodeLines splits the text into lines, so the reader must accept line breaks inside the
		// Base64.
		return Base64Coder.encodeLines(bytes.toByteArray());
	}

	@Test
	void enableWritesConfigOnce() throws Exception {
		Config config = new Config("PWI/Config.yml");
		// Every part's switch starts as true.
		for (String part : Arrays.asList("Exps", "Inventory", "EnderChest", "Health", "FoodLevel", "Effects", "Air", "FireTicks"))
			assertTrue(config.getBoolean("Settings." + part), part);
		assertEquals(Arrays.asList("default", "SkyBlock"), new ArrayList<>(config.getKeys("Groups")));
		// Setting null removes the whole SkyBlock section.
		config.set("Groups.SkyBlock", null);
		config.save();
		run("cmd console pwi");
		restart();
		// SkyBlock stays gone through a reload and a new enable, so it is not written again into a
		// config that exists.
		assertEquals(Arrays.asList("default"), new ArrayList<>(new Config("PWI/Config.yml").getKeys("Groups")));
	}

	@Test
	void worldChangeSwapsBetweenGroupsOnly() {
		String kit = equip("Ann");
		run("tp Ann world_nether");
		assertEquals(kit.replace("world world,", "world world_nether,"), run("show Ann"));
		// SkyBlock_Normal is in another group with nothing stored: items, armor, ender chest and
		// effects are emptied, yet health 7 is expected to stay.
		run("tp Ann SkyBlock_Normal");
		String away = run("show Ann");
		assertTrue(away.contains("health 7.0,") && away.contains("inventory empty\narmor empty\n") && away.contains("enderchest empty\neffects []"), away);
		// The stone given in SkyBlock is stored with that group when Ann goes back.
		run("give Ann STONE", "tp Ann world");
		assertEquals(kit, run("show Ann"));
		// One entry per move between groups, the world left each time; the move to world_nether
		// fired none.
		assertEquals(Arrays.asList("world_nether", "SkyBlock_Normal"), events);
		run("tp Ann SkyBlock_Nether");
		// SkyBlock_Nether shares that group's profile, so the stone returns.
		assertTrue(run("show Ann").contains("inventory 0:STONE x1\n"));
	}

	@Test
	void gameModeChangeSwapsUnlessCancelled() {
		String kit = equip("Cid");
		// The CREATIVE profile starts empty.
		assertTrue(run("gamemode Cid CREATIVE", "show Cid").contains("inventory empty\narmor empty\n"));
		run("gamemode Cid SURVIVAL");
		assertEquals(kit, run("show Cid"));
		assertRefusedChangesKeep(kit);
		// The refusal made through the plug-in's event is recorded; the vetoed change adds no
		// entry.
		assertEquals(Arrays.asList(GameMode.CREATIVE, GameMode.SURVIVAL, GameMode.CREATIVE), events);
	}

	@Test
	void quitAndStopStoreForTheNextJoin() throws Exception {
		String dan = equip("Dan"), eve = equip("Eve");
		run("quit Dan");
		restart();
		// The restart cleared TheAPI's users, so both kits come from files: Dan's written at quit,
		// Eve's at stop.
		run("join Dan", "join Eve");
		// This part stores no off-hand.
		assertEquals(dan.replace("offhand SHIELD", "offhand AIR"), run("show Dan"));
		assertEquals(eve.replace("offhand SHIELD", "offhand AIR"), run("show Eve"));
	}

	@Test
	void commandReloadsOnlyWithPermission() {
		Config config = new Config("PWI/Config.yml");
		config.set("Groups.Arena", Arrays.asList("arena"));
		config.save();
		run("join Fay");
		assertEquals("", run("cmd Fay pwi"));
		// Before a permitted reload the new Arena group is unknown, so arena falls to default.
		assertEquals("default", Utils.getGroup(new World("arena")));
		assertTrue(run("cmd console pwi").contains("Config reloaded (\u00a7eV" + Loader.loader.getDescription().getVersion()));
		assertEquals("Arena", Utils.getGroup(new World("arena")));
	}

	@Test
	void switchedOffPartStaysWithThePlayer() {
		Config config = new Config("PWI/Config.yml");
		config.set("Settings.Health", false);
		config.save();
		// Health 7 is set in world and 3 in SkyBlock; with Settings.Health false, the 3 must still
		// be there back in world.
		run("cmd console pwi", "join Gus", "set Gus health 7", "tp Gus SkyBlock_Normal", "set Gus health 3", "tp Gus world");
		assertTrue(run("show Gus").contains("health 3.0,"));
		// A part that is switched off writes no key, while FoodLevel is still stored.
		assertFalse(TheAPI.getUser("Gus").exists("PerWorldInventory.default.SURVIVAL.Health"));
		assertTrue(TheAPI.getUser("Gus").exists("PerWorldInventory.default.SURVIVAL.FoodLevel"));
	}

	@Test
	void olderLayoutIsReadAtJoin() throws IOException {
		User user = new User("Old");
		// Two older blocks joined by "_" hold the contents, then the armor; null entries keep
		// their slots, so APPLE lands in 2 and the boots in armor slot 3.
		user.set("PerWorldInventory.default.SURVIVAL.Inventory", older(new ItemStack(Material.DIAMOND), null, new ItemStack(Material.APPLE, 2))
				+ "_" + older(null, null, null, new ItemStack(Material.DIAMOND_BOOTS)));
		user.set("PerWorldInventory.default.SURVIVAL.EnderChest", older(new ItemStack(Material.TORCH, 8)));
		user.save();
		run("join Old");
		String shown = run("show Old");
		assertTrue(shown.contains("inventory 0:DIAMOND x1 2:APPLE x2\narmor 3:DIAMOND_BOOTS x1\n") && shown.contains("enderchest 0:TORCH x8\n"), shown);
	}

	@Test
	void storedLayoutsAndTheirFallbacks() throws IOException {
		run("join Lay", "give Lay DIAMOND_HELMET 1 armor");
		Player p = server.player("Lay");
		User user = TheAPI.getUser(p);
		ItemStack apple = new ItemStack(Material.APPLE), boots = new ItemStack(Material.DIAMOND_BOOTS);
		// A single older block at the Inventory key loads as contents only, and the helmet that
		// was on Lay is cleared.
		user.set("A.Inventory", older(apple));
		Utils.loadInv(user, p, "A.Inventory");
		assertEquals(apple, p.getInventory().getContents()[0]);
		assertNull(p.getInventory().getArmorContents()[0]);
		// The newer layout keeps contents and armor as tobyte text under the Items and Armor keys.
		user.set("B.Inventory.Items", Utils.tobyte(new ItemStack[] { null, apple }));
		user.set("B.Inventory.Armor", Utils.tobyte(new ItemStack[] { boots }));
		Utils.loadInv(user, p, "B.Inventory");
		assertEquals(Arrays.asList(null, apple), Arrays.asList(p.getInventory().getContents()).subList(0, 2));
		assertEquals(boots, p.getInventory().getArmorContents()[0]);
		// Nothing at C.Inventory loads as empty contents and empty armor.
		Utils.loadInv(user, p, "C.Inventory");
		assertTrue(run("show Lay").contains("inventory empty\narmor empty\n"));
		// frombyte cuts to the length asked for: three items stored, two read.
		assertEquals(2, Utils.frombyte(Utils.tobyte(new ItemStack[] { apple, boots, apple }), 2).length);
		user.set("PerWorldInventory.C.EnderChest", "not items");
		// Unlike loadInv, setEInv takes the group and finds its key under PerWorldInventory; the
		// unreadable text is removed, not kept.
		Utils.setEInv(user, p, "C");
		assertFalse(user.exist("PerWorldInventory.C.EnderChest"));
	}

	@Test
	void effectThatRanOutStaysGone() {
		run("join Ivy", "effect Ivy SPEED 600 1", "tp Ivy SkyBlock_Normal", "tp Ivy world");
		// Removed by hand, SPEED must not come back from the list stored at the first tp: the next
		// move away stores no Effects key, and the return shows none.
		server.player("Ivy").removePotionEffect(PotionEffectType.SPEED);
		run("tp Ivy SkyBlock_Normal");
		assertFalse(TheAPI.getUser("Ivy").exists("PerWorldInventory.default.SURVIVAL.Effects"));
		run("tp Ivy world");
		assertTrue(run("show Ivy").contains("effects []"));
	}
}
