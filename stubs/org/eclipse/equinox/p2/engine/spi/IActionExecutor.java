/*
 * Stand-in: no p2 release holds this interface. The engine that loads these plug-ins hands an
 * implementation in under the "actionExecutor" parameter, so that one action can run another.
 * Only what the project's actions call is declared; standin.Engine implements it.
 */
package org.eclipse.equinox.p2.engine.spi;

import org.eclipse.core.runtime.IStatus;

public interface IActionExecutor {

	/**
	 * @param name the action's id with its touchpoint prefix, e.g. "generic:render".
	 */
	IAction action(String name);

	interface IAction {

		IAction withParam(String name, Object value);

		IStatus execute();
	}
}
