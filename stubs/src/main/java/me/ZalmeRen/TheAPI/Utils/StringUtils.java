// Stand-in for TheAPI, the library plug-in that the code calls.
package me.ZalmeRen.TheAPI.Utils;

public class StringUtils {

	/**
	 * Throws NumberFormatException on text that is not a number.
	 */
	public static int getInt(String text) {
		return Integer.parseInt(text.trim());
	}

	public static boolean getBoolean(String text) {
		return Boolean.parseBoolean(text.trim());
	}
}
