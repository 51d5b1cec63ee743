/*
 * String value that a context getter returns when no parameter value is found; it is applied
 * before the required-parameter check.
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
public @interface DefaultsTo {
	String value();
}
