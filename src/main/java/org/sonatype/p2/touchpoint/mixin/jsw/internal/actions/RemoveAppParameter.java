/*
 * Removes a value from the wrapper application parameters through the shared editor and adds it
 * back on undo; the inverse of AddAppParameter. The change is saved only when
 * JSWProfileMixin.commit saves the editor, so undo before commit touches memory only.
 */
package org.sonatype.p2.touchpoint.mixin.jsw.internal.actions;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.sonatype.p2.touchpoint.TypeSafeProvisioningAction;
import org.sonatype.p2.touchpoint.mixin.jsw.internal.IJSWExecutionContext;

public class RemoveAppParameter
    extends TypeSafeProvisioningAction<RemoveAppParameter.ILocalContext>
{

  @Override
  protected IStatus execute(ILocalContext ctx) {
    ctx.getWrapperConfigurationEditor().removeWrapperAppParameter(ctx.getParameter());
    return Status.OK_STATUS;
  }

  @Override
  protected IStatus undo(ILocalContext ctx) {
    ctx.getWrapperConfigurationEditor().addWrapperAppParameter(ctx.getParameter());
    return Status.OK_STATUS;
  }

  public interface ILocalContext
      extends IJSWExecutionContext
  {
    String getParameter();
  }

}
