// Stand-in for TheAPI, the library plug-in that the code calls: objects as Base64 text.
package me.ZalmeRen.TheAPI.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.util.Base64;

public class TheCoder {

	/**
	 * Base64 text of the Java-serialized object.
	 */
	public static String toString(Object object) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(object);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return Base64.getEncoder().encodeToString(bytes.toByteArray());
	}

	/**
	 * The object back; null for "" or for text it cannot read.
	 */
	public static Object fromString(String text) {
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(text)))) {
			return in.readObject();
		} catch (Exception e) {
			return null;
		}
	}
}
