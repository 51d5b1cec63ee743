/*
 * Typed view of the touchpoint parameters. Each getter is annotated with the key under which
 * GenericProfileMixin stores the matching registry, so these constants and those puts must stay in
 * step.
 */
package org.sonatype.p2.touchpoint.mixin.generic.internal;

import org.sonatype.p2.touchpoint.IExecutionContext;
import org.sonatype.p2.touchpoint.ParameterName;

public interface IGenericExecutionContext extends IExecutionContext {
	
	/**
	 * Prefixes every key so it stays apart from parameters without this prefix.
	 */
	public static final String PARAM_PREFIX = "org.sonatype.p2.touchpoint.mixin.generic/";
	
	public static final String PARAM_PERMISSION_REGISTRY = PARAM_PREFIX + "permissionRegistry";

	public static final String PARAM_TEMPLATE_REGISTRY = PARAM_PREFIX + "templateRegistry";

	public static final String PARAM_TEMPLATE_ENGINE_REGISTRY = PARAM_PREFIX + "templateEngineRegistry";

	@ParameterName(PARAM_PERMISSION_REGISTRY)
	PermissionRegistry getPermissionRegistry();
	
	@ParameterName(PARAM_TEMPLATE_REGISTRY)
	TemplateRegistry getTemplateRegistry();

	@ParameterName(PARAM_TEMPLATE_ENGINE_REGISTRY)
	TemplateEngineRegistry getTemplateEngineRegistry();
	
}
