/*
 * Renames a file and moves its recorded permission entry in the shared PermissionRegistry to the
 * new path. execute and undo both run the same private rename routine with source and target
 * swapped. Both resolve the destination through targetFile, so undo can work out where execute put
 * the file.
 */
package org.sonatype.p2.touchpoint.mixin.generic.internal.actions;

import java.io.File;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;
import org.sonatype.p2.touchpoint.IInstallFolderAware;
import org.sonatype.p2.touchpoint.StatusUtils;
import org.sonatype.p2.touchpoint.TypeSafeProvisioningAction;
import org.sonatype.p2.touchpoint.mixin.generic.internal.IGenericExecutionContext;
import org.sonatype.p2.touchpoint.mixin.generic.internal.Messages;
import org.sonatype.p2.touchpoint.mixin.generic.internal.PermissionRegistry;

public class Rename
    extends TypeSafeProvisioningAction<Rename.ILocalContext>
{
    public static interface ILocalContext
        extends IGenericExecutionContext, IInstallFolderAware
    {

        String getFrom();

        String getTo();

    }

    protected IStatus execute( ILocalContext ctx )
    {
        return rename( ctx.getFrom(), ctx.getTo(), ctx );
    }

    /**
     * The file is where execute put it, so a plain "to" name is found in the source's folder.
     */
    protected IStatus undo( ILocalContext ctx )
    {
        // For from /opt/app/conf/a.txt and to b.txt, undo renames /opt/app/conf/b.txt back to
        // /opt/app/conf/a.txt.
        return rename( targetFile( new File( ctx.getFrom() ), ctx.getTo() ).getPath(), ctx.getFrom(), ctx );
    }

    private static IStatus rename( String source, String target, ILocalContext ctx )
    {
        File sourceFile = new File( source );
        if ( !sourceFile.exists() )
        {
            return StatusUtils.createError( NLS.bind( Messages.Rename_fileDoesNotExist,
                                                      sourceFile.getPath() ) );
        }
        File targetFile = targetFile( sourceFile, target );
        // A missing source or a false return from renameTo ends with an error status before the
        // registry changes, so registry entries only move after the file itself has moved.
        if ( !sourceFile.renameTo( targetFile ) )
        {
            return StatusUtils.createError( NLS.bind( Messages.Rename_failed, sourceFile.getPath(),
                                                      targetFile.getPath() ) );
        }
        
        File relativeSource =
            new File( new File( ctx.getInstallFolder() ).toURI().relativize( sourceFile.toURI() ).getPath() );

        File relativeTarget =
            new File( new File( ctx.getInstallFolder() ).toURI().relativize( targetFile.toURI() ).getPath() );
        
        PermissionRegistry permissionRegistry = ctx.getPermissionRegistry();
        
        // Both paths are relative to the install folder; the entry is copied to the target only if
        // the source had one, and the source's entry is then set to null.
        String permission = permissionRegistry.getPermissions( relativeSource );
        if ( permission != null )
        {
            permissionRegistry.setPermissions( relativeTarget,  permission );
            permissionRegistry.setPermissions( relativeSource,  null );
        }
        return Status.OK_STATUS;
    }

    private static File targetFile( File sourceFile, String target )
    {
        // a target with a path separator is used as given, a plain name stays in the source's directory
        if ( target.contains( "/" ) )
        {
            return new File( target );
        }
        else
        {
            return new File( sourceFile.getParentFile(), target );
        }
    }

}
