// Stand-in for Bukkit's YamlConfiguration: reads and writes the sections as YAML through SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration
{
	@Override
	public void load(File file) throws IOException
	{
		try (Reader reader = Files.newBufferedReader(file.toPath()))
		{
			load(reader);
		}
	}

	public void load(Reader reader)
	{
		Object loaded = new Yaml().load(reader);
		root = section(loaded instanceof Map ? (Map<?, ?>) loaded : new LinkedHashMap<String, Object>());
	}

	@Override
	public void save(File file) throws IOException
	{
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		// A missing parent folder makes this fail here; Bukkit's save creates it.
		try (Writer writer = Files.newBufferedWriter(file.toPath()))
		{
			new Yaml(options).dump(root, writer);
		}
	}

	// Keys such as the parts of an address are read back as text, as the paths name them.
	private static Map<String, Object> section(Map<?, ?> map)
	{
		Map<String, Object> section = new LinkedHashMap<String, Object>();
		for (Map.Entry<?, ?> entry : map.entrySet())
		{
			Object value = entry.getValue();
			section.put(String.valueOf(entry.getKey()), value instanceof Map ? section((Map<?, ?>) value) : value);
		}
		return section;
	}
}
