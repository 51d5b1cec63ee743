package org.sonatype.p2.touchpoint.internal;

import java.io.File;

import org.eclipse.equinox.internal.p2.engine.Profile;
import org.eclipse.equinox.p2.engine.IProfile;
import org.sonatype.p2.touchpoint.IProfileProperties;

/**
 * Profile wide properties kept as properties of the p2 profile. Setters write straight to the
 * profile and return this for chaining.
 */
public class ProfileProperties implements IProfileProperties {

	public static final String PROP_USER_DIRECTORY_PATH = "org.sonatype.p2.touchpoint/user.directory.path";

	public static final String DEFAULT_USER_DIRECTORY_PATH = ".";

	private final Profile profile;

	public ProfileProperties(Profile profile) {
		this.profile = profile;
	}

	public String getInstallFolder() {
		return profile.getProperty(IProfile.PROP_INSTALL_FOLDER);
	}

	public String getUserDirectoryPath() {
		String path = profile.getProperty(PROP_USER_DIRECTORY_PATH);
		return path == null ? DEFAULT_USER_DIRECTORY_PATH : path;
	}

	/**
	 * A relative user directory is resolved against the install folder, e.g. "." with install
	 * folder /opt/app gives /opt/app.
	 */
	public String getUserDirectoryAbsolutePath() {
		File userDirectory = new File(getUserDirectoryPath());
		if (!userDirectory.isAbsolute()) {
			userDirectory = new File(getInstallFolder(), userDirectory.getPath());
		}
		return userDirectory.getAbsoluteFile().toPath().normalize().toString();
	}

	public ProfileProperties setUserDirectoryPath(String userDirectoryPath) {
		profile.setProperty(PROP_USER_DIRECTORY_PATH, userDirectoryPath);
		return this;
	}
}
