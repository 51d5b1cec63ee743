package org.sonatype.p2.touchpoint.editor;

import java.io.File;

/**
 * Names the file to edit. It may name another file on each call.
 */
public interface FileSource {
	File getFile();
}
