package org.sonatype.p2.touchpoint;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;

public class StatusUtils {
	public static IStatus createError(String message) {
		return createError(message, null);
	}
	
	public static IStatus createError(String message, Exception e) {
		return new Status(IStatus.ERROR, "org.sonatype.p2.touchpoint", message, e);
	}
	
	public static IStatus createError(Exception e) {
		return new Status(IStatus.ERROR, "org.sonatype.p2.touchpoint", e.getMessage(), e);
	}	

	/**
	 * Merge the two status into a new composite.
	 * @param current The current status.
	 * @param subordinate The status to add.
	 * @return The new status.
	 */
	public static IStatus merge(IStatus current, IStatus subordinate) {
		// Outcomes: both null gives OK; an OK or null current gives subordinate; two non-OK
		// statuses are combined; otherwise current is returned.
		if (current == null && subordinate == null) {
			return Status.OK_STATUS;
		}
		if ((current == null || current.isOK()) && subordinate != null) {
			return subordinate;
		} else if (!(current == null || subordinate == null || subordinate.isOK())) {
			// The OK code is only the starting severity. The composite then takes the worst
			// severity of its two children.
			MultiStatus result = new MultiStatus("org.sonatype.p2.touchpoint", IStatus.OK, null, null);
			result.add(current);
			result.add(subordinate);
			return result;
		}
		return current;
	}
}
