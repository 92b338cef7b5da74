/*
 * Keeps a player's per-group inventories, ender chests, vitals and potion effects, one set for
 * each group and game mode pair, in the User data store under paths of the form
 * "PerWorldInventory.<group>.<MODE>". Inventory and ender chest objects are cached in two maps and
 * created lazily, only for groups that API.getGroups() contains. Vitals and effects skip the
 * caches and go straight to the store. The save overloads copy a live Player into the caches and
 * the store and then call user.save(), inside Tasker tasks. load reads the same paths back and
 * applies them to the player in runTaskSync tasks.
 */
package me.ZalmeRen.PWI.Store;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.ZalmeRen.PWI.API;
import me.ZalmeRen.TheAPI.Scheduler.Tasker;
import me.ZalmeRen.TheAPI.Utils.DataKeeper.User;
import me.ZalmeRen.TheAPI.Utils.StringUtils;

import org.bukkit.GameMode;
import org.bukkit.entity.Damageable;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class OfflineUser {
   /**
    * Cache of inventories keyed "group.MODE", for example "survival.CREATIVE"; the same string
    * forms the middle of every store path, so save() can rebuild paths from the keys alone.
    */
   private ConcurrentHashMap<String, OfflineInventory> inv = new ConcurrentHashMap<>();
   /**
    * Ender chest cache, using the same "group.MODE" keys as the inventory cache.
    */
   private ConcurrentHashMap<String, OfflineEnderChest> einv = new ConcurrentHashMap<>();
   /**
    * Backing store that every getter and setter reads or writes; nothing reaches disk until
    * user.save() is called.
    */
   private final User user;

   public OfflineUser(final User user) {
      this.user = user;
   }

   /**
    * Empties only the in-memory caches; values already set on the user stay, and later lookups
    * build fresh objects through the OfflineInventory and OfflineEnderChest constructors.
    */
   public void clear() {
      this.inv.clear();
      this.einv.clear();
   }

   /**
    * Writes every cached inventory and ender chest back to the store, then persists it; entries
    * never fetched through the getters are not rewritten.
    */
   public void save() {
      new Tasker() {
         public void run() {
            for (Map.Entry<String, OfflineInventory> e : OfflineUser.this.inv.entrySet()) {
               OfflineUser.this.user.set("PerWorldInventory." + e.getKey() + ".Inventory.Items", e.getValue().toString(OfflineInventory.InventoryPart.INVENTORY));
               OfflineUser.this.user.set("PerWorldInventory." + e.getKey() + ".Inventory.OffHand", e.getValue().toString(OfflineInventory.InventoryPart.OFFHAND));
               OfflineUser.this.user.set("PerWorldInventory." + e.getKey() + ".Inventory.Armor", e.getValue().toString(OfflineInventory.InventoryPart.ARMOR));
            }

            for (Map.Entry<String, OfflineEnderChest> e : OfflineUser.this.einv.entrySet()) {
               OfflineUser.this.user.set("PerWorldInventory." + e.getKey() + ".EnderChest", e.getValue().toString());
            }

            OfflineUser.this.user.save();
         }
      }.runTask();
   }

   /**
    * Snapshots the player's current state into the given group and mode; the group must be one
    * API.getGroups() contains, because getInventory and getEnderChest return null for any other
    * group.
    */
   public void save(final Player player, final String group, final GameMode gameMode) {
      new Tasker() {
         public void run() {
            OfflineInventory inventory = OfflineUser.this.getInventory(group, gameMode);

            // the off-hand slot does not exist on older server versions
            try {
               inventory.setOffHand(player.getInventory().getItemInOffHand());
            } catch (NoSuchFieldError | NoSuchMethodError | Exception ignored) {
            }

            inventory.setContents(player.getInventory().getContents());
            inventory.setArmor(player.getInventory().getArmorContents());
            // Main contents, off hand and armor are serialised separately, matching the three
            // InventoryPart values, so each can be read back on its own.
            OfflineUser.this.user.set("PerWorldInventory." + group + "." + gameMode.name() + ".Inventory.Items", inventory.toString(OfflineInventory.InventoryPart.INVENTORY));
            OfflineUser.this.user.set("PerWorldInventory." + group + "." + gameMode.name() + ".Inventory.OffHand", inventory.toString(OfflineInventory.InventoryPart.OFFHAND));
            OfflineUser.this.user.set("PerWorldInventory." + group + "." + gameMode.name() + ".Inventory.Armor", inventory.toString(OfflineInventory.InventoryPart.ARMOR));
            OfflineEnderChest echest = OfflineUser.this.getEnderChest(group, gameMode);
            echest.setContents(player.getEnderChest().getContents());
            OfflineUser.this.user.set("PerWorldInventory." + group + "." + gameMode.name() + ".EnderChest", echest.toString());
            // Health is read through the Damageable cast.
            OfflineUser.this.setHealth(group, gameMode, ((Damageable)player).getHealth());
            OfflineUser.this.setFood(group, gameMode, player.getFoodLevel());
            OfflineUser.this.setExps(group, gameMode, player.getExp());
            OfflineUser.this.setLevel(group, gameMode, player.getLevel());
            OfflineUser.this.setAir(group, gameMode, player.getRemainingAir());
            OfflineUser.this.setFireTicks(group, gameMode, player.getFireTicks());
            OfflineUser.this.setEffects(group, gameMode, player.getActivePotionEffects());
            // Only this call persists the store; every set above only changes user data.
            OfflineUser.this.user.save();
         }
      }.runTask();
   }

   /**
    * Same snapshot as the three-argument save; saveAll also rewrites every cached group and mode,
    * not just the current one, before persisting.
    */
   public void save(final Player player, final String group, final GameMode gameMode, final boolean saveAll) {
      new Tasker() {
         public void run() {
            OfflineInventory inventory = OfflineUser.this.getInventory(group, gameMode);

            // the off-hand slot does not exist on older server versions
            try {
               inventory.setOffHand(player.getInventory().getItemInOffHand());
            } catch (NoSuchFieldError | NoSuchMethodError | Exception ignored) {
            }

            inventory.setContents(player.getInventory().getContents());
            inventory.setArmor(player.getInventory().getArmorContents());
            OfflineUser.this.user.set("PerWorldInventory." + group + "." + gameMode.name() + ".Inventory.Items", inventory.toString(OfflineInventory.InventoryPart.INVENTORY));
            OfflineUser.this.user.set("PerWorldInventory." + group + "." + gameMode.name() + ".Inventory.OffHand", inventory.toString(OfflineInventory.InventoryPart.OFFHAND));
            OfflineUser.this.user.set("PerWorldInventory." + group + "." + gameMode.name() + ".Inventory.Armor", inventory.toString(OfflineInventory.InventoryPart.ARMOR));
            OfflineEnderChest echest = OfflineUser.this.getEnderChest(group, gameMode);
            echest.setContents(player.getEnderChest().getContents());
            OfflineUser.this.user.set("PerWorldInventory." + group + "." + gameMode.name() + ".EnderChest", echest.toString());
            OfflineUser.this.setHealth(group, gameMode, ((Damageable)player).getHealth());
            OfflineUser.this.setFood(group, gameMode, player.getFoodLevel());
            OfflineUser.this.setExps(group, gameMode, player.getExp());
            OfflineUser.this.setLevel(group, gameMode, player.getLevel());
            OfflineUser.this.setAir(group, gameMode, player.getRemainingAir());
            OfflineUser.this.setFireTicks(group, gameMode, player.getFireTicks());
            OfflineUser.this.setEffects(group, gameMode, player.getActivePotionEffects());
            // With saveAll the current group and mode is written twice, first directly and then
            // again through its cache entry, which holds the same object.
            if (saveAll) {
               for (Map.Entry<String, OfflineInventory> e : OfflineUser.this.inv.entrySet()) {
                  OfflineUser.this.user.set("PerWorldInventory." + e.getKey() + ".Inventory.Items", e.getValue().toString(OfflineInventory.InventoryPart.INVENTORY));
                  OfflineUser.this.user.set("PerWorldInventory." + e.getKey() + ".Inventory.OffHand", e.getValue().toString(OfflineInventory.InventoryPart.OFFHAND));
                  OfflineUser.this.user.set("PerWorldInventory." + e.getKey() + ".Inventory.Armor", e.getValue().toString(OfflineInventory.InventoryPart.ARMOR));
               }

               for (Map.Entry<String, OfflineEnderChest> e : OfflineUser.this.einv.entrySet()) {
                  OfflineUser.this.user.set("PerWorldInventory." + e.getKey() + ".EnderChest", e.getValue().toString());
               }
            }

            // Resends the inventory to the client after the snapshot.
            player.updateInventory();
            OfflineUser.this.user.save();
         }
      }.runTask();
   }

   public String getName() {
      return this.user.getName();
   }

   /**
    * Returns the cached inventory, or builds one from the user's stored data on first use. For
    * group "survival" and GameMode.SURVIVAL the key is "survival.SURVIVAL". A group not in
    * API.getGroups() gives null and nothing is cached.
    */
   public OfflineInventory getInventory(String group, GameMode gamemode) {
      OfflineInventory i = this.inv.getOrDefault(group + "." + gamemode.name(), null);
      if (i == null) {
         if (!API.getGroups().contains(group)) {
            return null;
         }

         i = new OfflineInventory(this.user, group, gamemode.name());
         this.inv.put(group + "." + gamemode.name(), i);
      }

      return i;
   }

   /**
    * Works like getInventory, but for the ender chest cache.
    */
   public OfflineEnderChest getEnderChest(String group, GameMode gamemode) {
      OfflineEnderChest i = this.einv.getOrDefault(group + "." + gamemode.name(), null);
      if (i == null) {
         if (!API.getGroups().contains(group)) {
            return null;
         }

         i = new OfflineEnderChest(this.user, group, gamemode.name());
         this.einv.put(group + "." + gamemode.name(), i);
      }

      return i;
   }

   /**
    * A value of 20 is written as null, and getHealth returns 20 when the key is absent, so 20.0
    * round-trips to 20 while 7.5 is stored and read back as 7.5.
    */
   public void setHealth(String group, GameMode gamemode, double hp) {
      this.user.set("PerWorldInventory." + group + "." + gamemode.name() + ".Health", hp == 20 ? null : hp);
   }

   public double getHealth(String group, GameMode gamemode) {
      return this.user.exists("PerWorldInventory." + group + "." + gamemode.name() + ".Health") ? this.user.getDouble("PerWorldInventory." + group + "." + gamemode.name() + ".Health") : 20;
   }

   /**
    * Same default scheme as health: 20 is written as null and read back as 20.
    */
   public void setFood(String group, GameMode gamemode, int food) {
      this.user.set("PerWorldInventory." + group + "." + gamemode.name() + ".FoodLevel", food == 20 ? null : food);
   }

   public int getFood(String group, GameMode gamemode) {
      return this.user.exists("PerWorldInventory." + group + "." + gamemode.name() + ".FoodLevel") ? this.user.getInt("PerWorldInventory." + group + "." + gamemode.name() + ".FoodLevel") : 20;
   }

   /**
    * 300 is the default here: setAir writes it as null and getAir returns 300 when the key is
    * missing; the long argument is read back through getInt.
    */
   public void setAir(String group, GameMode gamemode, long air) {
      this.user.set("PerWorldInventory." + group + "." + gamemode.name() + ".Air", air == 300 ? null : air);
   }

   public int getAir(String group, GameMode gamemode) {
      return this.user.exists("PerWorldInventory." + group + "." + gamemode.name() + ".Air") ? this.user.getInt("PerWorldInventory." + group + "." + gamemode.name() + ".Air") : 300;
   }

   /**
    * Serialises effects as entries joined by "/", each
    * "NAME:duration:amplifier:ambient:particles:icon"; a speed effect of 200 ticks and amplifier 1
    * could give "SPEED:200:1:false:true:true". When the icon or particle getters throw, that entry
    * is written with five or three fields, so entries in one string can differ in length.
    */
   public void setEffects(String group, GameMode gamemode, Collection<PotionEffect> effects) {
      String ef = "";
      if (effects != null) {
         for (PotionEffect e : effects) {
            // older server versions lack hasIcon() or hasParticles()
            try {
               try {
                  ef = ef + (ef.equals("") ? "" : "/") + e.getType().getName() + ":" + e.getDuration() + ":" + e.getAmplifier() + ":" + e.isAmbient() + ":" + e.hasParticles() + ":" + e.hasIcon();
               } catch (NoSuchFieldError | NoSuchMethodError | Exception err) {
                  ef = ef + (ef.equals("") ? "" : "/") + e.getType().getName() + ":" + e.getDuration() + ":" + e.getAmplifier() + ":" + e.isAmbient() + ":" + e.hasParticles();
               }
            } catch (NoSuchFieldError | NoSuchMethodError | Exception err) {
               ef = ef + (ef.equals("") ? "" : "/") + e.getType().getName() + ":" + e.getDuration() + ":" + e.getAmplifier();
            }
         }
      }

      // No effects, or a null collection, is written as null rather than as an empty string.
      if (ef.equals("")) {
         this.user.set("PerWorldInventory." + group + "." + gamemode.name() + ".Effects", null);
      } else {
         this.user.set("PerWorldInventory." + group + "." + gamemode.name() + ".Effects", ef);
      }

   }

   /**
    * Parses the format written by setEffects, returning an empty list when the key is absent.
    * Every argument is parsed inside the constructor call, so a short entry falls through the
    * nested catches. A three-field entry fails on index 3 twice and ends with the three-argument
    * constructor; a five-field entry fails on index 5 and uses the five-argument one.
    */
   public List<PotionEffect> getEffects(String group, GameMode gamemode) {
      List<PotionEffect> ef = new ArrayList<>();
      if (!this.user.exists("PerWorldInventory." + group + "." + gamemode.name() + ".Effects")) {
         return ef;
      } else {
         String str = this.user.getString("PerWorldInventory." + group + "." + gamemode.name() + ".Effects");
         for (String x : str.split("/")) {
            try {
               // The stored name is upper-cased before lookup; any exception in this outer try
               // skips only that entry, and the rest of the list is still built.
               PotionEffectType type = PotionEffectType.getByName(x.split(":")[0].toUpperCase());
               int duration = StringUtils.getInt(x.split(":")[1]);
               int amplifier = StringUtils.getInt(x.split(":")[2]);

               try {
                  try {
                     ef.add(new PotionEffect(type, duration, amplifier, StringUtils.getBoolean(x.split(":")[3]), StringUtils.getBoolean(x.split(":")[4]), StringUtils.getBoolean(x.split(":")[5])));
                  } catch (NoSuchFieldError | NoSuchMethodError | Exception err) {
                     ef.add(new PotionEffect(type, duration, amplifier, StringUtils.getBoolean(x.split(":")[3]), StringUtils.getBoolean(x.split(":")[4])));
                  }
               } catch (NoSuchFieldError | NoSuchMethodError | Exception err) {
                  ef.add(new PotionEffect(type, duration, amplifier));
               }
            } catch (Exception ignored) {
            }
         }

         return ef;
      }
   }

   /**
    * 0 is written as null.
    */
   public void setExps(String group, GameMode gamemode, float value) {
      this.user.set("PerWorldInventory." + group + "." + gamemode.name() + ".Exps.Points", value == 0 ? null : value);
   }

   /**
    * Level 0 is written as null, like the experience points.
    */
   public void setLevel(String group, GameMode gamemode, int value) {
      this.user.set("PerWorldInventory." + group + "." + gamemode.name() + ".Exps.Level", value == 0 ? null : value);
   }

   /**
    * No explicit default is given here or in getLevel; a missing key yields whatever User.getFloat
    * or User.getInt returns.
    */
   public float getExps(String group, GameMode gamemode) {
      return this.user.getFloat("PerWorldInventory." + group + "." + gamemode.name() + ".Exps.Points");
   }

   public int getLevel(String group, GameMode gamemode) {
      return this.user.getInt("PerWorldInventory." + group + "." + gamemode.name() + ".Exps.Level");
   }

   /**
    * Zero or negative fire ticks mean not burning and are written as null.
    */
   public void setFireTicks(String group, GameMode gameMode, int fire) {
      this.user.set("PerWorldInventory." + group + "." + gameMode.name() + ".FireTicks", fire <= 0 ? null : fire);
   }

   public int getFireTicks(String group, GameMode gameMode) {
      return this.user.getInt("PerWorldInventory." + group + "." + gameMode.name() + ".FireTicks");
   }

   /**
    * Replaces the player's state with what is stored for the group and mode; the same group
    * precondition as save applies, since both getters are dereferenced without a null check.
    */
   public void load(final Player player, final String group, final GameMode gameMode) {
      new Tasker() {
         public void run() {
            final ItemStack[] eChest = OfflineUser.this.getEnderChest(group, gameMode).getContents();
            final OfflineInventory inventory = OfflineUser.this.getInventory(group, gameMode);
            // Clearing the inventory and armor first keeps no item from the previous group on the
            // player when the stored arrays leave slots empty.
            player.getInventory().clear();
            player.getInventory().setArmorContents(null);
            player.getEnderChest().setContents(eChest);
            player.getInventory().setContents(inventory.getContents());
            player.getInventory().setArmorContents(inventory.getArmor());

            // Off-hand is set last and its failure is ignored, matching the save methods, for
            // servers without an off-hand slot.
            try {
               player.getInventory().setItemInOffHand(inventory.getOffHand());
            } catch (NoSuchFieldError | NoSuchMethodError | Exception ignored) {
            }

            // All stored values are read before any is applied to the player.
            final double hp = OfflineUser.this.getHealth(group, gameMode);
            final int food = OfflineUser.this.getFood(group, gameMode);
            final int level = OfflineUser.this.getLevel(group, gameMode);
            final int fire = OfflineUser.this.getFireTicks(group, gameMode);
            final int air = OfflineUser.this.getAir(group, gameMode);
            float xp = OfflineUser.this.getExps(group, gameMode);
            ((Damageable)player).setHealth(hp);
            player.setFoodLevel(food);
            player.setExp(xp);
            player.setLevel(level);
            player.setFoodLevel(food);
            player.setFireTicks(fire);
            // Effects are parsed here and applied in the inner task together with air.
            final List<PotionEffect> pot = OfflineUser.this.getEffects(group, gameMode);
            // air and potion effects are applied on the main thread
            new Tasker() {
               public void run() {
                  player.setRemainingAir(air);
                  // Every active effect is removed before the stored ones are added, so effects
                  // from the previous group are not carried over.
                  for (PotionEffect e : player.getActivePotionEffects()) {
                     player.removePotionEffect(e.getType());
                  }

                  player.addPotionEffects(pot);
               }
            }.runTaskSync();
         }
      }.runTaskSync();
   }
}
