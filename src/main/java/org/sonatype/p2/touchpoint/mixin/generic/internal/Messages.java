/*
 * Localized message strings: the static block has NLS fill each public static field from the
 * bundle entry with the same key, so field names must match the bundle keys.
 */
package org.sonatype.p2.touchpoint.mixin.generic.internal;

import org.eclipse.osgi.util.NLS;

public class Messages {
	private static final String BUNDLE_NAME = "org.sonatype.p2.touchpoint.mixin.generic.internal.messages"; //$NON-NLS-1$

	public static String Rename_fileDoesNotExist;

	public static String Rename_failed;

	public static String Render_error;

	public static String ConvertLineEndings_error;

	public static String ConvertLineEndings_cannotBackup;

	public static String ConvertLineEndings_cannotRestoreBackup;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}

}
