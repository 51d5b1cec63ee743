package org.sonatype.p2.touchpoint.internal.actions;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.sonatype.p2.touchpoint.DefaultsTo;
import org.sonatype.p2.touchpoint.IExecutionContext;
import org.sonatype.p2.touchpoint.Optional;
import org.sonatype.p2.touchpoint.TypeSafeProvisioningAction;

/**
 * This action allows to set a profile user directory path.
 */
public class SetUserDirectoryPath
    extends TypeSafeProvisioningAction<SetUserDirectoryPath.Context>
{

    @Override
    protected IStatus execute( final Context ctx )
    {
        ctx.getProfileProperties().setUserDirectoryPath( ctx.getPath() );
        return Status.OK_STATUS;
    }

    /**
     * execute keeps no record of the earlier path, so undo has nothing to restore and still
     * reports success.
     */
    @Override
    protected IStatus undo( final Context ctx )
    {
        // nothing to undo
        return Status.OK_STATUS;
    }

    /**
     * Context to pass in the path, default is ".".
     */
    public interface Context
        extends IExecutionContext
    {

        @Optional
        @DefaultsTo( "." )
        String getPath();

    }

}
