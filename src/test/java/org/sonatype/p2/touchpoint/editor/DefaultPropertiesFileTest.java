/*
 * Checks DefaultPropertiesFile against real files in a temporary folder, with the FileSource given
 * as a lambda. The first test edits an existing file and compares the saved text exactly. The
 * second test starts from a file that does not exist and changes the target before saving.
 */
package org.sonatype.p2.touchpoint.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DefaultPropertiesFileTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void editsKeepCommentsAndOrderAndTakeValuesLiterally() throws Exception {
		File file = folder.newFile("wrapper.conf");
		Files.writeString(file.toPath(), "# head\nwrapper.name = app\n#wrapper.debug=TRUE\nwrapper.debug=FALSE\nwrapper.java.mainclass=Main\n");
		PropertiesFile properties = new DefaultPropertiesFile(() -> file);

		assertEquals("app", properties.getProperty("wrapper.name"));
		properties.setProperty("wrapper.name", "C:\\apps\\new\\conf");
		// Only the uncommented wrapper.debug line is removed; the lookup skips the commented one.
		properties.setProperty("wrapper.debug", null);
		properties.setProperty("wrapper.description", "My App");
		properties.save();

		// The edited line is written again as key=value without its old spaces, and the new key is
		// added at the end.
		assertEquals("# head\nwrapper.name=C:\\apps\\new\\conf\n#wrapper.debug=TRUE\nwrapper.java.mainclass=Main\nwrapper.description=My App\n",
				Files.readString(file.toPath()));
		// A fresh instance reads the backslashes back unchanged.
		assertEquals("C:\\apps\\new\\conf", new DefaultPropertiesFile(() -> file).getProperty("wrapper.name"));
	}

	@Test
	public void aMissingFileReadsEmptyAndSaveWritesWhereTheSourcePointsThen() throws Exception {
		// A one-element array lets the lambda see a target that is changed later.
		File[] target = { new File(folder.getRoot(), "old/wrapper.conf") };
		PropertiesFile properties = new DefaultPropertiesFile(() -> target[0]);
		assertNull(properties.getProperty("wrapper.name"));

		properties.setProperty("wrapper.name", "app");
		target[0] = new File(folder.getRoot(), "new/conf/wrapper.conf");
		properties.save();

		// save creates the new/conf folders and writes only to the file the source names at that
		// moment.
		assertEquals("wrapper.name=app\n", Files.readString(target[0].toPath()));
	}
}
