/*
 * Extends JUnit's TemporaryFolder so each test starts from an install-folder layout. before writes
 * the scripts and wrapper.conf once the root exists. run passes the root and an instruction string
 * to Engine.run. The path, read, write and profileProperty helpers resolve paths against that same
 * root, so files from one run stay in place for the next run in the same test.
 */
package org.sonatype.p2.touchpoint;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.rules.TemporaryFolder;

import standin.Engine;

/**
 * A temporary install folder for the stand-in engine: the nine launcher scripts under bin and a
 * wrapper.conf with comments under bin/jsw/conf.
 */
public class InstallFolder extends TemporaryFolder {

	/**
	 * Every script gets the same text, with four ${...} placeholders, so tests can compare
	 * rendered output line by line.
	 */
	public static final String SCRIPT = "APP=${appName}\nLONG=${appLongName}\nCONF=${confdir}\nHOME=${HOME}\n";

	public static final String WRAPPER_CONF = "#encoding=UTF-8\n# main class\nwrapper.java.mainclass=org.example.Main\n"
			+ "wrapper.java.classpath.1=lib/wrapper.jar\n# name\nwrapper.name=wrapper\n";

	/**
	 * Each pattern is formatted with the application name; before uses "wrapper", which gives
	 * bin/wrapper, bin/wrapper.bat, bin/install-wrapper.bat and so on.
	 */
	public static final String[] SCRIPTS = { "%s", "%s.bat", "install-%s.bat", "resume-%s.bat", "run-%s.bat",
			"stop-%s.bat", "pause-%s.bat", "start-%s.bat", "uninstall-%s.bat" };

	protected void before() throws Throwable {
		// The superclass creates the root first, so the writes below have a folder to go into.
		super.before();
		for (String script : SCRIPTS) {
			write("bin/" + String.format(script, "wrapper"), SCRIPT);
		}
		write("bin/jsw/conf/wrapper.conf", WRAPPER_CONF);
	}

	/**
	 * Returns the engine's exit code; the tests expect 0 on success and 1 on a failed action.
	 */
	public int run(String instructions) throws IOException {
		return Engine.run(getRoot().getPath(), instructions);
	}

	/**
	 * An instruction that fails, so that the engine undoes those before it.
	 */
	public String failing() {
		// The source path "missing" is never created, so the rename fails.
		return "generic:rename(from:" + path("missing") + ",to:other)";
	}

	public String path(String path) {
		return new File(getRoot(), path).getPath();
	}

	public String read(String path) throws IOException {
		return new String(Files.readAllBytes(new File(getRoot(), path).toPath()), "UTF-8");
	}

	public void write(String path, String content) throws IOException {
		File file = new File(getRoot(), path);
		// Parent folders such as bin/jsw/conf are created as needed.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes("UTF-8"));
	}

	public String profileProperty(String key) throws IOException {
		Properties properties = new Properties();
		// Reads the profile properties file under p2; FileNotFoundException follows if no run has
		// written it yet.
		try (InputStream in = new FileInputStream(new File(getRoot(), "p2/profile.properties"))) {
			properties.load(in);
		}
		return properties.getProperty(key);
	}
}
