/*
 * Declares the context view that JSW actions use to reach the shared profile properties and
 * wrapper configuration editor; JSWProfileMixin.initializePhase puts both into the touchpoint
 * parameters under these keys.
 */
package org.sonatype.p2.touchpoint.mixin.jsw.internal;

import org.sonatype.p2.touchpoint.IExecutionContext;
import org.sonatype.p2.touchpoint.ParameterName;
import org.sonatype.p2.touchpoint.mixin.jsw.internal.editor.WrapperConfEditor;

public interface IJSWExecutionContext
    extends IExecutionContext
{
  String PARAM_PREFIX = "org.sonatype.p2.touchpoint.mixin.jsw/";

  String PARAM_PROFILE_PROPERTIES = PARAM_PREFIX + "profileProperties";

  String PARAM_WRAPPER_CONFIGURATION_EDITOR = PARAM_PREFIX + "configurationEditor";

  @ParameterName(PARAM_PROFILE_PROPERTIES)
  JSWProfileProperties getJSWProfileProperties();

  @ParameterName(PARAM_WRAPPER_CONFIGURATION_EDITOR)
  WrapperConfEditor getWrapperConfigurationEditor();

}
