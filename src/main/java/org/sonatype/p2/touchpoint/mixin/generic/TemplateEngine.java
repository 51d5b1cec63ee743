/*
 * Contract for rendering a template from a reader into a writer, filling in named variables.
 */
package org.sonatype.p2.touchpoint.mixin.generic;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Map;

/**
 * Template engine
 */
public interface TemplateEngine {
	
	void render(Reader in, Writer out, Map<String, String> variables) throws IOException;
	
}
