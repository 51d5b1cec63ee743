/*
 * Sets one named wrapper configuration property as a reversible provisioning step: execute saves
 * the property's current value in the action's memento under the property name, then writes the
 * new value, and undo writes the saved value back.
 */
package org.sonatype.p2.touchpoint.mixin.jsw.internal.actions;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.sonatype.p2.touchpoint.TypeSafeProvisioningAction;
import org.sonatype.p2.touchpoint.mixin.jsw.internal.IJSWExecutionContext;

public class SetProperty
    extends TypeSafeProvisioningAction<SetProperty.ILocalContext>
{

    @Override
    protected IStatus execute( ILocalContext ctx )
    {
        // The capture must come before the write; swapping these two lines would save the new
        // value, so undo would reapply it instead of restoring the earlier one.
        getMemento().put( ctx.getName(), ctx.getWrapperConfigurationEditor().getWrapperProperty( ctx.getName() ) );
        ctx.getWrapperConfigurationEditor().setWrapperProperty( ctx.getName(), ctx.getValue() );
        return Status.OK_STATUS;
    }

    @Override
    protected IStatus undo( ILocalContext ctx )
    {
        // Reads the entry that execute stored under this same name, so undo depends on execute
        // having run first.
        String value = (String) getMemento().get( ctx.getName() );
        ctx.getWrapperConfigurationEditor().setWrapperProperty( ctx.getName(), value );
        return Status.OK_STATUS;
    }

    public interface ILocalContext
        extends IJSWExecutionContext
    {
        String getName();

        String getValue();
    }

}
