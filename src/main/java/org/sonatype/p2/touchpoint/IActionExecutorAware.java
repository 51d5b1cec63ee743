/*
 * Declares a getter that a context proxy answers from the actionExecutor parameter.
 */
package org.sonatype.p2.touchpoint;

import org.eclipse.equinox.p2.engine.spi.IActionExecutor;

public interface IActionExecutorAware {	
	@ParameterName("actionExecutor")
	IActionExecutor getActionExecutor();
}
