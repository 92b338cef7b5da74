/*
 * Moves a player's state between stored user data and the live player, keyed by world group and
 * game mode. saveData and loadData build a key such as "SkyBlock.SURVIVAL" and, for each enabled
 * setting, call a save or set helper that works under PerWorldInventory.<key>. The inventory,
 * ender chest and effect savers also clear what they stored, so the load that follows starts
 * blank. The setters leave the player unchanged when nothing is stored. tobyte and frombyte encode
 * item arrays, and fromBase reads a second, single-string layout.
 */
package me.ZalmeRen.PWI;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Base64;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import me.ZalmeRen.TheAPI.TheAPI;
import me.ZalmeRen.TheAPI.Utils.DataKeeper.User;
import me.ZalmeRen.TheAPI.Utils.StringUtils;
import me.ZalmeRen.TheAPI.Utils.TheCoder;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Damageable;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.yaml.snakeyaml.external.biz.base64Coder.Base64Coder;

public class Utils {

	/**
	 * 36 null slots, used to clear the main inventory.
	 */
	private static ItemStack[] empty = new ItemStack[36];
	/**
	 * Template cloned for each slot that does not decode to an item.
	 */
	private static ItemStack air = new ItemStack(Material.AIR);
	
	/**
	 * The path holds either a plain string "items_armor" in the fromBase layout, or Items and
	 * Armor subkeys in the frombyte layout.
	 */
	public static void loadInv(User user, Player player, String path) {
		ItemStack[] items = null;
		ItemStack[] armor = null;
		if(user.exists(path)) {
			if(!user.exists(path+".Items")) {
				String[] parts = user.getString(path).split("_");
				items = fromBase(parts[0]);
				if(parts.length>=2)
					armor = fromBase(parts[1]);
			}else {
				// Sizes match the 36 main slots and 4 armor slots.
				items = frombyte(user.getString(path+".Items"),36);
				armor = frombyte(user.getString(path+".Armor"),4);
			}
		}
		// With nothing stored, the inventory is emptied. The armor is set even when it
		// is null.
		player.getInventory().setContents(items==null?empty:items);
		player.getInventory().setArmorContents(armor);
	}
	/**
	 * Reverses tobyte: Base64, then gunzip, then one UTF string per slot passed to
	 * TheCoder.fromString. Returns null when decoding or the stream header fails, and setEInv
	 * relies on that null to try fromBase.
	 */
	public static ItemStack[] frombyte(String data,int size){ 
		try{
            byte[] bytes = Base64.getDecoder().decode(data);

            ObjectInputStream input = new ObjectInputStream(new GZIPInputStream(new ByteArrayInputStream(bytes)));
            // Slots after the last entry read stay null; for example, three entries fill slots 0
            // to 2.
            ItemStack[] items = new ItemStack[size];

            // Starting at -1 makes the first ++i write slot 0.
            int i = -1;
            // reads entries until the stream runs out
            try {
                for(;;) {
                	Object obj = TheCoder.fromString(input.readUTF());
                    items[++i] = obj instanceof ItemStack? (ItemStack)obj: air.clone();
                }
            }catch(Exception e){}
            return items;
        }catch(Exception er) {            return null;        }}
	
	/**
	 * A null array encodes to an empty Base64 string. Null and AIR slots, and items that fail to
	 * encode, are written as "" so every slot keeps its index.
	 */
	public static String tobyte(ItemStack[] a){
	    if(a == null){return Base64.getEncoder().encodeToString(new byte[0]);}  
	    ByteArrayOutputStream bos = new ByteArrayOutputStream();
	    try{
	        // Writers are nested so the bytes come out in the order frombyte unwraps them.
	        GZIPOutputStream tos = new GZIPOutputStream(bos);
	        ObjectOutputStream ous = new ObjectOutputStream(tos);
	        for(ItemStack o : a){try {ous.writeUTF((o == null || o.getType()==Material.AIR)?"":TheCoder.toString(o));}catch(Exception e) {ous.writeUTF("");}}
	        ous.flush();
	        bos.flush();
	        // finish() writes the gzip trailer without closing bos, so toByteArray below returns
	        // the complete stream.
	        tos.finish();
	    }catch(Exception e){}
	    return Base64.getEncoder().encodeToString(bos.toByteArray());
	}
	
