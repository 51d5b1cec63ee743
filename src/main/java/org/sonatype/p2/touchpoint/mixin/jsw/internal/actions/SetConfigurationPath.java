/*
 * Sets the configuration directory in the profile and renders it, under the key confdir, into each
 * launcher script that SetAppName.SCRIPTS names, using the application's current name to find the
 * targets. Because JSWProfileMixin resolves wrapper.conf from this path when the file is asked
 * for, changing it also moves where the shared editor reads and saves.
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

public class SetConfigurationPath
    extends TypeSafeProvisioningAction<SetConfigurationPath.ILocalContext>
{

  @Override
  protected IStatus execute(ILocalContext ctx) {
    String currentConfDir = ctx.getJSWProfileProperties().getConfigurationPath();
    getMemento().put(JSWProfileProperties.PROP_CONFIG_PATH, currentConfDir);

    String path = ctx.getPath();
    // A blank path becomes "bin/jsw/conf" here, not the "." that setConfigurationPath would store
    // for blank input.
    if (path == null || path.trim().length() == 0) {
      path = JSWProfileProperties.DEFAULT_CONF_PATH;
    }

    // An absolute path makes this throw ExecutionException before any script is rendered.
    ctx.getJSWProfileProperties().setConfigurationPath(path);

    File scriptsPath =
        new File(ctx.getProfileProperties().getUserDirectoryAbsolutePath(), ctx
            .getJSWProfileProperties().getScriptsPath());

    // Targets are named with the current application name, so they match the scripts after any
    // earlier rename.
    String appName = ctx.getJSWProfileProperties().getApplicationName();

    for (String template : SetAppName.SCRIPTS) {

      // Batch scripts get backslashes and the others forward slashes, e.g. "bin/jsw/conf" is
      // rendered as "bin\jsw\conf" into start-myapp.bat and unchanged into myapp.
      IStatus status =
          ctx.getActionExecutor().action("generic:render")
              .withParam("template", String.format("%s/" + template, scriptsPath, "wrapper"))
              .withParam("target", String.format("%s/" + template, scriptsPath, appName))
              .withParam("key", "confdir")
              .withParam("value", template.endsWith(".bat") ? path.replace("/", "\\") : path.replace("\\", "/"))
              .execute();
      // The loop stops at the first error or cancelled status, with earlier scripts already
      // rendered.
      if (status.matches(IStatus.ERROR | IStatus.CANCEL)) {
        return status;
      }

    }

    return Status.OK_STATUS;
  }

  @Override
  protected IStatus undo(ILocalContext ctx) {
    return Status.OK_STATUS;
  }

  public interface ILocalContext
      extends IJSWExecutionContext, IActionExecutorAware
  {

    @Optional
    String getPath();
  }

}
