/*
 * Touchpoint-wide lifecycle callbacks that take the profile explicitly. TouchpointMixin implements
 * each one by finding, or creating on first use, one IProfileMixin per profile. It then forwards
 * the call without the profile.
 */
package org.sonatype.p2.touchpoint;

import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.equinox.p2.engine.IProfile;

/**
 * Definition of profile mixin for profile-wide operations.
 */
public interface ITouchpointMixin {
	IStatus initializePhase(IProfile profile, String phaseId, Map<String, Object> touchpointParameters);

	IStatus completePhase(IProfile profile, String phaseId, Map<String, Object> touchpointParameters);

	IStatus initializeOperand(IProfile profile, Map<String, Object> parameters);

	IStatus completeOperand(IProfile profile, Map<String, Object> parameters);

	IStatus prepare(IProfile profile);

	IStatus commit(IProfile profile);

	IStatus rollback(IProfile profile);
}
