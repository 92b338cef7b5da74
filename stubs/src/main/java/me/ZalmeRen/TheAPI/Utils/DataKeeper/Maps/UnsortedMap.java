// Stand-in for TheAPI, the library plug-in that the code calls.
package me.ZalmeRen.TheAPI.Utils.DataKeeper.Maps;

import java.util.HashMap;

public class UnsortedMap<K, V> extends HashMap<K, V> {

	private static final long serialVersionUID = 1L;
}
