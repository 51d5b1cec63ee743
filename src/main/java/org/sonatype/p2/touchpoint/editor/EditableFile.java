package org.sonatype.p2.touchpoint.editor;

/**
 * A file whose edits are kept in memory until save. Failures are thrown unchecked.
 */
public interface EditableFile {
	void save();
}
