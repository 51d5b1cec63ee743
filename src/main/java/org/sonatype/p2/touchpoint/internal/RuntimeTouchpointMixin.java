package org.sonatype.p2.touchpoint.internal;

import org.eclipse.equinox.p2.engine.IProfile;
import org.sonatype.p2.touchpoint.IProfileMixin;
import org.sonatype.p2.touchpoint.TouchpointMixin;

public class RuntimeTouchpointMixin extends TouchpointMixin {

	/**
	 * Each call returns a new RuntimeProfileMixin, which hands the profile properties to the actions.
	 */
	protected IProfileMixin createProfileMixin(final IProfile profile) {
		return new RuntimeProfileMixin(profile);
	}

}
