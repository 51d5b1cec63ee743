package org.sonatype.p2.touchpoint.mixin.generic.internal;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.sonatype.p2.touchpoint.mixin.generic.TemplateEngine;

/**
 * Replaces each ${name} with that variable's value. A ${name} with no such variable is written as
 * it stands, since launcher scripts hold shell variables too.
 */
public class InterpolateTemplateEngine implements TemplateEngine {

	private static final Pattern VARIABLE = Pattern.compile("\\$\\{([^}]*)\\}");

	public void render(Reader in, Writer out, Map<String, String> variables) throws IOException {
		StringBuilder template = new StringBuilder();
		char[] buffer = new char[4096];
		for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
			template.append(buffer, 0, read);
		}
		Matcher matcher = VARIABLE.matcher(template);
		StringBuilder result = new StringBuilder();
		while (matcher.find()) {
			String value = variables.get(matcher.group(1));
			matcher.appendReplacement(result, Matcher.quoteReplacement(value != null ? value : matcher.group()));
		}
		matcher.appendTail(result);
		out.write(result.toString());
	}
}
