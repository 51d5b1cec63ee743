/*
 * Runs the jsw touchpoint actions through instruction strings on a temporary install folder, then
 * checks the resulting wrapper.conf, launch scripts and profile properties. Edits to wrapper.conf
 * reach the file when the run commits, so a failing run leaves it as it was. The scripts path,
 * configuration path and app name are stored as profile properties between runs. Later actions
 * read them to find wrapper.conf and the scripts to render or rename. The expected texts build on
 * InstallFolder.WRAPPER_CONF and the script names in InstallFolder.SCRIPTS.
 */
package org.sonatype.p2.touchpoint.mixin.jsw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.sonatype.p2.touchpoint.InstallFolder;
import org.sonatype.p2.touchpoint.mixin.jsw.internal.JSWProfileProperties;

public class JswActionsTest {

	/**
	 * Default location of wrapper.conf relative to the install folder, the same bin/jsw/conf that
	 * DEFAULT_CONF_PATH gives later.
	 */
	private static final String WRAPPER_CONF = "bin/jsw/conf/wrapper.conf";

	@Rule
	public InstallFolder folder = new InstallFolder();

	@Test
	public void listEditsAreNumberedAndReachWrapperConfOnCommit() throws Exception {
		// lib/app.jar is added as entry 2 after lib/wrapper.jar, then the removal shifts it into
		// entry 1's line. The additional and parameter lists did not exist, so they start at 1 at
		// the end of the file.
		assertEquals(0, folder.run("jsw:addJavaClasspath(path:lib/app.jar);jsw:addJavaAdditional(value:-Xmx1g);"
				+ "jsw:addAppParameter(parameter:start);jsw:removeJavaClasspath(path:lib/wrapper.jar)"));
		assertEquals("#encoding=UTF-8\n# main class\nwrapper.java.mainclass=org.example.Main\nwrapper.java.classpath.1=lib/app.jar\n"
				+ "# name\nwrapper.name=wrapper\nwrapper.java.additional.1=-Xmx1g\nwrapper.app.parameter.1=start\n", folder.read(WRAPPER_CONF));

		// Removing the only entry of a list deletes its key outright.
		assertEquals(0, folder.run("jsw:removeJavaAdditional(value:-Xmx1g);jsw:removeAppParameter(parameter:start)"));
		assertEquals("#encoding=UTF-8\n# main class\nwrapper.java.mainclass=org.example.Main\nwrapper.java.classpath.1=lib/app.jar\n"
				+ "# name\nwrapper.name=wrapper\n", folder.read(WRAPPER_CONF));
	}

	@Test
	public void mainClassAndPropertiesAreSet() throws Exception {
		assertEquals(0, folder.run("jsw:setJavaMainClass(className:org.example.Other);jsw:setProperty(name:wrapper.debug,value:TRUE)"));
		// The main class is replaced in place, and a property absent from the file is appended.
		assertEquals(InstallFolder.WRAPPER_CONF.replace("org.example.Main", "org.example.Other") + "wrapper.debug=TRUE\n",
				folder.read(WRAPPER_CONF));
	}

	@Test
	public void rollbackDropsTheEdits() throws Exception {
		// The failing instruction triggers rollback, which drops the pending edit, so wrapper.conf
		// keeps its starting text.
		assertEquals(1, folder.run("jsw:setProperty(name:wrapper.debug,value:TRUE);" + folder.failing()));
		assertEquals(InstallFolder.WRAPPER_CONF, folder.read(WRAPPER_CONF));
	}

	@Test
	public void theScriptsPathIsStoredUnlessAbsolute() throws Exception {
		// The trailing slash is dropped before the path is stored.
		assertEquals(0, folder.run("jsw:setScriptsPath(path:bin/)"));
		assertEquals("bin", folder.profileProperty(JSWProfileProperties.PROP_SCRIPTS_PATH));

		// An absolute path makes the run fail, and the stored value stays "bin".
		assertEquals(1, folder.run("jsw:setScriptsPath(path:" + folder.path("bin") + ")"));
		assertEquals("bin", folder.profileProperty(JSWProfileProperties.PROP_SCRIPTS_PATH));
	}

