/*
 * Maps each Wrapper setting to get and set calls on one PropertiesFile, which keeps every edit
 * until save hands it on. Single values sit under fixed keys. Lists are stored as prefix.1,
 * prefix.2 and so on, and getList is their only reader: add, remove and set all call it first to
 * learn the current entries before they write. A null given to a String setter reaches setProperty
 * and removes the key. getWrapperOnExit falls back from a given exit code to the default entry.
 */
package org.sonatype.p2.touchpoint.mixin.jsw.internal.editor;

import java.util.ArrayList;
import java.util.List;

import org.sonatype.p2.touchpoint.editor.PropertiesFile;

/**
 * Edits wrapper.conf through the Java Service Wrapper's own keys. Numbered lists run from .1 up to
 * the first missing number.
 */
public class DefaultWrapperConfEditor
    implements WrapperConfEditor
{

    private static final String STARTUP_TIMEOUT = "wrapper.startup.timeout";

    private static final String SHUTDOWN_TIMEOUT = "wrapper.shutdown.timeout";

    /**
     * The Wrapper's documented default for both timeouts, in seconds.
     */
    private static final int DEFAULT_TIMEOUT = 30;

    private static final String JAVA_MAINCLASS = "wrapper.java.mainclass";

    private static final String JAVA_CLASSPATH = "wrapper.java.classpath";

    private static final String JAVA_ADDITIONAL = "wrapper.java.additional";

    private static final String APP_PARAMETER = "wrapper.app.parameter";

    /**
     * Ends in a dot because onExitKey appends either the code or "default", e.g. exit code 1 gives
     * wrapper.on_exit.1.
     */
    private static final String ON_EXIT = "wrapper.on_exit.";

    private static final String RESTART_RELOAD_CONFIGURATION = "wrapper.restart.reload_configuration";

    private static final String NAME = "wrapper.name";

    private static final String DISPLAY_NAME = "wrapper.displayname";

    private static final String DESCRIPTION = "wrapper.description";

    private final PropertiesFile wrapperConf;

    public DefaultWrapperConfEditor( PropertiesFile wrapperConf )
    {
        this.wrapperConf = wrapperConf;
    }

    /**
     * Nothing reaches the file before this call, which only delegates.
     */
    public void save()
    {
        wrapperConf.save();
    }

    /**
     * Returns the same PropertiesFile, so edits made through it share this editor's unsaved state.
     */
    public PropertiesFile getWrapperConfWrapper()
    {
        return wrapperConf;
    }

    public int getWrapperStartupTimeout()
    {
        return getInt( STARTUP_TIMEOUT );
    }

    public void setWrapperStartupTimeout( int wrapperStartupTimeout )
    {
        wrapperConf.setProperty( STARTUP_TIMEOUT, String.valueOf( wrapperStartupTimeout ) );
    }

    public int getWrapperShutdownTimeout()
    {
        return getInt( SHUTDOWN_TIMEOUT );
    }

    public void setWrapperShutdownTimeout( int wrapperShutdownTimeout )
    {
        wrapperConf.setProperty( SHUTDOWN_TIMEOUT, String.valueOf( wrapperShutdownTimeout ) );
    }

    public String getWrapperJavaMainclass()
    {
        return wrapperConf.getProperty( JAVA_MAINCLASS );
    }

    public void setWrapperJavaMainclass( String wrapperJavaMainclass )
    {
        wrapperConf.setProperty( JAVA_MAINCLASS, wrapperJavaMainclass );
    }

    /**
     * getList builds a new list on each call, so changing the returned list leaves the file as it
     * is; use add, remove or set instead.
     */
    public List<String> getWrapperJavaClasspath()
    {
        return getList( JAVA_CLASSPATH );
    }

    public boolean addWrapperJavaClasspath( String artifacts )
    {
        return addToList( JAVA_CLASSPATH, artifacts );
    }

    public boolean removeWrapperJavaClasspath( String artifacts )
    {
        return removeFromList( JAVA_CLASSPATH, artifacts );
    }

    /**
     * An empty list removes every numbered entry; a null list fails with NullPointerException
     * inside setList.
     */
    public void setWrapperJavaClasspath( List<String> classpath )
    {
        setList( JAVA_CLASSPATH, classpath );
    }

    public List<String> getWrapperJavaAdditional()
    {
        return getList( JAVA_ADDITIONAL );
    }

    public boolean addWrapperJavaAdditional( String artifact )
    {
        return addToList( JAVA_ADDITIONAL, artifact );
    }

    public boolean removeWrapperJavaAdditional( String artifact )
    {
        return removeFromList( JAVA_ADDITIONAL, artifact );
    }

    public void setWrapperJavaAdditional( List<String> additional )
    {
        setList( JAVA_ADDITIONAL, additional );
    }

    public List<String> getWrapperAppParameter()
    {
        return getList( APP_PARAMETER );
    }

    public boolean addWrapperAppParameter( String parameter )
    {
        return addToList( APP_PARAMETER, parameter );
    }

    public boolean removeWrapperAppParameter( String parameter )
    {
        return removeFromList( APP_PARAMETER, parameter );
    }

    public void setWrapperAppParameter( List<String> parameters )
    {
        setList( APP_PARAMETER, parameters );
    }

    /**
     * An exit code with no entry of its own takes the default's command, as the Wrapper does; with
     * no default either, the Wrapper shuts down.
     */
    public OnExitCommand getWrapperOnExit( int exitcode )
    {
        // The stored text is upper-cased before valueOf, so "shutdown" gives SHUTDOWN; text that
        // matches no constant throws IllegalArgumentException.
        String command = wrapperConf.getProperty( onExitKey( exitcode ) );
        if ( command != null )
        {
            return OnExitCommand.valueOf( command.toUpperCase() );
        }
        // The recursion goes at most one level deep: exit code 1 with no entry asks for
        // DEFAULT_EXIT_CODE, and if that entry is missing as well the result is SHUTDOWN with no
        // further call.
        return exitcode == DEFAULT_EXIT_CODE ? OnExitCommand.SHUTDOWN : getWrapperOnExit( DEFAULT_EXIT_CODE );
    }

    public void setWrapperOnExit( int exitcode, OnExitCommand exitonCommand )
    {
        // A null command removes the entry, after which reads for this code fall back to the
        // default entry.
        wrapperConf.setProperty( onExitKey( exitcode ), exitonCommand == null ? null : exitonCommand.name() );
    }

    public boolean getWrapperRestartReloadConfiguration()
    {
        // A missing key, or any value other than TRUE in any letter case, reads as false.
        return "TRUE".equalsIgnoreCase( wrapperConf.getProperty( RESTART_RELOAD_CONFIGURATION ) );
    }

    public void setWrapperRestartReloadConfiguration( boolean wrapperRestartReload )
    {
        wrapperConf.setProperty( RESTART_RELOAD_CONFIGURATION, wrapperRestartReload ? "TRUE" : "FALSE" );
    }

    public String getWrapperAppName()
    {
        return wrapperConf.getProperty( NAME );
    }

    public void setWrapperAppName( String wrapperAppName )
    {
        wrapperConf.setProperty( NAME, wrapperAppName );
    }

    public String getWrapperDisplayName()
    {
        return wrapperConf.getProperty( DISPLAY_NAME );
    }

    public void setWrapperDisplayName( String wrapperDisplayName )
    {
        wrapperConf.setProperty( DISPLAY_NAME, wrapperDisplayName );
    }

    public String getWrapperDescription()
    {
        return wrapperConf.getProperty( DESCRIPTION );
    }

    public void setWrapperDescription( String wrapperDescription )
    {
        wrapperConf.setProperty( DESCRIPTION, wrapperDescription );
    }

    /**
     * Gives raw access to keys that have no accessor of their own; it goes through the same file
     * and has the same null rule.
     */
    public String getWrapperProperty( String name )
    {
        return wrapperConf.getProperty( name );
    }

    public void setWrapperProperty( String key, String value )
    {
        wrapperConf.setProperty( key, value );
    }

    /**
     * A missing key gives DEFAULT_TIMEOUT, e.g. 30; a value that is not a whole number, such as
     * "30s", makes parseInt throw NumberFormatException.
     */
    private int getInt( String key )
    {
        String value = wrapperConf.getProperty( key );
        return value == null ? DEFAULT_TIMEOUT : Integer.parseInt( value );
    }

    private String onExitKey( int exitcode )
    {
        // The default code is stored under wrapper.on_exit.default and every other code under its
        // number.
        return ON_EXIT + ( exitcode == DEFAULT_EXIT_CODE ? "default" : String.valueOf( exitcode ) );
    }

    private List<String> getList( String prefix )
    {
        List<String> values = new ArrayList<String>();
        // The next index is derived from values.size() + 1, so the loop stops at the first gap:
        // with .1, .2 and .4 set, only two values come back and .4 is never seen.
        for ( String value = wrapperConf.getProperty( prefix + ".1" ); value != null;
              value = wrapperConf.getProperty( prefix + "." + ( values.size() + 1 ) ) )
        {
            values.add( value );
        }
        return values;
    }

    /**
     * Entries keep their lines; those past the new list's end are removed.
     */
    private void setList( String prefix, List<String> values )
    {
        // previousSize bounds the loop so that entries past the new end are cleared: shrinking
        // from 3 values to 1 writes .1 and sets .2 and .3 to null, which removes them.
        int previousSize = getList( prefix ).size();
        for ( int i = 0; i < Math.max( previousSize, values.size() ); i++ )
        {
            wrapperConf.setProperty( prefix + "." + ( i + 1 ), i < values.size() ? values.get( i ) : null );
        }
    }

    private boolean addToList( String prefix, String value )
    {
        List<String> values = getList( prefix );
        // Comparison is exact string equality; adding a value that is already present writes
        // nothing and returns false.
        if ( values.contains( value ) )
        {
            return false;
        }
        // Appended at the next number after the run, e.g. with .1 and .2 present the value goes to
        // .3.
        wrapperConf.setProperty( prefix + "." + ( values.size() + 1 ), value );
        return true;
    }

    private boolean removeFromList( String prefix, String value )
    {
        List<String> values = getList( prefix );
        // Only the first equal entry is removed. setList then rewrites every position, which moves
        // later values down one: removing b from a,b,c writes .2=c and removes .3.
        if ( !values.remove( value ) )
        {
            return false;
        }
        setList( prefix, values );
        return true;
    }

}
