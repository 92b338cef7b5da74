// Stand-in for TheAPI, the library plug-in that the code calls: a YAML file under plugins/.
package me.ZalmeRen.TheAPI.ConfigAPI;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Paths are keys joined by dots; a section is a map. The file is read at creation when present.
 */
public class Config {

	private final File file;
	private Map<String, Object> data;

	public Config(String path) {
		file = new File("plugins", path);
		reload();
	}

	public void reload() {
		data = null;
		if (file.exists())
			try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
				data = new Yaml().load(in);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		if (data == null)
			data = new LinkedHashMap<>();
	}

	public void save() {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getParentFile().mkdirs();
		try (Writer out = new OutputStreamWriter(Files.newOutputStream(file.toPath()), StandardCharsets.UTF_8)) {
			new Yaml(options).dump(data, out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Sets the value only when the path is absent.
	 */
	public void addDefault(String path, Object value) {
		if (!exists(path))
			set(path, value);
	}

	/**
	 * Null removes the path and all under it.
	 */
	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> section = data;
		for (int i = 0; i < keys.length - 1; i++) {
			Object child = section.get(keys[i]);
			if (!(child instanceof Map)) {
				if (value == null)
					return;
				child = new LinkedHashMap<String, Object>();
				section.put(keys[i], child);
			}
			section = (Map<String, Object>) child;
		}
		if (value == null)
			section.remove(keys[keys.length - 1]);
		else
			section.put(keys[keys.length - 1], value);
	}

	public Object get(String path) {
		Object value = data;
		for (String key : path.split("\\."))
			value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		return value;
	}

	/**
	 * True for a value or a section.
	 */
	public boolean exists(String path) {
		return get(path) != null;
	}

	/**
	 * A section's keys, in file order; empty for anything else.
	 */
	@SuppressWarnings("unchecked")
	public Set<String> getKeys(String path) {
		Object section = get(path);
		return section instanceof Map ? ((Map<String, Object>) section).keySet() : Collections.<String>emptySet();
	}

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		Object value = get(path);
		if (value instanceof List)
			((List<?>) value).forEach(o -> list.add(String.valueOf(o)));
		return list;
	}

	/**
	 * The text of a value or a section; null when absent.
	 */
	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	public int getInt(String path) {
		return number(path).intValue();
	}

	public double getDouble(String path) {
		return number(path).doubleValue();
	}

	public float getFloat(String path) {
		return number(path).floatValue();
	}

	/**
	 * Any stored number; 0 when absent.
	 */
	private Number number(String path) {
		Object value = get(path);
		return value instanceof Number ? (Number) value : 0;
	}
}
