/*
 * Sets the wrapper's Java main class through the shared editor, keeping the previous class name in
 * the memento so undo can write it back. The profile property key serves here only as the memento
 * key; the profile itself is not changed.
 */
package org.sonatype.p2.touchpoint.mixin.jsw.internal.actions;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.sonatype.p2.touchpoint.TypeSafeProvisioningAction;
import org.sonatype.p2.touchpoint.mixin.jsw.internal.IJSWExecutionContext;
import org.sonatype.p2.touchpoint.mixin.jsw.internal.JSWProfileProperties;

public class SetJavaMainClass
    extends TypeSafeProvisioningAction<SetJavaMainClass.ILocalContext>
{

  @Override
  protected IStatus execute(ILocalContext ctx) {
    // The old value must be read before the set below, otherwise undo would restore the new class
    // name.
    getMemento().put(JSWProfileProperties.PROP_JAVA_MAINCLASS,
                     ctx.getWrapperConfigurationEditor().getWrapperJavaMainclass());

    ctx.getWrapperConfigurationEditor().setWrapperJavaMainclass(ctx.getClassName());
    return Status.OK_STATUS;
  }

  @Override
  protected IStatus undo(ILocalContext ctx) {
    String className = (String) getMemento().get(JSWProfileProperties.PROP_JAVA_MAINCLASS);

    ctx.getWrapperConfigurationEditor().setWrapperJavaMainclass(className);
    return Status.OK_STATUS;
  }

  public interface ILocalContext
      extends IJSWExecutionContext
  {

    String getClassName();

  }

}
