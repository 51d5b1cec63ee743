/*
 * Maps each target file to a permission string. The map is loaded from a line-based file on
 * construction or reset and written back only on save. Each line holds a path, a comma and the
 * permission text. Without a file the registry lives only in memory, and load and save do nothing.
 */
package org.sonatype.p2.touchpoint.mixin.generic.internal;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * Storage of chmod settings for transformation actions.
 *         This registry works on "save" basis, i.e. it does not track changes
 *         of attributes and commit only once, so order of operations is
 *         important for correct results (i.e. remove shold happen before
 *         another add for the same file).
 */
public class PermissionRegistry {

	/**
	 * Immutable pair of a target file and its permission text.
	 */
	public class Entry {
		private final File target;

		private final String permission;

		public Entry(File target, String permission) {
			this.target = target;
			this.permission = permission;
		}

		public File getTarget() {
			return target;
		}

		public String getPermission() {
			return permission;
		}
	}

	/**
	 * Stored entries loaded from file.
	 */
	private final Map<File, Entry> entries = new HashMap<File, Entry>();

	private final File permissionsFile;

	/**
	 * Keeps load from rereading the file; reset clears it to force a fresh read.
	 */
	private boolean loaded;

	public PermissionRegistry() {
		this(null);
	}

	public PermissionRegistry(final File permissionsFile) {
		this.permissionsFile = permissionsFile;
		loaded = false;
		load();
	}

	/**
	 * Drops in-memory changes and reloads from the file, or leaves the map empty when there is no
	 * file.
	 */
	public void reset() {
		entries.clear();
		loaded = false;
		load();
	}

	private void load() {
		if (loaded || permissionsFile == null || !permissionsFile.exists())
			return;
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(permissionsFile));
			String line = null;
			while ((line = reader.readLine()) != null) {
				// The last comma splits the line, so a path may contain commas:
				// "/opt/a,b/run.sh,755" gives target "/opt/a,b/run.sh" and permission "755". Lines
				// with no comma or a leading comma are skipped. A later line for the same path
				// replaces an earlier one.
				int startOfPermissions = line.lastIndexOf(',');
				if (startOfPermissions > 0) {
					File target = new File(line.substring(0, startOfPermissions));
					String permissions = line.substring(startOfPermissions + 1);
					entries.put(target, new Entry(target, permissions));
				}
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
		loaded = true;
	}

	public void save() {
		if (permissionsFile == null) {
			return;
		}
		BufferedWriter writter = null;
		try {
			// Rewrites the whole file from the map in HashMap order, so removed entries drop out
			// of it.
			writter = new BufferedWriter(new FileWriter(permissionsFile));
			for (Entry entry : entries.values()) {
				writter.write(entry.getTarget().getPath());
				writter.write(",");
				writter.write(entry.getPermission());
				writter.newLine();
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			if (writter != null) {
				try {
					writter.close();
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}

	/**
	 * A null permission removes the target's entry instead of storing null.
	 */
	public void setPermissions(File target, String permission) {
		if (permission != null) {
			Entry entry = new Entry(target, permission);
			entries.put(target, entry);
		} else {
			entries.remove(target);
		}
	}

	public String getPermissions(File target) {
		Entry entry = entries.get(target);
		if (entry != null) {
			return entry.getPermission();
		} else {
			return null;
		}
	}

	public Collection<Entry> getPermissions() {
		return Collections.unmodifiableCollection(entries.values());
	}
}
