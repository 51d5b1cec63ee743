/*
 * A runtime exception whose message is the NLS-bound template, with an ERROR status built from
 * that message. TypeSafeProvisioningAction returns that status instead of letting the exception
 * propagate.
 */
package org.sonatype.p2.touchpoint;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.osgi.util.NLS;

/**
 * Thrown on execution of an action if something is wrong.
 */
public class ExecutionException extends RuntimeException {
  
  private static final long serialVersionUID = 6352223938930490937L;
  
  private final IStatus status;
  
  public ExecutionException(String message, Object... bindings) {
    super(NLS.bind(message, bindings));
    this.status = StatusUtils.createError(getMessage());
  }
  
  IStatus getStatus() {
    return status;
  }
}
