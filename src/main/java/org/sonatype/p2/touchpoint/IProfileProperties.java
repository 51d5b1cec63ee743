package org.sonatype.p2.touchpoint;

import org.sonatype.p2.touchpoint.internal.ProfileProperties;

/**
 * Profile wide properties available to all execution contexts. Intended to be constant across all execution contexts of
 * a particular profile.
 */
public interface IProfileProperties extends IInstallFolderAware {
	/**
	 * getInstallFolder is inherited from IInstallFolderAware, so these properties can be read
	 * through the same getter style.
	 */
	String getUserDirectoryPath();

	String getUserDirectoryAbsolutePath();

	ProfileProperties setUserDirectoryPath(String userDirectoryPath);
}
