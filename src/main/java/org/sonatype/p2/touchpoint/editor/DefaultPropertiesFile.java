package org.sonatype.p2.touchpoint.editor;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Edits a "key=value" file as lines, keeping comments, order and untouched lines. Values are taken
 * literally: a backslash is no escape.
 */
public class DefaultPropertiesFile implements PropertiesFile {

	private final FileSource source;

	private List<String> lines;

	public DefaultPropertiesFile(FileSource source) {
		this.source = source;
	}

	public String getProperty(String key) {
		int index = indexOf(key);
		if (index < 0) {
			return null;
		}
		String line = lines.get(index);
		return line.substring(line.indexOf('=') + 1).trim();
	}

	/**
	 * A key's value is set on that key's line; a new key is appended as a new line.
	 */
	public void setProperty(String key, String value) {
		int index = indexOf(key);
		if (value == null) {
			if (index >= 0) {
				lines.remove(index);
			}
		} else if (index >= 0) {
			lines.set(index, key + "=" + value);
		} else {
			lines.add(key + "=" + value);
		}
	}

	/**
	 * Writes to the file that the source names now, which may differ from the one read. A file that
	 * was never read has no edits, and is left as it is.
	 */
	public void save() {
		if (lines == null) {
			return;
		}
		File file = source.getFile();
		try {
			file.getAbsoluteFile().getParentFile().mkdirs();
			Files.write(file.toPath(), lines);
		} catch (IOException e) {
			throw new RuntimeException(String.format("Could not save [%s]", file.getAbsolutePath()), e);
		}
	}

	/**
	 * Read on first use; a file that is not there reads as empty.
	 */
	private List<String> getLines() {
		if (lines == null) {
			File file = source.getFile();
			try {
				lines = file.exists() ? new ArrayList<String>(Files.readAllLines(file.toPath())) : new ArrayList<String>();
			} catch (IOException e) {
				throw new RuntimeException(String.format("Could not read [%s]", file.getAbsolutePath()), e);
			}
		}
		return lines;
	}

	private int indexOf(String key) {
		List<String> lines = getLines();
		for (int i = 0; i < lines.size(); i++) {
			String line = lines.get(i).trim();
			int separator = line.indexOf('=');
			if (!line.startsWith("#") && separator > 0 && line.substring(0, separator).trim().equals(key)) {
				return i;
			}
		}
		return -1;
	}
}
