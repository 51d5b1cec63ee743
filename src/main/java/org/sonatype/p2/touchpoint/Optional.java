/*
 * Marker on context getters that lets the proxy return a null or blank value instead of throwing
 * ExecutionException.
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
public @interface Optional {
}
