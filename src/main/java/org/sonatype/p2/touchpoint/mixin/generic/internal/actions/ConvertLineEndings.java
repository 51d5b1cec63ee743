/*
 * Rewrites a file's line endings in place, after first copying its original bytes to a temporary
 * backup whose absolute path goes into the memento. execute reads lines from the backup and writes
 * each one to the target with the chosen terminator, and undo copies the backup back over the
 * target. undo relies on the memento entry that execute sets, and does nothing when that entry is
 * absent.
 */
package org.sonatype.p2.touchpoint.mixin.generic.internal.actions;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.equinox.internal.p2.touchpoint.natives.Util;
import org.eclipse.osgi.util.NLS;
import org.sonatype.p2.touchpoint.IActionExecutorAware;
import org.sonatype.p2.touchpoint.IInstallFolderAware;
import org.sonatype.p2.touchpoint.StatusUtils;
import org.sonatype.p2.touchpoint.TypeSafeProvisioningAction;
import org.sonatype.p2.touchpoint.mixin.generic.internal.IGenericExecutionContext;
import org.sonatype.p2.touchpoint.mixin.generic.internal.Messages;

/**
 * Converts native line endings of the file depending on the supplied format
 * parameter.
 */
public class ConvertLineEndings
    extends TypeSafeProvisioningAction<ConvertLineEndings.ILocalContext>
{
    public static interface ILocalContext
        extends IGenericExecutionContext, IActionExecutorAware, IInstallFolderAware
    {

        /**
         * @return Returns target file to convert.
         */
        String getTarget();

        String getFormat();

    }

    protected IStatus execute( ILocalContext ctx )
    {

        // backup file
        File targetFile = new File( ctx.getTarget() );
        File backupFile = null;
        try
        {
            // The backup is needed because opening a FileWriter on the target truncates it, so the
            // conversion must read from the copy; the temp file's name starts with the target's
            // name and ends in .backup.
            backupFile = File.createTempFile( targetFile.getName(), ".backup" );
            Util.copyStream( new FileInputStream( targetFile), true, new FileOutputStream( backupFile ), true );
            getMemento().put( "backupFile", backupFile.getAbsolutePath());
        }
        catch ( IOException e )
        {
            // If the backup cannot be made, execute fails before the target is opened for writing,
            // so the file is left unchanged and no memento entry is set.
            return StatusUtils.createError( NLS.bind( Messages.ConvertLineEndings_cannotBackup, targetFile.getAbsolutePath(), e.getMessage() ) );
        }

        BufferedReader in = null;
        BufferedWriter out = null;

        String lineEnding = "\n";
        // DOS or CRLF, in any letter case, selects \r\n; every other format value keeps the \n
        // default.
        if ( ctx.getFormat().equalsIgnoreCase( "DOS" ) || ctx.getFormat().equalsIgnoreCase( "CRLF" ) )
        {
            lineEnding = "\r\n";
        }

        try
        {
            try
            {
                in = new BufferedReader( new FileReader( backupFile ) );
                out = new BufferedWriter( new FileWriter( targetFile ) );
                String line = null;
                // readLine strips \n, \r\n or \r, and a terminator is written after every line,
                // including the last; for example a\r\nb with no final terminator becomes a\nb\n
                // in the default format.
                while ( ( line = in.readLine() ) != null )
                {
                    out.write( line );
                    out.write( lineEnding );
                }
            }
            finally
            {
                try
                {
                    if ( in != null )
                    {
                        in.close();
                    }
                }
                finally
                {

                    // The nested finally still closes the writer if closing the reader throws;
                    // closing the BufferedWriter flushes its buffered lines to the target.
                    if ( out != null )
                    {
                        out.close();
                    }
                }

            }
        }

        catch ( Exception e )
        {
            return StatusUtils.createError( NLS.bind( Messages.ConvertLineEndings_error, new Object[] { targetFile.getAbsolutePath(), ctx.getFormat(), e.getMessage() } ) );
        }

        return Status.OK_STATUS;
    }

    protected IStatus undo( ILocalContext ctx )
    {
        String backupFileName = (String) getMemento().get( "backupFile" );
        // No entry means execute never completed a backup, so there is nothing to restore.
        if ( backupFileName == null )
        {
            return Status.OK_STATUS;
        }
        File backupFile = new File( backupFileName );
        if ( backupFile.exists() )
        {
            File targetFile = new File( ctx.getTarget() );
            try ( FileInputStream in = new FileInputStream( backupFile ) )
            {
                // restore the original content from the backup
                Util.copyStream( in, true, new FileOutputStream( targetFile ), true );
            }
            catch ( IOException e )
            {
                return StatusUtils.createError( NLS.bind( Messages.ConvertLineEndings_cannotRestoreBackup, targetFile.getAbsolutePath(), e.getMessage() ) );
            }
        }
        return Status.OK_STATUS;
    }

}
