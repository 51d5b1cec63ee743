/*
 * Declares typed access to an editable wrapper configuration file, with a getter and setter for
 * each setting. The list-valued settings (classpath, additional arguments and application
 * parameters) also have methods that add or remove a single entry. The exit behaviour is read and
 * written per exit code as an OnExitCommand. getWrapperProperty and setWrapperProperty address any
 * setting by its key, which is how SetProperty saves and restores arbitrary properties.
 */
package org.sonatype.p2.touchpoint.mixin.jsw.internal.editor;

import java.util.List;

import org.sonatype.p2.touchpoint.editor.EditableFile;
import org.sonatype.p2.touchpoint.editor.PropertiesFile;

public interface WrapperConfEditor
    extends EditableFile
{

    /**
     * As an interface field this is implicitly public static final, so the explicit static changes
     * nothing.
     */
    static int DEFAULT_EXIT_CODE = -1;

    PropertiesFile getWrapperConfWrapper();

    int getWrapperStartupTimeout();

    void setWrapperStartupTimeout( int wrapperStartupTimeout );

    int getWrapperShutdownTimeout();

    void setWrapperShutdownTimeout( int wrapperShutdownTimeout );

    String getWrapperJavaMainclass();

    void setWrapperJavaMainclass( String wrapperJavaMainclass );

    List<String> getWrapperJavaClasspath();

    boolean addWrapperJavaClasspath( String artifacts );

    boolean removeWrapperJavaClasspath( String artifacts );

    void setWrapperJavaClasspath( List<String> classpath );

    List<String> getWrapperJavaAdditional();

    boolean addWrapperJavaAdditional( String artifact );

    boolean removeWrapperJavaAdditional( String artifact );

    void setWrapperJavaAdditional( List<String> additional );

    List<String> getWrapperAppParameter();

    boolean addWrapperAppParameter( String parameter );

    boolean removeWrapperAppParameter( String parameter );

    void setWrapperAppParameter( List<String> parameters );

    /**
     * The exit code acts as the key, so each code has its own mapping rather than one global exit
     * action.
     */
    OnExitCommand getWrapperOnExit( int exitcode );

    void setWrapperOnExit( int exitcode, OnExitCommand exitonCommand );

    boolean getWrapperRestartReloadConfiguration();

    void setWrapperRestartReloadConfiguration( boolean wrapperRestartReload );

    String getWrapperAppName();

    void setWrapperAppName( String wrapperAppName );

    String getWrapperDisplayName();

    void setWrapperDisplayName( String wrapperDisplayName );

    String getWrapperDescription();

    void setWrapperDescription( String wrapperDescription );

    String getWrapperProperty( String name );

    void setWrapperProperty( String key, String value );

}
