/*
 * Loads localized error texts through NLS into the public static fields whose names match keys of
 * the messages bundle.
 */
package org.sonatype.p2.touchpoint.mixin.jsw.internal;

import org.eclipse.osgi.util.NLS;

public class Messages
{
  private static final String BUNDLE_NAME = "org.sonatype.p2.touchpoint.mixin.jsw.internal.messages"; //$NON-NLS-1$

  public static String configuration_directory_is_absolute;

  public static String scripts_directory_is_absolute;

  static {
    // Runs once when the class is initialized, so the fields are filled before any caller reads
    // them.
    NLS.initializeMessages(BUNDLE_NAME, Messages.class);
  }

  private Messages() {
  }
}
