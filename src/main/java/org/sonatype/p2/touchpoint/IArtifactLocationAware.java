/*
 * Declares a getter that a context proxy answers from the artifact.location parameter.
 */
package org.sonatype.p2.touchpoint;

public interface IArtifactLocationAware {	
	@ParameterName("artifact.location")
	String getArtifactLocation();
}
