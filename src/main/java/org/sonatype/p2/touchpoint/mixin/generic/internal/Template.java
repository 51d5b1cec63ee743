/*
 * Pairs the stored copy of a template file with its properties. The constructor is
 * package-private, and TemplateRegistry creates them.
 */
package org.sonatype.p2.touchpoint.mixin.generic.internal;

import java.io.File;

public class Template {
	
	private final File file;

	private final TemplateProperties properties;

	Template(File file, TemplateProperties properties) {
		this.file = file;
		this.properties = properties;
	}

	public File getFile() {
		return file;
	}

	public TemplateProperties getProperties() {
		return properties;
	}
	
}
