/*
 * Sets one property of a registered template and renders the template again through a chosen
 * template engine. execute saves the property's current value in the memento under the property
 * key and renders with the new value; undo renders again with the saved value. Both go through
 * render, which updates the Template that the template registry returns for the template path and
 * then writes the engine's output to the target file.
 */
package org.sonatype.p2.touchpoint.mixin.generic.internal.actions;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;
import org.sonatype.p2.touchpoint.DefaultsTo;
import org.sonatype.p2.touchpoint.Optional;
import org.sonatype.p2.touchpoint.StatusUtils;
import org.sonatype.p2.touchpoint.TypeSafeProvisioningAction;
import org.sonatype.p2.touchpoint.mixin.generic.TemplateEngine;
import org.sonatype.p2.touchpoint.mixin.generic.internal.IGenericExecutionContext;
import org.sonatype.p2.touchpoint.mixin.generic.internal.Messages;
import org.sonatype.p2.touchpoint.mixin.generic.internal.Template;

public class Render
    extends TypeSafeProvisioningAction<Render.ILocalContext>
{

    public static interface ILocalContext
        extends IGenericExecutionContext
    {

        /**
         * @return Returns template to render.
         */
        String getTemplate();

        /**
         * @return Returns location to render template to. If not set location
         *         of the template is assumed.
         */
        @Optional
        String getTarget();

        /**
         * @return Returns key.
         */
        String getKey();

        /**
         * @return Returns new value.
         */
        @Optional
        String getValue();

        /**
         * @return Returns the id of template engine used to render the
         *         template.
         */
        @Optional
        @DefaultsTo( "interpolation" )
        String getEngine();

    }

    protected IStatus execute( ILocalContext ctx )
    {
        File templateFile = new File( ctx.getTemplate() );
        Template template = ctx.getTemplateRegistry().getTemplate( templateFile );
        String key = ctx.getKey();
        String currentValue = template.getProperties().getProperty( key );
        // The saved value is null when the key had no value before, and undo then passes that null
        // back to render.
        getMemento().put( key, currentValue );
        return render( ctx, key, ctx.getValue() );
    }

    protected IStatus undo( ILocalContext ctx )
    {
        String key = ctx.getKey();
        // undo reads the memento entry that execute stored under the same key, so the key must be
        // the same in both calls.
        return render( ctx, key, (String) getMemento().get( key ) );
    }

    private IStatus render( ILocalContext ctx, String key, String value )
    {
        File templateFile = new File( ctx.getTemplate() );
        Template template = ctx.getTemplateRegistry().getTemplate( templateFile );
        template.getProperties().setProperty( key, value );
        // The engine is looked up by the id from getEngine, which defaults to interpolation; this
        // lookup runs outside the try, so its failures do not become an error status here.
        TemplateEngine engine = ctx.getTemplateEngineRegistry().getEngine( ctx.getEngine() );
        Reader in = null;
        Writer out = null;
        try
        {
            try
            {
                in = new FileReader( template.getFile() );
                String target = ctx.getTarget();
                // Without a target, the rendered output is written to the path given as the
                // template.
                if ( target == null )
                {
                    target = ctx.getTemplate();
                }
                out = new FileWriter( target );
                // The engine receives every property of the template as a map, not just the one
                // key that changed.
                engine.render( in, out, template.getProperties().asMap() );
            }
            finally
            {
                // Nested finally blocks close the writer even when closing the reader throws; any
                // exception from opening, rendering or closing becomes an error status naming the
                // template.
                try
                {
                    if ( in != null )
                    {
                        in.close();
                    }
                }
                finally
                {
                    if ( out != null )
                    {
                        out.close();
                    }
                }
            }
        }
        catch ( Exception e )
        {
            return StatusUtils.createError( NLS.bind( Messages.Render_error, ctx.getTemplate(), e.getMessage() ) );
        }
        return Status.OK_STATUS;
    }

}
