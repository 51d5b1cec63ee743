/*
 * Tests the wrapper.conf editor directly on a temporary file. The tests cover how numbered list
 * keys are read, added, removed and renumbered, how whole lists are replaced, and which defaults
 * the timeout, reload and on-exit getters return. Each test writes its content through editor,
 * which keeps the file so that saved text can be read back and compared exactly.
 */
package org.sonatype.p2.touchpoint.mixin.jsw.internal.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.sonatype.p2.touchpoint.editor.DefaultPropertiesFile;

public class DefaultWrapperConfEditorTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File file;

	/**
	 * Creates a fresh file on each call and stores it in the field; the supplier passed to the
	 * properties file returns that field.
	 */
	private WrapperConfEditor editor(String content) throws Exception {
		file = folder.newFile();
		Files.writeString(file.toPath(), content);
		return new DefaultWrapperConfEditor(new DefaultPropertiesFile(() -> file));
	}

	@Test
	public void listsRunFromOneAndRenumberOnRemove() throws Exception {
		WrapperConfEditor editor = editor("wrapper.java.classpath.1=a.jar\nwrapper.java.classpath.2=b.jar\n# c\n"
				+ "wrapper.java.classpath.3=c.jar\nwrapper.java.classpath.5=gap.jar\n");
		// Reading stops at the first missing index, so entry 5, after the gap at 4, is not in the
		// list.
		assertEquals(List.of("a.jar", "b.jar", "c.jar"), editor.getWrapperJavaClasspath());

		// Adding a value already present returns false, and so does removing one outside the
		// contiguous list.
		assertFalse(editor.addWrapperJavaClasspath("b.jar"));
		assertFalse(editor.removeWrapperJavaClasspath("gap.jar"));
		assertTrue(editor.removeWrapperJavaClasspath("a.jar"));
		assertTrue(editor.addWrapperJavaClasspath("d.jar"));
		editor.save();

		// Removing a.jar shifts b and c into keys 1 and 2 in place, and the old key-3 line is
		// dropped. The comment and gap.jar keep their places, and d.jar takes the next index, 3,
		// at the end.
		assertEquals("wrapper.java.classpath.1=b.jar\nwrapper.java.classpath.2=c.jar\n# c\n"
				+ "wrapper.java.classpath.5=gap.jar\nwrapper.java.classpath.3=d.jar\n", Files.readString(file.toPath()));
	}

	@Test
	public void wholeListsAreReplaced() throws Exception {
		WrapperConfEditor editor = editor("wrapper.app.parameter.1=a\nwrapper.app.parameter.2=b\nwrapper.app.parameter.3=c\n");
		editor.setWrapperAppParameter(List.of("x"));
		editor.setWrapperJavaAdditional(List.of("-Xms1g", "-Xmx2g"));

		assertEquals(List.of("x"), editor.getWrapperAppParameter());
		assertEquals(List.of("-Xms1g", "-Xmx2g"), editor.getWrapperJavaAdditional());
		// Entries beyond the new list's length are removed.
		assertNull(editor.getWrapperProperty("wrapper.app.parameter.2"));
	}

	@Test
	public void timeoutsAndReloadHaveTheWrappersDefaults() throws Exception {
		WrapperConfEditor editor = editor("wrapper.shutdown.timeout=60\n");
		// With no startup key, 30 is returned; reload defaults to false.
		assertEquals(30, editor.getWrapperStartupTimeout());
		assertEquals(60, editor.getWrapperShutdownTimeout());
		assertFalse(editor.getWrapperRestartReloadConfiguration());

		editor.setWrapperStartupTimeout(90);
		editor.setWrapperRestartReloadConfiguration(true);
		editor.save();
		// New keys are appended in the order they were set, and true is written as TRUE.
		assertEquals("wrapper.shutdown.timeout=60\nwrapper.startup.timeout=90\nwrapper.restart.reload_configuration=TRUE\n",
				Files.readString(file.toPath()));
	}

	@Test
	public void anExitCodeWithoutItsOwnCommandTakesTheDefaults() throws Exception {
		WrapperConfEditor editor = editor("wrapper.on_exit.1=RESTART\n");
		assertEquals(OnExitCommand.RESTART, editor.getWrapperOnExit(1));
		// Exit code 2 has no key of its own and no default is set, so SHUTDOWN is returned.
		assertEquals(OnExitCommand.SHUTDOWN, editor.getWrapperOnExit(2));

		editor.setWrapperOnExit(WrapperConfEditor.DEFAULT_EXIT_CODE, OnExitCommand.RESTART);
		// null removes code 1's own key, so code 1 also falls back to the default now stored under
		// wrapper.on_exit.default.
		editor.setWrapperOnExit(1, null);
		assertEquals(OnExitCommand.RESTART, editor.getWrapperOnExit(2));
		assertEquals("RESTART", editor.getWrapperProperty("wrapper.on_exit.default"));
		assertNull(editor.getWrapperProperty("wrapper.on_exit.1"));
	}
}
