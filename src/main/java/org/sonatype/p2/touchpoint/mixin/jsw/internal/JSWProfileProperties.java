/*
 * Reads and writes the JSW settings stored as properties of a p2 profile, returning defaults when
 * a property is unset. The path setters trim input, turn null or blank into ".", and reject
 * absolute paths, so values written through them are relative to the user directory. Setters
 * return this so calls can be chained.
 */
package org.sonatype.p2.touchpoint.mixin.jsw.internal;

import java.io.File;

import org.eclipse.equinox.internal.p2.engine.Profile;
import org.sonatype.p2.touchpoint.ExecutionException;

public class JSWProfileProperties
{
  private static final String PROPERTY_PREFIX = "org.sonatype.p2.touchpoint.mixin.jsw/";

  public static final String PROP_NAME =
    PROPERTY_PREFIX + "name";

  public static final String PROP_DISPLAY_NAME =
      PROPERTY_PREFIX + "display.name";

  public static final String PROP_DESCRIPTION =
      PROPERTY_PREFIX + "description";

  public static final String PROP_CONFIG_PATH =
    PROPERTY_PREFIX + "config.path";

  public static final String PROP_SCRIPTS_PATH =
    PROPERTY_PREFIX + "scripts.root.path";

  public static final String PROP_JAVA_MAINCLASS =
    PROPERTY_PREFIX + "java.mainclass";

  public static final String DEFAULT_APP_NAME = "wrapper";

  public static final String DEFAULT_CONF_PATH = "bin/jsw/conf";

  private final Profile profile;

  JSWProfileProperties(Profile profile) {
    this.profile = profile;
  }

  /**
   * Falls back to "wrapper" when unset; the default is returned but not stored.
   */
  public String getApplicationName() {
    String appName = profile.getProperty(PROP_NAME);

    if (appName == null) {
      appName = DEFAULT_APP_NAME;
    }

    return appName;
  }

  public JSWProfileProperties setApplicationName(String appName) {
    profile.setProperty(PROP_NAME, appName);
    return this;
  }

  public String getConfigurationPath() {
    String path = profile.getProperty(PROP_CONFIG_PATH);

    // Only an unset property yields the default; an explicitly stored "." is returned as is.
    if (path == null) {
      return DEFAULT_CONF_PATH;
    }

    return path;
  }

  public JSWProfileProperties setConfigurationPath(String path) {
    String actualPath = path;
    // Blank input becomes "." and then everything is trimmed, e.g. "  conf/ " is stored as
    // "conf/"; unlike setScriptsPath, a trailing separator is kept.
    if (actualPath == null || actualPath.trim().length() == 0) {
      actualPath = ".";
    }

    actualPath = actualPath.trim();

    // File.isAbsolute follows the platform's rules; on rejection the ExecutionException carries
    // the path and the property keeps its old value.
    if (new File(actualPath).isAbsolute()) {
      throw new ExecutionException(Messages.configuration_directory_is_absolute, actualPath);
    }

    profile.setProperty(PROP_CONFIG_PATH, actualPath);

    return this;
  }

  /**
   * When the property is unset this returns ".", the user directory itself, as for a blank path.
   */
  public String getScriptsPath() {
    String path = profile.getProperty(PROP_SCRIPTS_PATH);

    if (path == null) {
      return ".";
    }

    return path;
  }

  /**
   * Same normalization as setConfigurationPath, plus removal of one trailing separator.
   */
  public JSWProfileProperties setScriptsPath(String path) {
    String actualPath = path;
    if (actualPath == null || actualPath.trim().length() == 0) {
      actualPath = ".";
    }

    actualPath = actualPath.trim();

    // Only a single trailing "/" or "\" is removed, e.g. "bin/scripts/" becomes "bin/scripts".
    if (actualPath.endsWith("/") || actualPath.endsWith("\\")) {
      actualPath = actualPath.substring(0, actualPath.length() - 1);
    }

    if (new File(actualPath).isAbsolute()) {
      throw new ExecutionException(Messages.scripts_directory_is_absolute, actualPath);
    }

    profile.setProperty(PROP_SCRIPTS_PATH, actualPath);

    return this;
  }

}
