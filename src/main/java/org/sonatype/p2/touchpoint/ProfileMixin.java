/*
 * A no-op IProfileMixin: each lifecycle callback returns Status.OK_STATUS and ignores its
 * arguments. The profile given at construction is only handed back by getProfile. Subclasses can
 * override single callbacks and inherit OK for the rest.
 */
package org.sonatype.p2.touchpoint;

import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.equinox.p2.engine.IProfile;

/**
 * Do nothing implementation of profile mixin.
 */
public class ProfileMixin implements IProfileMixin {
	
	private final IProfile profile;
	
	public ProfileMixin( IProfile profile ) {
		this.profile = profile;
	}
  
  public IStatus initializePhase(String phaseId, Map<String, Object> touchpointParameters) {
    return Status.OK_STATUS;
  }

  public IStatus completePhase(String phaseId, Map<String, Object> touchpointParameters) {
    return Status.OK_STATUS;
  }

  public IStatus initializeOperand(Map<String, Object> parameters) {
    return Status.OK_STATUS;
  }

  public IStatus completeOperand(Map<String, Object> parameters) {
    return Status.OK_STATUS;
  }

  public IStatus prepare() {
    return Status.OK_STATUS;
  }

  public IStatus commit() {
    return Status.OK_STATUS;
  }

  public IStatus rollback() {
    return Status.OK_STATUS;
  }
  
  public IProfile getProfile() {
  	return profile;
  }
}
