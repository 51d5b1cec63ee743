/*
 * Removes a path from the wrapper's Java classpath entries through the shared editor and adds it
 * back on undo, mirroring AddJavaClasspath. The file is written only when JSWProfileMixin.commit
 * saves the editor, so before that both directions act in memory.
 */
package org.sonatype.p2.touchpoint.mixin.jsw.internal.actions;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.sonatype.p2.touchpoint.TypeSafeProvisioningAction;
import org.sonatype.p2.touchpoint.mixin.jsw.internal.IJSWExecutionContext;

public class RemoveJavaClasspath
    extends TypeSafeProvisioningAction<RemoveJavaClasspath.ILocalContext>
{

  @Override
  protected IStatus execute(ILocalContext ctx) {
    ctx.getWrapperConfigurationEditor().removeWrapperJavaClasspath(ctx.getPath());
    return Status.OK_STATUS;
  }

  @Override
  protected IStatus undo(ILocalContext ctx) {
    ctx.getWrapperConfigurationEditor().addWrapperJavaClasspath(ctx.getPath());
    return Status.OK_STATUS;
  }

  public interface ILocalContext
      extends IJSWExecutionContext
  {
    String getPath();
  }


}
