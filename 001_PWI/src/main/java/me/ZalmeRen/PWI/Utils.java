/*
 * Converts item arrays and single items to and from strings. Each item becomes text through
 * TheCoder, is written with writeUTF into an object stream, and is then gzipped and
 * Base64-encoded; the readers reverse these steps.
 */
package me.ZalmeRen.PWI;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Base64;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import me.ZalmeRen.TheAPI.Utils.TheCoder;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class Utils {
	/**
	 * Only clones of this are returned, so callers never share this instance.
	 */
	private static ItemStack air = new ItemStack(Material.AIR);

	public static ItemStack[] frombyte(String encoded, int size) {
		try {
			byte[] bb = Base64.getDecoder().decode(encoded);
			ObjectInputStream ousr = new ObjectInputStream(new GZIPInputStream(new ByteArrayInputStream(bb)));
			ItemStack[] items = new ItemStack[size];
			// Starts at -1 because it is pre-incremented. Any exception ends the loop, whether
			// from end of stream or a write past size, so with size 4 and six stored entries only
			// the first four are kept; with fewer entries the remaining slots stay null.
			int i = -1;
			try {
				while (true) {
					Object o = TheCoder.fromString(ousr.readUTF());
					items[++i] = o instanceof ItemStack ? (ItemStack) o : air.clone();
				}
			} catch (Exception e) { // EOF
			}
			return items;
		} catch (Exception er) {
			return null;
		}
	}

	public static String tobyte(ItemStack[] items) {
		if (items == null)
			return null;
		boolean hasItems = false;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			GZIPOutputStream tos = new GZIPOutputStream(bos);
			ObjectOutputStream ous = new ObjectOutputStream(tos);
			for (ItemStack o : items)
				try {
					// Empty slots are written as an empty string so that later items keep their
					// slot index.
					if (o == null || o.getType() == Material.AIR)
						ous.writeUTF("");
					else {
						hasItems = true;
						ous.writeUTF(TheCoder.toString(o));
					}
				} catch (Exception e) {
					ous.writeUTF("");
				}
			ous.flush();
			bos.flush();
			// finish completes the gzip data after the object stream has flushed its buffer into
			// it.
			tos.finish();
		} catch (Exception e) {
		}
		// An array with no real items yields null; frombyte turns that back into null, and callers
		// then use fresh empty arrays.
		return hasItems ? Base64.getEncoder().encodeToString(bos.toByteArray()) : null;
	}

	public static String tobyte(ItemStack item) {
		if (item == null || item.getType() == Material.AIR)
			return null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			GZIPOutputStream tos = new GZIPOutputStream(bos);
			ObjectOutputStream ous = new ObjectOutputStream(tos);
			try {
				ous.writeUTF(TheCoder.toString(item));
			} catch (Exception e) {
			}
			ous.flush();
			bos.flush();
			tos.finish();
		} catch (Exception e) {
		}
		// If TheCoder fails, the stream still holds the header with no entry, which frombyteOne
		// reads back as air.
		return Base64.getEncoder().encodeToString(bos.toByteArray());
	}

	public static ItemStack frombyteOne(String encoded) {
		try {
			byte[] bb = Base64.getDecoder().decode(encoded);
			ObjectInputStream ousr = new ObjectInputStream(new GZIPInputStream(new ByteArrayInputStream(bb)));
			ItemStack item = air.clone();
			try {
				Object o = TheCoder.fromString(ousr.readUTF());
				item = o instanceof ItemStack ? (ItemStack) o : air.clone();
			} catch (Exception e) { // EOF
			}
			return item;
		} catch (Exception er) {
			return null;
		}
	}

}
