/*
 * Runs instructions end to end through InstallFolder and checks exit codes and file contents. The
 * first test captures System.out to read the error that the run prints. The second shows that the
 * user directory path stored in the profile by one run decides where a later run finds
 * wrapper.conf.
 */
package org.sonatype.p2.touchpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.sonatype.p2.touchpoint.internal.ProfileProperties;

public class TouchpointActionsTest {

	@Rule
	public InstallFolder folder = new InstallFolder();

	@Test
	public void aMissingRequiredParameterIsAnErrorNamingKeyAndAction() throws Exception {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// Output is swapped here and restored in finally, so a failing run does not leave
		// System.out redirected for later tests.
		System.setOut(new PrintStream(output, true));
		try {
			// "FROM" is found as a name variant of getFrom, so the error is about "to".
			assertEquals(1, folder.run("generic:rename(FROM:" + folder.path("bin/wrapper") + ")"));
		} finally {
			System.setOut(out);
		}
		assertTrue(output.toString(), output.toString().contains("Parameter \"to\" is not set for action Rename."));
		// The failed rename leaves its source in place.
		assertTrue(new File(folder.path("bin/wrapper")).exists());
	}

	@Test
	public void theUserDirectoryLocatesWrapperConfInLaterRuns() throws Exception {
		folder.write("app/bin/jsw/conf/wrapper.conf", "# app\n");
		assertEquals(0, folder.run("touchpoint:setUserDirectoryPath(path:app)"));
		assertEquals("app", folder.profileProperty(ProfileProperties.PROP_USER_DIRECTORY_PATH));

		assertEquals(0, folder.run("jsw:setProperty(name:wrapper.debug,value:TRUE)"));
		// Only the file under app is edited; the wrapper.conf under the install root keeps its
		// original text.
		assertEquals("# app\nwrapper.debug=TRUE\n", folder.read("app/bin/jsw/conf/wrapper.conf"));
		assertEquals(InstallFolder.WRAPPER_CONF, folder.read("bin/jsw/conf/wrapper.conf"));

		// With no path argument the stored value goes back to ".".
		assertEquals(0, folder.run("touchpoint:setUserDirectoryPath()"));
		assertEquals(".", folder.profileProperty(ProfileProperties.PROP_USER_DIRECTORY_PATH));
	}
}
