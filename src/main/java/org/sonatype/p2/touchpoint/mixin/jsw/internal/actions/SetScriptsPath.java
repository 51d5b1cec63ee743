/*
 * Records a scripts path, taken from the action's context, in the JSW profile properties during
 * provisioning.
 */
package org.sonatype.p2.touchpoint.mixin.jsw.internal.actions;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.sonatype.p2.touchpoint.TypeSafeProvisioningAction;
import org.sonatype.p2.touchpoint.mixin.jsw.internal.IJSWExecutionContext;

public class SetScriptsPath
    extends TypeSafeProvisioningAction<SetScriptsPath.ILocalContext>
{

    @Override
    protected IStatus execute( ILocalContext ctx )
    {
        ctx.getJSWProfileProperties().setScriptsPath( ctx.getPath() );
        return Status.OK_STATUS;
    }

    /**
     * Returns success without touching the profile properties, so a rollback leaves the path that
     * execute set in place.
     */
    @Override
    protected IStatus undo( ILocalContext ctx )
    {
        // do nothing
        return Status.OK_STATUS;
    }

    public interface ILocalContext
        extends IJSWExecutionContext
    {
        String getPath();
    }

}
