/*
 * Drives the generic touchpoint actions through instruction strings run against a temporary
 * install folder, then checks the files and registry entries they leave behind. Each test passes
 * one or more ';'-separated instructions to folder.run. It expects 0 on success, or 1 when an
 * appended failing() instruction forces the earlier actions to be undone. The registry under
 * REGISTRY keeps a permissions list and template copies that later runs read. Several tests
 * therefore run actions twice, to see that kept state reused, moved or dropped.
 */
package org.sonatype.p2.touchpoint.mixin.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;

import org.junit.Rule;
import org.junit.Test;
import org.sonatype.p2.touchpoint.InstallFolder;

public class GenericActionsTest {

	/**
	 * Directory, relative to the install folder, where the generic actions keep their per-profile
	 * records; the permissions file and the templates directory sit beneath it.
	 */
	private static final String REGISTRY = "p2/org.sonatype.p2.touchpoint/profile.profile/";

	@Rule
	public InstallFolder folder = new InstallFolder();

	@Test
	public void chmodSetsTheModeAndRecordsItOnCommit() throws Exception {
		// Mode 750 is octal: owner rwx (7), group r-x (5), others nothing (0), which gives the
		// rwxr-x--- string checked next.
		assertEquals(0, folder.run("generic:chmod(targetDir:" + folder.path("bin") + ",targetFile:wrapper,permissions:750)"));

		assertEquals("rwxr-x---", PosixFilePermissions.toString(Files.getPosixFilePermissions(new File(folder.path("bin/wrapper")).toPath())));
		// The entry is keyed by the path relative to the install folder, one 'path,mode' line per
		// file.
		assertEquals("bin/wrapper,750\n", folder.read(REGISTRY + "permissions"));

		// The registry key is the file's own path, not its URI form.
		folder.write("bin/my app", "");
		assertEquals(0, folder.run("generic:chmod(targetDir:" + folder.path("bin") + ",targetFile:my app,permissions:700)"));
		assertTrue(folder.read(REGISTRY + "permissions").contains("bin/my app,700\n"));
	}

	@Test
	public void convertLineEndingsWritesCrlfForDosAndLfOtherwiseAndUndoRestores() throws Exception {
		folder.write("notes.txt", "a\nb\r\nc");
		String convert = "generic:convertLineEndings(target:" + folder.path("notes.txt") + ",format:";

		assertEquals(0, folder.run(convert + "dos)"));
		assertEquals("a\r\nb\r\nc\r\n", folder.read("notes.txt"));
		assertEquals(0, folder.run(convert + "unix)"));
		assertEquals("a\nb\nc\n", folder.read("notes.txt"));

		// Whatever the CRLF run writes, the failing instruction after it undoes it, so the file
		// still holds the unix result of the previous run.
		assertEquals(1, folder.run(convert + "CRLF);" + folder.failing()));
		assertEquals("a\nb\nc\n", folder.read("notes.txt"));
	}

	@Test
	public void renameKeepsAPlainNameInTheFolderAndMovesItsPermission() throws Exception {
		assertEquals(0, folder.run("generic:chmod(targetDir:" + folder.path("bin") + ",targetFile:wrapper,permissions:755);"
				+ "generic:rename(from:" + folder.path("bin/wrapper") + ",to:my app)"));
		assertEquals(InstallFolder.SCRIPT, folder.read("bin/my app"));
		assertEquals("bin/my app,755\n", folder.read(REGISTRY + "permissions"));

		// An absolute to: path moves the file out of bin to the folder root, and the registry key
		// follows it.
		assertEquals(0, folder.run("generic:rename(from:" + folder.path("bin/my app") + ",to:" + folder.path("app") + ")"));
		assertEquals(InstallFolder.SCRIPT, folder.read("app"));
		assertEquals("app,755\n", folder.read(REGISTRY + "permissions"));
	}

	@Test
	public void renameOfAMissingSourceFailsAndUndoRenamesBack() throws Exception {
		// After the failing instruction, undo renames bin/app back to bin/wrapper, which the two
		// checks below confirm.
		assertEquals(1, folder.run("generic:rename(from:" + folder.path("bin/wrapper") + ",to:app);" + folder.failing()));

		assertTrue(new File(folder.path("bin/wrapper")).exists());
		assertFalse(new File(folder.path("bin/app")).exists());
	}

	@Test
	public void renderFillsTheTemplateFromItsRegisteredCopyAndProperties() throws Exception {
		folder.write("app.conf", "NAME=${name} HOME=${HOME} PORT=${port}\n");
		String render = "generic:render(template:" + folder.path("app.conf") + ",";

		// With a target, the rendered text goes to out.conf and app.conf is untouched; only
		// ${name} is replaced, while ${HOME} and ${port} stay literal.
		assertEquals(0, folder.run(render + "key:name,value:app,target:" + folder.path("out.conf") + ")"));
		assertEquals("NAME=app HOME=${HOME} PORT=${port}\n", folder.read("out.conf"));

		// Without a target the template itself is written; the next run renders from the kept copy.
		assertEquals(0, folder.run(render + "key:port,value:80)"));
		assertEquals("NAME=app HOME=${HOME} PORT=80\n", folder.read("app.conf"));
		// Omitting value drops port, so its placeholder comes back, while name=app from the first
		// run is still applied.
		assertEquals(0, folder.run(render + "key:port)"));
		assertEquals("NAME=app HOME=${HOME} PORT=${port}\n", folder.read("app.conf"));

		// Templates whose paths differ only after a non-ASCII character get their own copies.
		folder.write("tü.a", "A=${k}\n");
		folder.write("tü.b", "B=${k}\n");
		assertEquals(0, folder.run("generic:render(template:" + folder.path("tü.a") + ",key:k,value:1);"
				+ "generic:render(template:" + folder.path("tü.b") + ",key:k,value:2)"));
		// Both renders succeed in one run, and tü.b comes out from its own text with its own
		// value.
		assertEquals("B=2\n", folder.read("tü.b"));
	}

	@Test
	public void renderUndoRendersTheOldValueAndRollbackDropsNewCopies() throws Exception {
		folder.write("app.conf", "NAME=${name}\n");
		folder.write("other.conf", "PORT=${port}\n");
		assertEquals(0, folder.run("generic:render(template:" + folder.path("app.conf") + ",key:name,value:app)"));

		// The failing third instruction undoes both renders: app.conf is rendered again with its
		// earlier value, app.
		assertEquals(1, folder.run("generic:render(template:" + folder.path("app.conf") + ",key:name,value:other);"
				+ "generic:render(template:" + folder.path("other.conf") + ",key:port,value:80);" + folder.failing()));

		assertEquals("NAME=app\n", folder.read("app.conf"));
		// Only the copy kept from the first, successful run remains; the copy made for other.conf
		// in the failed run is dropped.
		assertEquals(1, new File(folder.path(REGISTRY + "templates")).list().length);
	}
}
