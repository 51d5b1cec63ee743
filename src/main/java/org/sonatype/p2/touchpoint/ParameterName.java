/*
 * Names the exact map key a context getter reads, replacing the getter-name derivation and its
 * lower-case and upper-case fallbacks.
 */
package org.sonatype.p2.touchpoint;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Documented
public @interface ParameterName {
	String value();
}
