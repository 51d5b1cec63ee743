/*
 * Adds a value to the wrapper's additional Java arguments through the shared editor, and removes
 * that same value on undo. Nothing reaches disk until JSWProfileMixin.commit saves the editor, so
 * undo and execute both act on the in-memory configuration.
 */
package org.sonatype.p2.touchpoint.mixin.jsw.internal.actions;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.sonatype.p2.touchpoint.TypeSafeProvisioningAction;
import org.sonatype.p2.touchpoint.mixin.jsw.internal.IJSWExecutionContext;

public class AddJavaAdditional
    extends TypeSafeProvisioningAction<AddJavaAdditional.ILocalContext>
{

  @Override
  protected IStatus execute(ILocalContext ctx) {
    ctx.getWrapperConfigurationEditor().addWrapperJavaAdditional(ctx.getValue());
    return Status.OK_STATUS;
  }

  @Override
  protected IStatus undo(ILocalContext ctx) {
    ctx.getWrapperConfigurationEditor().removeWrapperJavaAdditional(ctx.getValue());
    return Status.OK_STATUS;
  }

  public interface ILocalContext
      extends IJSWExecutionContext
  {
    String getValue();
  }

}
