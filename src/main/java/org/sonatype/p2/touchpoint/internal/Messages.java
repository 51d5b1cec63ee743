/*
 * Fills its public static String fields from the named message bundle through NLS when the class
 * loads.
 */
package org.sonatype.p2.touchpoint.internal;

import org.eclipse.osgi.util.NLS;

public class Messages {
	private static final String BUNDLE_NAME = "org.sonatype.p2.touchpoint.internal.messages"; //$NON-NLS-1$

	/**
	 * NLS sets this from the bundle key with the same name.
	 */
	public static String param_not_set;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}

}
