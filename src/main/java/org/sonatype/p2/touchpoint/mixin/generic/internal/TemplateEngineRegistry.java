/*
 * Hands out a new InterpolateTemplateEngine on every call, whatever engine name is given.
 */
package org.sonatype.p2.touchpoint.mixin.generic.internal;

import org.sonatype.p2.touchpoint.mixin.generic.TemplateEngine;

public class TemplateEngineRegistry {

	public TemplateEngine getEngine(String engine) {
		return new InterpolateTemplateEngine();
	}

}
