/*
 * Applies a file permission change in two steps: the natives chmod action makes the change on disk
 * through the action executor, and then, if the file exists, the new permission string is recorded
 * in the shared PermissionRegistry. The registry entry is keyed by the file's path relative to the
 * install folder. Any permission already recorded for that path is saved in the memento before it
 * is replaced.
 */
package org.sonatype.p2.touchpoint.mixin.generic.internal.actions;

import java.io.File;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.sonatype.p2.touchpoint.IActionExecutorAware;
import org.sonatype.p2.touchpoint.IInstallFolderAware;
import org.sonatype.p2.touchpoint.TypeSafeProvisioningAction;
import org.sonatype.p2.touchpoint.mixin.generic.internal.IGenericExecutionContext;
import org.sonatype.p2.touchpoint.mixin.generic.internal.PermissionRegistry;

public class Chmod
    extends TypeSafeProvisioningAction<Chmod.ILocalContext>
{

    public static interface ILocalContext
        extends IGenericExecutionContext, IActionExecutorAware, IInstallFolderAware
    {

        String getTargetDir();

        String getTargetFile();

        String getPermissions();

    }

    protected IStatus execute(ILocalContext ctx)
    {
        IStatus status = ctx.getActionExecutor()
            .action("natives:chmod").withParam("targetDir", ctx.getTargetDir())
            .withParam("targetFile", ctx.getTargetFile()).withParam("permissions", ctx.getPermissions()).execute();
        // matches is true when the severity is either ERROR or CANCEL, so a failed or cancelled
        // native chmod returns its status before the registry is touched.
        if (status.matches(IStatus.ERROR | IStatus.CANCEL))
        {
            return status;
        }

        File targetFile = new File(ctx.getTargetDir(), ctx.getTargetFile());
        if (targetFile.exists())
        {
            // Registry keys are install-relative: with an existing install folder /opt/app and
            // target /opt/app/bin/run.sh, relativize yields bin/run.sh.
            File relative =
                new File( new File( ctx.getInstallFolder() )
                              .toURI().relativize( targetFile.toURI() ).getPath() );
            
            PermissionRegistry permissionRegistry = ctx.getPermissionRegistry();
            String existingPermission = permissionRegistry.getPermissions( relative );
            if ( existingPermission != null )
            {
                getMemento().put( "existingPermission", existingPermission );
            }
            permissionRegistry.setPermissions( relative, ctx.getPermissions() );
        }
        return Status.OK_STATUS;
    }

    protected IStatus undo(ILocalContext ctx)
    {
        return Status.OK_STATUS;
    }

}
