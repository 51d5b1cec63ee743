/*
 * Keeps the JSW state of one profile across a provisioning phase. initializePhase lazily creates
 * one JSWProfileProperties and one wrapper.conf editor and publishes both as touchpoint
 * parameters, so every action sees the same instances through IJSWExecutionContext. commit saves
 * the editor if one exists and then drops both objects; rollback drops them without saving.
 * Because both are cached in fields, each phase between a commit or rollback reuses what earlier
 * phases created.
 */
package org.sonatype.p2.touchpoint.mixin.jsw.internal;

import java.io.File;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.equinox.internal.p2.engine.Profile;
import org.eclipse.equinox.p2.engine.IProfile;
import org.sonatype.p2.touchpoint.ExecutionContextFactory;
import org.sonatype.p2.touchpoint.IExecutionContext;
import org.sonatype.p2.touchpoint.IInstallFolderAware;
import org.sonatype.p2.touchpoint.ProfileMixin;
import org.sonatype.p2.touchpoint.StatusUtils;
import org.sonatype.p2.touchpoint.editor.DefaultPropertiesFile;
import org.sonatype.p2.touchpoint.editor.FileSource;
import org.sonatype.p2.touchpoint.mixin.jsw.internal.editor.DefaultWrapperConfEditor;
import org.sonatype.p2.touchpoint.mixin.jsw.internal.editor.WrapperConfEditor;

class JSWProfileMixin
    extends ProfileMixin
{
  /**
   * Null until first requested and again after commit or rollback; a non-null value means there
   * are edits that may need saving.
   */
  private WrapperConfEditor wrapperConfEditor;

  private JSWProfileProperties profileProperties;

  JSWProfileMixin(IProfile profile) {
    super(profile);
  }

  @Override
  public IStatus initializePhase(String phaseId, Map<String, Object> touchpointParameters) {
    try {
      // eager initialization of the profile properties and the wrapper configuration editor
      touchpointParameters.put(IJSWExecutionContext.PARAM_PROFILE_PROPERTIES, getJSWProfileProperties());
      // The editor needs the user directory, so the same parameter map is wrapped in an
      // ILocalContext view to reach the generic profile properties.
      touchpointParameters.put(
          IJSWExecutionContext.PARAM_WRAPPER_CONFIGURATION_EDITOR,
          getWrapperConfigurationEditor(new ExecutionContextFactory<ILocalContext>(getClass().getClassLoader(),
              ILocalContext.class, "JSW profile mixin").createExecutionContext(touchpointParameters)));
    }
    catch (Exception e) {
      // Any failure, including building the context, returns an error and skips the superclass
      // phase initialization.
      return StatusUtils.createError("Could not initialize phase", e);
    }

    return super.initializePhase(phaseId, touchpointParameters);
  }

  @Override
  public IStatus commit() {
    try {
      // Null here means no phase created an editor, so there is nothing to write.
      if (wrapperConfEditor != null) {
        wrapperConfEditor.save();
      }
    }
    catch (RuntimeException e) {
      // Only runtime failures are caught; on this path the fields stay set and super.commit() is
      // not reached.
      return StatusUtils.createError("Could not save wrapper configuration", e);
    }

    // Clearing both makes the next phase re-read the profile and reload wrapper.conf instead of
    // reusing stale objects.
    profileProperties = null;
    wrapperConfEditor = null;

    return super.commit();
  }

  @Override
  public IStatus rollback() {
    profileProperties = null;
    wrapperConfEditor = null;

    return super.rollback();
  }

  public static interface ILocalContext
      extends IExecutionContext, IInstallFolderAware
  {
  }

  /**
   * The path is computed inside getFile, so it uses the configuration path current at the moment
   * the file is asked for; e.g. user directory /opt/app with the default path resolves to
   * /opt/app/bin/jsw/conf/wrapper.conf.
   */
  private WrapperConfEditor getWrapperConfigurationEditor(ILocalContext ctx) {
    if (wrapperConfEditor == null) {
      wrapperConfEditor =
          new DefaultWrapperConfEditor(new DefaultPropertiesFile(new FileSource() {
            public File getFile() {
              String userDirectoryPath = ctx.getProfileProperties().getUserDirectoryAbsolutePath();
              File configurationDirectory =
                  new File(userDirectoryPath, getJSWProfileProperties().getConfigurationPath());

              return new File(configurationDirectory, "wrapper.conf");
            }
          }));
    }
    return wrapperConfEditor;
  }

  private JSWProfileProperties getJSWProfileProperties() {
    if (profileProperties == null) {
      // Casts to the internal Profile type because JSWProfileProperties needs its setProperty to
      // write values back.
      profileProperties = new JSWProfileProperties((Profile) getProfile());
    }

    return profileProperties;
  }

}
