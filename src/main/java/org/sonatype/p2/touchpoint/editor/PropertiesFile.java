package org.sonatype.p2.touchpoint.editor;

public interface PropertiesFile extends EditableFile {

	String getProperty(String key);

	/**
	 * A null value removes the key.
	 */
	void setProperty(String key, String value);
}
