/*
 * Checks that TouchpointMixin creates one profile mixin per profile and reuses it. The anonymous
 * subclass records each creation and each commit in calls, and the final assertion fixes their
 * order.
 */
package org.sonatype.p2.touchpoint;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.equinox.internal.p2.core.ProvisioningAgent;
import org.eclipse.equinox.internal.p2.engine.Profile;
import org.eclipse.equinox.p2.engine.IProfile;
import org.junit.Test;

public class TouchpointMixinTest {

	private final List<String> calls = new ArrayList<String>();

	private final TouchpointMixin mixin = new TouchpointMixin() {
		protected IProfileMixin createProfileMixin(final IProfile profile) {
			calls.add("create " + profile.getProfileId());
			return new ProfileMixin(profile) {
				public IStatus commit() {
					calls.add("commit " + getProfile().getProfileId());
					return super.commit();
				}
			};
		}
	};

	@Test
	public void eachProfileGetsOneProfileMixinThatReceivesItsCallbacks() {
		ProvisioningAgent agent = new ProvisioningAgent();
		IProfile first = new Profile(agent, "first", null, new HashMap<String, String>());
		IProfile second = new Profile(agent, "second", null, new HashMap<String, String>());

		// Initializing a phase for first creates its mixin; the log then shows no second creation
		// for first.
		mixin.initializePhase(first, "configure", new HashMap<String, Object>());
		mixin.commit(first);
		// The first call for second is a commit, and its mixin is created just before that commit
		// is logged.
		mixin.commit(second);
		mixin.commit(first);

		assertEquals(List.of("create first", "commit first", "create second", "commit second", "commit first"), calls);
	}
}
