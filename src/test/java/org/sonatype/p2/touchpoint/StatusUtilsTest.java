/*
 * Checks StatusUtils. createError must turn an exception into an ERROR status that carries its
 * message and the exception itself. merge must return the more severe of two statuses, treating
 * null as OK, or combine two problems into one.
 */
package org.sonatype.p2.touchpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.junit.Test;

public class StatusUtilsTest {

	private final IStatus error = StatusUtils.createError("first");

	private final IStatus warning = new Status(IStatus.WARNING, "test", "second");

	@Test
	public void createErrorKeepsTheExceptionAndItsMessage() {
		Exception cause = new IllegalStateException("broken");
		IStatus status = StatusUtils.createError(cause);
		assertEquals(IStatus.ERROR, status.getSeverity());
		assertEquals("broken", status.getMessage());
		assertSame(cause, status.getException());
	}

	@Test
	public void mergeKeepsTheWorseOrCombinesTwoProblems() {
		// With two nulls the result is the shared OK_STATUS instance, not an equal copy.
		assertSame(Status.OK_STATUS, StatusUtils.merge(null, null));
		assertSame(warning, StatusUtils.merge(Status.OK_STATUS, warning));
		assertSame(warning, StatusUtils.merge(null, warning));
		assertSame(error, StatusUtils.merge(error, Status.OK_STATUS));
		assertSame(error, StatusUtils.merge(error, null));

		// Two non-OK statuses give a new status at the worse severity, with the first argument as
		// the first child.
		IStatus merged = StatusUtils.merge(warning, error);
		assertEquals(IStatus.ERROR, merged.getSeverity());
		assertEquals(2, merged.getChildren().length);
		assertSame(warning, merged.getChildren()[0]);
		assertSame(error, merged.getChildren()[1]);
	}
}
