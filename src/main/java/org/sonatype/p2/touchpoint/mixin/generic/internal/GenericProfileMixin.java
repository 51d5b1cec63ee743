/*
 * Per-profile mixin that gives touchpoint actions the permission, template and template-engine
 * registries, then saves or undoes their changes when provisioning ends. initializePhase puts
 * lazily created registries into the parameter map under the IGenericExecutionContext keys, then
 * calls the superclass. commit saves the permission and template registries and rollback undoes
 * new templates. Both then drop those two registries, so the next phase rebuilds them from disk;
 * the engine registry is kept.
 */
package org.sonatype.p2.touchpoint.mixin.generic.internal;

import java.io.File;
import java.net.URI;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.URIUtil;
import org.eclipse.equinox.p2.core.IAgentLocation;
import org.eclipse.equinox.p2.core.IProvisioningAgent;
import org.eclipse.equinox.p2.engine.IProfile;
import org.sonatype.p2.touchpoint.ProfileMixin;
import org.sonatype.p2.touchpoint.StatusUtils;

class GenericProfileMixin extends ProfileMixin {
	
	private PermissionRegistry permisionRegistry;
	
	private TemplateRegistry templateRegistry;

	private TemplateEngineRegistry templateEngineRegistry;
	
	GenericProfileMixin(IProfile profile) {
		super(profile);
	}

	/**
	 * Any failure while building a registry, such as a missing agent location service, becomes an
	 * error status, and the superclass setup is skipped.
	 */
	public IStatus initializePhase(String phaseId, Map<String, Object> touchpointParameters) {
		try {
			touchpointParameters.put(IGenericExecutionContext.PARAM_PERMISSION_REGISTRY, getPermissionRegistry());
			touchpointParameters.put(IGenericExecutionContext.PARAM_TEMPLATE_REGISTRY, getTemplateRegistry());
			touchpointParameters.put(IGenericExecutionContext.PARAM_TEMPLATE_ENGINE_REGISTRY, getTemplateEngineRegistry());
		} catch (Exception e) {
			return StatusUtils.createError("Could not initialize phase", e);
		}
		return super.initializePhase(phaseId, touchpointParameters);
	}

	/**
	 * Registries never requested in this run stay null and are not saved. If a save fails, the
	 * method returns an error before the fields are cleared and before the superclass commit runs.
	 */
	public IStatus commit() {
		try {
			if (permisionRegistry != null) {
				permisionRegistry.save();
			}
			if (templateRegistry != null) {
				templateRegistry.save();
			}
		} catch (RuntimeException e) {
			return StatusUtils.createError("Could not save configuration", e);
		}
		permisionRegistry = null;
		templateRegistry = null;
		return super.commit();
	}

	/**
	 * The permission registry has no undo step; it is simply discarded, so the permissions file
	 * keeps its last saved content.
	 */
	public IStatus rollback() {
		try {
			if (templateRegistry != null) {
				templateRegistry.rollback();
			}
		} catch (RuntimeException e) {
			return StatusUtils.createError("Could not rollback configuration", e);
		}
		permisionRegistry = null;
		templateRegistry = null;
		return super.rollback();
	}

	/**
	 * Resolves to <data area>/org.sonatype.p2.touchpoint/<profileId>.profile/permissions, for
	 * example SDK.profile/permissions for profile SDK. The parent directory is created so that a
	 * later save can write the file.
	 */
	private PermissionRegistry getPermissionRegistry() {
		if (permisionRegistry == null) {
			IProvisioningAgent agent = getProfile().getProvisioningAgent();
			IAgentLocation location = (IAgentLocation) agent.getService(IAgentLocation.SERVICE_NAME);
			URI dataArea = location.getDataArea("org.sonatype.p2.touchpoint");
			URI profileURI = URIUtil.append(dataArea, this.getProfile().getProfileId() + ".profile");
			File permissionFile = new File(new File(profileURI), "permissions");
			permissionFile.getParentFile().mkdirs();
			permisionRegistry = new PermissionRegistry(permissionFile);
		}
		return permisionRegistry;
	}

	/**
	 * Uses the same per-profile directory, with a templates subdirectory that holds one directory
	 * per template.
	 */
	private TemplateRegistry getTemplateRegistry() {
		if (templateRegistry == null) {
			IProvisioningAgent agent = getProfile().getProvisioningAgent();
			IAgentLocation location = (IAgentLocation) agent.getService(IAgentLocation.SERVICE_NAME);
			URI dataArea = location.getDataArea("org.sonatype.p2.touchpoint");
			URI profileURI = URIUtil.append(dataArea, this.getProfile().getProfileId() + ".profile");
			File templateRegistryDir = new File(new File(profileURI), "templates");
			templateRegistryDir.mkdirs();
			templateRegistry = new TemplateRegistry(templateRegistryDir);
		}
		return templateRegistry;
	}

	private TemplateEngineRegistry getTemplateEngineRegistry() {
		if (templateEngineRegistry == null) {
			templateEngineRegistry = new TemplateEngineRegistry();
		}
		return templateEngineRegistry;
	}
}
