/*
 * Touchpoint mixin that gives each profile a GenericProfileMixin, which supplies the generic
 * registries during provisioning.
 */
package org.sonatype.p2.touchpoint.mixin.generic.internal;

import org.eclipse.equinox.p2.engine.IProfile;
import org.sonatype.p2.touchpoint.IProfileMixin;
import org.sonatype.p2.touchpoint.TouchpointMixin;

public class GenericTouchpointMixin extends TouchpointMixin {

	protected IProfileMixin createProfileMixin(final IProfile profile) {
		return new GenericProfileMixin(profile);
	}

}
