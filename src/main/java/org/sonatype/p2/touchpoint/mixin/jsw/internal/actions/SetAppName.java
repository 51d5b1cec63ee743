/*
 * Renames the JSW application. execute records the current name, display name and description in
 * the memento, stores the new name in the profile and wrapper.conf, updates display name and
 * description when given, and then, for each launcher script pattern, renders the new names into
 * it and renames the file. Undo writes the three recorded values back to the profile and
 * wrapper.conf and runs no script actions.
 */
package org.sonatype.p2.touchpoint.mixin.jsw.internal.actions;

import java.io.File;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.sonatype.p2.touchpoint.IActionExecutorAware;
import org.sonatype.p2.touchpoint.Optional;
import org.sonatype.p2.touchpoint.TypeSafeProvisioningAction;
import org.sonatype.p2.touchpoint.mixin.jsw.internal.IJSWExecutionContext;
import org.sonatype.p2.touchpoint.mixin.jsw.internal.JSWProfileProperties;

public class SetAppName
    extends TypeSafeProvisioningAction<SetAppName.ILocalContext>
{

  /**
   * Launcher script name patterns where %s is the application name, e.g. "stop-%s.bat" with
   * "myapp" gives "stop-myapp.bat"; the first entry is the script without a suffix.
   * SetConfigurationPath walks the same list.
   */
  static final String[] SCRIPTS =
  {
      "%s",
      "%s.bat",
      "install-%s.bat",
      "resume-%s.bat",
      "run-%s.bat",
      "stop-%s.bat",
      "pause-%s.bat",
      "start-%s.bat",
      "uninstall-%s.bat"
  };

  @Override
  protected IStatus execute(ILocalContext ctx) {
    String currentAppName = ctx.getJSWProfileProperties().getApplicationName();

    // The old values must be captured before anything below changes them, since undo reads only
    // the memento.
    getMemento().put(JSWProfileProperties.PROP_NAME, currentAppName);
    getMemento().put(JSWProfileProperties.PROP_DISPLAY_NAME, ctx.getWrapperConfigurationEditor()
        .getWrapperDisplayName());
    getMemento()
        .put(JSWProfileProperties.PROP_DESCRIPTION,
            ctx.getWrapperConfigurationEditor().getWrapperDescription());

    String appName = ctx.getName();
    // E.g. user directory /opt/app with the default scripts path "." gives /opt/app/. as the
    // scripts directory.
    File scriptsPath =
        new File(ctx.getProfileProperties().getUserDirectoryAbsolutePath(), ctx
            .getJSWProfileProperties().getScriptsPath());

    // The profile name is updated before the loop, but the loop still uses currentAppName to find
    // the existing script files.
    ctx.getJSWProfileProperties().setApplicationName(appName);

    ctx.getWrapperConfigurationEditor().setWrapperAppName(appName);

    String longName = ctx.getLongName();
    // A null or blank long name leaves the display name in wrapper.conf as it was.
    if (longName != null && longName.trim().length() > 0) {
      ctx.getWrapperConfigurationEditor().setWrapperDisplayName(longName);
    }

    String description = ctx.getDescription();
    // Falls back to the long name; when both are blank the description is left unchanged.
    if (description == null || description.trim().length() == 0) {
      description = longName;
    }

    if (description != null && description.trim().length() > 0) {
      ctx.getWrapperConfigurationEditor().setWrapperDescription(description);
    }

    for (String template : SCRIPTS) {

      // With scripts directory /opt/app/bin, old name "old" and pattern "run-%s.bat", the template
      // is /opt/app/bin/run-wrapper.bat and the target /opt/app/bin/run-old.bat, rendered with key
      // appName set to the new name.
      IStatus status =
          ctx.getActionExecutor().action("generic:render")
              .withParam("template", String.format("%s/" + template, scriptsPath, "wrapper"))
              .withParam("target", String.format("%s/" + template, scriptsPath, currentAppName))
              .withParam("key", "appName").withParam("value", appName).execute();
      // matches is true for a status of severity error or cancel; the first such status ends the
      // method, leaving scripts handled in earlier iterations already changed.
      if (status.matches(IStatus.ERROR | IStatus.CANCEL)) {
        return status;
      }

      // Only null skips this step, so a blank long name is still rendered into the scripts even
      // though it was not set as the display name.
      if (longName != null) {

        status =
            ctx.getActionExecutor().action("generic:render")
                .withParam("template", String.format("%s/" + template, scriptsPath, "wrapper"))
                .withParam("target", String.format("%s/" + template, scriptsPath, currentAppName))
                .withParam("key", "appLongName").withParam("value", longName).execute();
        if (status.matches(IStatus.ERROR | IStatus.CANCEL)) {
          return status;
        }

      }

      // "from" is the full path of the old script, while "to" is only the new file name, e.g.
      // "run-newapp.bat" for the pattern "run-%s.bat".
      status =
          ctx.getActionExecutor().action("generic:rename")
              .withParam("from", String.format("%s/" + template, scriptsPath, currentAppName))
              .withParam("to", String.format(template, appName)).execute();
      if (status.matches(IStatus.ERROR | IStatus.CANCEL)) {
        return status;
      }
    }

    return Status.OK_STATUS;
  }

  @Override
  protected IStatus undo(ILocalContext ctx) {
    // Display name and description are set back exactly as recorded, even when the editor had
    // returned null for them.
    String appName = (String) getMemento().get(JSWProfileProperties.PROP_NAME);
    String displayName = (String) getMemento().get(JSWProfileProperties.PROP_DISPLAY_NAME);
    String description = (String) getMemento().get(JSWProfileProperties.PROP_DESCRIPTION);

    ctx.getJSWProfileProperties().setApplicationName(appName);
    ctx.getWrapperConfigurationEditor().setWrapperAppName(appName);
    ctx.getWrapperConfigurationEditor().setWrapperDisplayName(displayName);
    ctx.getWrapperConfigurationEditor().setWrapperDescription(description);

    return Status.OK_STATUS;
  }

  public interface ILocalContext
      extends IJSWExecutionContext, IActionExecutorAware
  {

    /**
     * Required; the long name and description may be omitted.
     */
    String getName();

    @Optional
    String getLongName();

    @Optional
    String getDescription();
  }

}
