/*
 * Base type for context interfaces. Its profile-properties getter reads a parameter key built from
 * the shared runtime prefix.
 */
package org.sonatype.p2.touchpoint;

public interface IExecutionContext {

	static final String PARAM_PREFIX = "org.sonatype.p2.touchpoint.runtime/";
	
	static final String PARAM_PROFILE_PROPERTIES = PARAM_PREFIX+"profileProperties";	
	
	/**
	 * Get the profile properties.
	 * @return profile properties.
	 */
	@ParameterName(PARAM_PROFILE_PROPERTIES)
	IProfileProperties getProfileProperties();
}
