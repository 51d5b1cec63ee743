/*
 * Declares a getter that a context proxy answers from the backup parameter.
 */
package org.sonatype.p2.touchpoint;

import org.eclipse.equinox.internal.p2.touchpoint.natives.IBackupStore;

public interface IBackupStoreAware {
	@ParameterName("backup")
	IBackupStore getBackupStore();
}