	@Test
	public void theConfigurationPathIsRenderedIntoTheScriptsAndLocatesWrapperConf() throws Exception {
		// wrapper.conf is read where it is when first edited, and saved where the path then points.
		assertEquals(0, folder.run("jsw:setScriptsPath(path:bin);jsw:setProperty(name:wrapper.debug,value:TRUE);"
				+ "jsw:setConfigurationPath(path:etc/jsw)"));
		for (String script : InstallFolder.SCRIPTS) {
			String name = String.format(script, "wrapper");
			// The third line of each script is a five-character prefix such as "CONF=" followed by
			// the rendered path; .bat scripts get backslashes.
			assertEquals(name, name.endsWith(".bat") ? "etc\\jsw" : "etc/jsw", folder.read("bin/" + name).split("\n")[2].substring(5));
		}
		assertEquals(InstallFolder.WRAPPER_CONF + "wrapper.debug=TRUE\n", folder.read("etc/jsw/wrapper.conf"));

		// With no path, the property returns to the default and the scripts are rendered again
		// with it.
		assertEquals(0, folder.run("jsw:setConfigurationPath()"));
		assertEquals(JSWProfileProperties.DEFAULT_CONF_PATH, folder.profileProperty(JSWProfileProperties.PROP_CONFIG_PATH));
		assertEquals("CONF=bin/jsw/conf", folder.read("bin/wrapper").split("\n")[2]);

		// An absolute configuration path is refused, leaving the default in place.
		assertEquals(1, folder.run("jsw:setConfigurationPath(path:" + folder.path("etc") + ")"));
		assertEquals(JSWProfileProperties.DEFAULT_CONF_PATH, folder.profileProperty(JSWProfileProperties.PROP_CONFIG_PATH));
	}

	@Test
	public void withNoScriptsPathTheAppNameRenamesTheScriptsInTheUserDirectory() throws Exception {
		// Only APP is filled because no longName was given; ${appLongName}, ${confdir} and ${HOME}
		// stay as placeholders.
		assertEquals(0, folder.run("touchpoint:setUserDirectoryPath(path:bin);jsw:setAppName(name:myapp)"));
		assertEquals("APP=myapp\nLONG=${appLongName}\nCONF=${confdir}\nHOME=${HOME}\n", folder.read("bin/myapp"));
	}

	@Test
	public void theAppNameIsSetInWrapperConfAndRenamesTheRenderedScripts() throws Exception {
		assertEquals(0, folder.run("jsw:setScriptsPath(path:bin);jsw:setAppName(name:myapp,longName:My App)"));

		for (String script : InstallFolder.SCRIPTS) {
			// Each script is rendered with both names under its new name, and the old-named script
			// is gone.
			assertEquals("APP=myapp\nLONG=My App\nCONF=${confdir}\nHOME=${HOME}\n", folder.read("bin/" + String.format(script, "myapp")));
			assertFalse(new File(folder.path("bin/" + String.format(script, "wrapper"))).exists());
		}
		// longName fills both displayname and description, appended because the file had neither.
		assertEquals(InstallFolder.WRAPPER_CONF.replace("wrapper.name=wrapper", "wrapper.name=myapp")
				+ "wrapper.displayname=My App\nwrapper.description=My App\n", folder.read(WRAPPER_CONF));
		assertEquals("myapp", folder.profileProperty(JSWProfileProperties.PROP_NAME));

		// The engine undoes the renders and renames that setAppName ran, so the scripts are as they were.
		assertEquals(1, folder.run("jsw:setAppName(name:other,longName:Other);" + folder.failing()));
		for (String script : InstallFolder.SCRIPTS) {
			assertEquals("APP=myapp\nLONG=My App\nCONF=${confdir}\nHOME=${HOME}\n", folder.read("bin/" + String.format(script, "myapp")));
			assertFalse(new File(folder.path("bin/" + String.format(script, "other"))).exists());
		}
		assertEquals("myapp", folder.profileProperty(JSWProfileProperties.PROP_NAME));
	}
}