	/**
	 * Reads an int count, then that many objects. Any exception, including a non-ItemStack cast,
	 * gives null.
	 */
	public static ItemStack[] fromBase(String data) {
	    try {
	        BukkitObjectInputStream dataInput = new BukkitObjectInputStream(new ByteArrayInputStream(Base64Coder.decodeLines(data)));
	        ItemStack[] items = new ItemStack[dataInput.readInt()];
	        for (int i = 0; i < items.length; i++) {
	            items[i] = (ItemStack) dataInput.readObject();
	        }
	        dataInput.close();
	        return items;
	    }catch(Exception e) {
	        return null;
	    }
	}
	
	/**
	 * Returns the first group key whose world list contains the world's name, so "SkyBlock_Shop"
	 * gives "SkyBlock" and an unlisted "lobby" gives "default". If a world is in two lists, the
	 * key that getKeys yields first wins.
	 */
	public static String getGroup(World world) {
		String group = "default";
		// Without a Groups section, every world falls back to "default".
		if(Loader.c.getString("Groups")!=null)
		for(String key : Loader.c.getKeys("Groups"))
			if(Loader.c.getStringList("Groups."+key).contains(world.getName()))
				return key;
		return group;
	}
	
	public static void saveEInv(Player p, String from) {
		TheAPI.getUser(p).set("PerWorldInventory."+from+".EnderChest", tobyte(p.getEnderChest().getContents()));
		p.getEnderChest().clear();
	}
	
	public static void setEInv(User user, Player p, String from) {
		try {
			if(user.exist("PerWorldInventory."+from+".EnderChest")) {
				// The ender chest has 27 slots. If the frombyte layout fails, the same string is
				// tried as fromBase.
				ItemStack[] load = frombyte(user.getString("PerWorldInventory."+from+".EnderChest"),27);
				if(load==null)
					load = fromBase(user.getString("PerWorldInventory."+from+".EnderChest"));
				p.getEnderChest().setContents(load);
			}
		}catch(Exception er) {
			// Any failure deletes the stored ender chest, so later loads find nothing and leave
			// the chest as it is.
			user.set("PerWorldInventory."+from+".EnderChest",null);
		}
	}
	
	public static void saveInv(Player p, String from) {
		// Clearing the node first replaces a plain-string value in the fromBase layout with the
		// Items and Armor subkeys.
		TheAPI.getUser(p).set("PerWorldInventory."+from+".Inventory",null);
		TheAPI.getUser(p).set("PerWorldInventory."+from+".Inventory.Items", tobyte(p.getInventory().getContents()));
		TheAPI.getUser(p).set("PerWorldInventory."+from+".Inventory.Armor", tobyte(p.getInventory().getArmorContents()));
		p.getInventory().setContents(empty);
		p.getInventory().setArmorContents(null);
	}
	
	public static void setInv(User user, Player p, String from) {
		// With nothing stored, the inventory stays as it is: emptied by saveInv during a switch,
		// or unchanged on join.
		if(user.exist("PerWorldInventory."+from+".Inventory"))
			loadInv(user, p, "PerWorldInventory."+from+".Inventory");
	}
	
	public static void saveExp(Player p, String from) {
		// getExp is the progress toward the next level, from 0 to 1, stored separately from the
		// level.
		TheAPI.getUser(p).set("PerWorldInventory."+from+".Exps.Points", p.getExp());
		TheAPI.getUser(p).set("PerWorldInventory."+from+".Exps.Level", p.getLevel());
	}
	
	public static void setExp(User user, Player p, String group) {
		if(user.exist("PerWorldInventory."+group+".Exps")) {
			p.setLevel(user.getInt("PerWorldInventory."+group+".Exps.Level"));
			// Stored as a number and read back as a double, so it is narrowed to the float that
			// setExp takes.
			p.setExp((float)user.getDouble("PerWorldInventory."+group+".Exps.Points"));
		}
	}
	
	public static void saveHealth(Player p, String from) {
		// The cast gives the double-valued health accessor.
		TheAPI.getUser(p).set("PerWorldInventory."+from+".Health", ((Damageable)p).getHealth());
	}
	
	public static void setHealth(User user, Player p, String group) {
		if(user.exist("PerWorldInventory."+group+".Health")) {
			((Damageable)p).setHealth(user.getDouble("PerWorldInventory."+group+".Health"));
		}
	}
	
	public static void saveFood(Player p, String from) {
		TheAPI.getUser(p).set("PerWorldInventory."+from+".FoodLevel", p.getFoodLevel());
	}
	
	public static void setFood(User user, Player p, String group) {
		if(user.exist("PerWorldInventory."+group+".FoodLevel")) {
			p.setFoodLevel(user.getInt("PerWorldInventory."+group+".FoodLevel"));
		}
	}
	
