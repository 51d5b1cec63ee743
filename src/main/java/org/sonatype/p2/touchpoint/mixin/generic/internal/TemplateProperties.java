/*
 * Keeps one template's variables in a java.util.Properties that the constructor loads from the
 * given file when that file exists. setProperty changes only this in-memory copy until save writes
 * the whole set back. asMap builds a new HashMap on each call, so changes to the returned map
 * never reach the properties.
 */
package org.sonatype.p2.touchpoint.mixin.generic.internal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The variables of one registered template, read from its properties file when that exists and
 * written back by save.
 */
public class TemplateProperties {

	private final File file;

	private final Properties properties = new Properties();

	TemplateProperties(File file) {
		this.file = file;
		// A missing file leaves the properties empty instead of failing; a read error is rethrown
		// unchecked with the absolute path in its message.
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				properties.load(in);
			} catch (IOException e) {
				throw new RuntimeException(String.format("Could not read template properties [%s]", file.getAbsolutePath()), e);
			}
		}
	}

	public String getProperty(String key) {
		return properties.getProperty(key);
	}

	/**
	 * A null value removes the key.
	 */
	public void setProperty(String key, String value) {
		if (value == null) {
			properties.remove(key);
		} else {
			properties.setProperty(key, value);
		}
	}

	public Map<String, String> asMap() {
		Map<String, String> map = new HashMap<String, String>();
		// stringPropertyNames only returns keys whose key and value are both strings, so an entry
		// of any other type is left out of the map.
		for (String key : properties.stringPropertyNames()) {
			map.put(key, properties.getProperty(key));
		}
		return map;
	}

	/**
	 * store writes the file again in Properties format, so the comments and line order of the
	 * original file are not kept; a write error reaches the caller as the checked IOException.
	 */
	public void save() throws IOException {
		try (OutputStream out = new FileOutputStream(file)) {
			properties.store(out, null);
		}
	}
}
