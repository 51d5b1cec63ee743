package org.sonatype.p2.touchpoint;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.equinox.p2.engine.IProfile;

/**
 * Default implementation of touchpoint mixin.
 */
public abstract class TouchpointMixin implements ITouchpointMixin {
	
	/**
	 * One mixin per profile, keyed by IProfile equals and hashCode. Entries are never removed.
	 */
	private final Map<IProfile, IProfileMixin> profileMixins = new HashMap<IProfile, IProfileMixin>();
	
  public IStatus initializePhase(IProfile profile, String phaseId, Map<String, Object> touchpointParameters) {
  	return getProfileMixin(profile).initializePhase(phaseId, touchpointParameters);
  }

  public IStatus completePhase(IProfile profile, String phaseId, Map<String, Object> touchpointParameters) {
  	return getProfileMixin(profile).completePhase(phaseId, touchpointParameters);
  }

  public IStatus initializeOperand(IProfile profile, Map<String, Object> parameters) {
  	return getProfileMixin(profile).initializeOperand(parameters);
  }

  public IStatus completeOperand(IProfile profile, Map<String, Object> parameters) {
  	return getProfileMixin(profile).completeOperand(parameters);
  }

  public IStatus prepare(IProfile profile) {
  	return getProfileMixin(profile).prepare();
  }

  public IStatus commit(IProfile profile) {
  	return getProfileMixin(profile).commit();
  }

  public IStatus rollback(IProfile profile) {
  	return getProfileMixin(profile).rollback();
  }

  protected IProfileMixin getProfileMixin(IProfile profile) {
  	IProfileMixin profileMixin = profileMixins.get(profile);
  	// Creates the mixin on first use, so createProfileMixin runs once per profile key.
  	if (profileMixin == null) {
  		profileMixin = createProfileMixin(profile);
  		profileMixins.put(profile, profileMixin);
  	}
  	return profileMixin;
  }
  
  /**
   * Called to make a new profile mixin for the given profile. Will be called only once for a profile over the life-cycle of touchpoint instance.
   * 
   * @param profile the profile.
   * @return a new profile mixin.
   */
  protected abstract IProfileMixin createProfileMixin( IProfile profile );
}
