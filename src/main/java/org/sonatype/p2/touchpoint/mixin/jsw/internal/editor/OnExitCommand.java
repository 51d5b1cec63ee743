/*
 * The two actions that a wrapper exit code can be mapped to.
 */
package org.sonatype.p2.touchpoint.mixin.jsw.internal.editor;

public enum OnExitCommand
{

    SHUTDOWN, RESTART
}
