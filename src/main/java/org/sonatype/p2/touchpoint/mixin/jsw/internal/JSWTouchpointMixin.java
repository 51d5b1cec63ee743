/*
 * Gives each profile a JSWProfileMixin, which holds the state shared by the JSW actions.
 */
package org.sonatype.p2.touchpoint.mixin.jsw.internal;

import org.eclipse.equinox.p2.engine.IProfile;
import org.sonatype.p2.touchpoint.IProfileMixin;
import org.sonatype.p2.touchpoint.TouchpointMixin;

public class JSWTouchpointMixin
    extends TouchpointMixin
{

  @Override
  protected IProfileMixin createProfileMixin(IProfile profile) {
    return new JSWProfileMixin(profile);
  }
}
