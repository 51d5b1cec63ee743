/*
 * Copies an original file the first time it is seen to registryDirectory/<key>/template, with a
 * properties file beside it. getTemplate creates or reuses that copy and caches it for the
 * registry's lifetime. save persists each cached template's properties, and rollback deletes the
 * copies this registry created.
 */
package org.sonatype.p2.touchpoint.mixin.generic.internal;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.equinox.internal.p2.core.helpers.FileUtils;

public class TemplateRegistry {

	private class Entry {

		private final Template template;
		
		/**
		 * True when this registry made the template copy, so rollback may delete it; false when
		 * the copy already existed on disk.
		 */
		private final boolean shouldRollback;

		public Entry(Template template, boolean shouldRollback) {
			this.template = template;
			this.shouldRollback = shouldRollback;
		}

	}

	private final File registryDirectory;
	
	private final Map<String, Entry> entries;
	
	TemplateRegistry(File registryDirectory) {
		this.registryDirectory = registryDirectory;
		this.entries = new HashMap<String, Entry>();
	}
	
	public void save() {
		try {
			for (Entry entry : entries.values()) {
				entry.template.getProperties().save();
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public void rollback() {
		for (Entry entry : entries.values()) {
			if (entry.shouldRollback) {
				// Deleting the file and then its directory removes the template directory only
				// when no properties file is left in it. File.delete returns false rather than
				// throwing on a non-empty directory.
				entry.template.getFile().delete();
				entry.template.getFile().getParentFile().delete();
			}
		}
	}

	public Template getTemplate(File file) {
		String templateKey = getTemplateKey(file);
		if (!entries.containsKey(templateKey)) {
			File templateDirectory = new File(registryDirectory, templateKey);
			templateDirectory.mkdirs();
			File templateFile = new File(templateDirectory, "template");
			File propertiesFile = new File(templateDirectory, "properties");
			// An existing copy is kept as is, so the first captured content survives later changes
			// to the source file.
			boolean templateExists = templateFile.exists();
			if (!templateExists) {
				try {
					copyFile(file, templateFile);
				} catch (IOException e) {
					throw new RuntimeException(String.format("Could not copy template file [%s] to [%s]", file.getAbsolutePath(), templateFile.getAbsolutePath()));
				}
			}
			entries.put(templateKey, new Entry(new Template(templateFile, new TemplateProperties(propertiesFile)), !templateExists));
		}
		return entries.get(templateKey).template;
	}
	
	private void copyFile(File source, File target) throws FileNotFoundException, IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new BufferedInputStream(new FileInputStream(source));
			out = new BufferedOutputStream(new FileOutputStream(target));
			FileUtils.copyStream(in, false, out, false);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} finally {
				if (out != null) {
					out.close();
				}
			}
		}
	}
	
	/**
	 * The key is the MD5 of the path string in the platform charset, written as unsigned hex with
	 * no leading zeros, so it has at most 32 digits. Equal paths map to the same directory.
	 */
	private String getTemplateKey(File file) {
		String key = file.getPath();
		try {
			MessageDigest m = MessageDigest.getInstance("MD5");
			m.update(key.getBytes());
			return new BigInteger(1, m.digest()).toString(16);
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Could not calculate template key", e);
		}
	}
	
}
