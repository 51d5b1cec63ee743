package org.sonatype.p2.touchpoint.internal;

import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.equinox.internal.p2.engine.Profile;
import org.eclipse.equinox.p2.engine.IProfile;
import org.sonatype.p2.touchpoint.IExecutionContext;
import org.sonatype.p2.touchpoint.ProfileMixin;
import org.sonatype.p2.touchpoint.StatusUtils;

/**
 * Puts the profile properties under IExecutionContext.PARAM_PROFILE_PROPERTIES for every action of
 * the phase.
 */
class RuntimeProfileMixin extends ProfileMixin {

	RuntimeProfileMixin(IProfile profile) {
		super(profile);
	}

	/**
	 * The cast requires the engine's Profile implementation. Any other IProfile is returned as an
	 * error status.
	 */
	public IStatus initializePhase(String phaseId, Map<String, Object> touchpointParameters) {
		try {
			touchpointParameters.put(IExecutionContext.PARAM_PROFILE_PROPERTIES, new ProfileProperties((Profile) getProfile()));
		} catch (Exception e) {
			return StatusUtils.createError("Could not initialize phase", e);
		}
		return super.initializePhase(phaseId, touchpointParameters);
	}
}
