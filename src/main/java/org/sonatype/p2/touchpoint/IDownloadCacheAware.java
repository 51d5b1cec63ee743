/*
 * With no name annotation, a proxy looks this up as getDownloadCache, then downloadCache, then its
 * lower-case and upper-case forms.
 */
package org.sonatype.p2.touchpoint;

import org.eclipse.equinox.p2.repository.artifact.IFileArtifactRepository;

public interface IDownloadCacheAware {
	IFileArtifactRepository getDownloadCache();
}
