/*
 * Declares a getter that a context proxy answers from the iu parameter.
 */
package org.sonatype.p2.touchpoint;

import org.eclipse.equinox.p2.metadata.IInstallableUnit;

public interface IInstallableUnitAware {	
	@ParameterName("iu")
	IInstallableUnit getInstallableUnit();
}