	public static void saveAir(Player p, String from) {
		TheAPI.getUser(p).set("PerWorldInventory."+from+".Air", p.getRemainingAir());
	}
	
	public static void setAir(User user, Player p, String group) {
		if(user.exist("PerWorldInventory."+group+".Air")) {
			p.setRemainingAir(user.getInt("PerWorldInventory."+group+".Air"));
		}
	}
	
	public static void saveFire(Player p, String from) {
		TheAPI.getUser(p).set("PerWorldInventory."+from+".FireTicks", p.getFireTicks());
	}
	
	public static void setFire(User user, Player p, String group) {
		if(user.exist("PerWorldInventory."+group+".FireTicks")) {
			p.setFireTicks(user.getInt("PerWorldInventory."+group+".FireTicks"));
		}
	}
	
	public static void saveEffects(Player p, String from) {
		// Stored as NAME:duration:amplifier joined by "|", e.g. "SPEED:200:1|JUMP:100:0". With no
		// active effects the key is removed, so a value saved earlier for this group does not
		// come back.
		String effects = "";
		for(PotionEffect e : p.getActivePotionEffects()) effects+=(effects.equals("")?"":"|")+e.getType().getName()+":"+e.getDuration()+":"+e.getAmplifier()+"";
		TheAPI.getUser(p).set("PerWorldInventory."+from+".Effects", effects.equals("")?null:effects);
		// Removing effects after saving keeps the old group's effects from mixing with the loaded
		// ones.
		for(PotionEffect e : p.getActivePotionEffects()) p.removePotionEffect(e.getType());
		
	}
	
	public static void setEffects(User user, Player p, String group) {
		if(user.exist("PerWorldInventory."+group+".Effects")) {
			// split takes a regex, so the pipe must be escaped.
			for(String entry :user.getString("PerWorldInventory."+group+".Effects").split("\\|")) {
				String[] fields = entry.split(":");
				try {
					// An entry that throws while parsing or applying is skipped, and the remaining
					// entries are still applied.
					p.addPotionEffect(new PotionEffect(PotionEffectType.getByName(fields[0]), StringUtils.getInt(fields[1]), StringUtils.getInt(fields[2])));
				}catch(Exception e) {}
			}
		}
	}
	
	/**
	 * Order matters: the state is stored under the old world and the player's current game mode
	 * before the new group's state is applied.
	 */
	public static void saveAndLoad(Player p, World from, GameMode g) {
		saveData(p, from);
		loadData(p, g);
	}

	public static void saveData(Player p, World from) {
		// For a game mode change, the player still has the old mode here, so the state is stored
		// under the mode being left.
		String group = getGroup(from)+"."+p.getGameMode().name();
			if(Loader.c.getBoolean("Settings.Inventory")) saveInv(p, group);
				if(Loader.c.getBoolean("Settings.EnderChest")) saveEInv(p, group);
					if(Loader.c.getBoolean("Settings.Air")) saveAir(p, group);
						if(Loader.c.getBoolean("Settings.FireTicks")) saveFire(p, group);
							if(Loader.c.getBoolean("Settings.Exps")) saveExp(p, group);
								if(Loader.c.getBoolean("Settings.Health")) saveHealth(p, group);
									if(Loader.c.getBoolean("Settings.FoodLevel")) saveFood(p, group);
										if(Loader.c.getBoolean("Settings.Effects")) saveEffects(p, group);
		// Saves the user data once, after all fields are set.
		TheAPI.getUser(p).save();
	}

	public static void loadData(Player p, GameMode g) {
		// Uses the player's current world and the given mode, so after a world change this is the
		// destination group.
		String group = getGroup(p.getWorld())+"."+g.name();
		User user = TheAPI.getUser(p);
			if(Loader.c.getBoolean("Settings.Inventory")) setInv(user, p, group);
				if(Loader.c.getBoolean("Settings.EnderChest")) setEInv(user, p, group);
					if(Loader.c.getBoolean("Settings.Air")) setAir(user, p, group);
						if(Loader.c.getBoolean("Settings.FireTicks")) setFire(user, p, group);
							if(Loader.c.getBoolean("Settings.Exps")) setExp(user, p, group);
								if(Loader.c.getBoolean("Settings.Health")) setHealth(user, p, group);
									if(Loader.c.getBoolean("Settings.FoodLevel")) setFood(user, p, group);
										if(Loader.c.getBoolean("Settings.Effects")) setEffects(user, p, group);
	}
}
