/*
 * Per-profile phase, operand and transaction callbacks, each returning an IStatus. TouchpointMixin
 * forwards to these without a profile argument because each instance serves one profile.
 */
package org.sonatype.p2.touchpoint;

import java.util.Map;

import org.eclipse.core.runtime.IStatus;

/**
 * Definition of a profile mixin for profile-wide, phase/batch level operations.
 */
public interface IProfileMixin {
	IStatus initializePhase(String phaseId, Map<String, Object> touchpointParameters);

	IStatus completePhase(String phaseId, Map<String, Object> touchpointParameters);

	IStatus initializeOperand(Map<String, Object> parameters);

	IStatus completeOperand(Map<String, Object> parameters);

	IStatus prepare();

	IStatus commit();

	IStatus rollback();
}
