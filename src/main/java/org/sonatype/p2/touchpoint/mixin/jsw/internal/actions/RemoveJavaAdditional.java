/*
 * Removes a value from the wrapper's additional Java arguments through the shared editor and adds
 * it back on undo, mirroring AddJavaAdditional. Changes reach the file only when
 * JSWProfileMixin.commit saves the editor, so both directions act in memory.
 */
package org.sonatype.p2.touchpoint.mixin.jsw.internal.actions;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.sonatype.p2.touchpoint.TypeSafeProvisioningAction;
import org.sonatype.p2.touchpoint.mixin.jsw.internal.IJSWExecutionContext;

public class RemoveJavaAdditional
    extends TypeSafeProvisioningAction<RemoveJavaAdditional.ILocalContext>
{

  @Override
  protected IStatus execute(ILocalContext ctx) {
    ctx.getWrapperConfigurationEditor().removeWrapperJavaAdditional(ctx.getValue());
    return Status.OK_STATUS;
  }

  @Override
  protected IStatus undo(ILocalContext ctx) {
    ctx.getWrapperConfigurationEditor().addWrapperJavaAdditional(ctx.getValue());
    return Status.OK_STATUS;
  }

  public interface ILocalContext
      extends IJSWExecutionContext
  {
    String getValue();
  }

}
