/*
 * Runs jsw actions directly against the wrapper.conf editor that the mixins put into the phase
 * parameters, then calls their undo and reads the editor back without saving. Before each test,
 * both mixins set up one configure phase on a profile whose install folder is the temporary folder
 * and whose scripts path is bin. Each action gets a copy of the phase parameters plus its own keys
 * through with, and undo is given the same keys as execute. Actions are undone latest first,
 * matching the order in which they ran.
 */
package org.sonatype.p2.touchpoint.mixin.jsw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.equinox.internal.p2.core.ProvisioningAgent;
import org.eclipse.equinox.internal.p2.engine.Profile;
import org.eclipse.equinox.p2.engine.IProfile;
import org.eclipse.equinox.p2.engine.spi.IActionExecutor;
import org.eclipse.equinox.p2.engine.spi.ProvisioningAction;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.sonatype.p2.touchpoint.InstallFolder;
import org.sonatype.p2.touchpoint.internal.RuntimeTouchpointMixin;
import org.sonatype.p2.touchpoint.mixin.jsw.internal.IJSWExecutionContext;
import org.sonatype.p2.touchpoint.mixin.jsw.internal.JSWProfileProperties;
import org.sonatype.p2.touchpoint.mixin.jsw.internal.JSWTouchpointMixin;
import org.sonatype.p2.touchpoint.mixin.jsw.internal.actions.AddAppParameter;
import org.sonatype.p2.touchpoint.mixin.jsw.internal.actions.AddJavaClasspath;
import org.sonatype.p2.touchpoint.mixin.jsw.internal.actions.RemoveJavaAdditional;
import org.sonatype.p2.touchpoint.mixin.jsw.internal.actions.SetAppName;
import org.sonatype.p2.touchpoint.mixin.jsw.internal.actions.SetJavaMainClass;
import org.sonatype.p2.touchpoint.mixin.jsw.internal.actions.SetProperty;
import org.sonatype.p2.touchpoint.mixin.jsw.internal.editor.WrapperConfEditor;

/**
 * Rollback drops the wrapper.conf edits, so undo is checked here on the editor that the mixins hand
 * to the actions within one phase.
 */
public class JswUndoTest {

	@Rule
	public InstallFolder folder = new InstallFolder();

	/**
	 * Phase parameters that the mixins fill and the actions read; each action call works on a copy
	 * built by with.
	 */
	private final Map<String, Object> parameters = new HashMap<String, Object>();

	private WrapperConfEditor editor;

	@Before
	public void initializePhase() {
		Map<String, String> properties = new HashMap<String, String>();
		properties.put(IProfile.PROP_INSTALL_FOLDER, folder.getRoot().getPath());
		properties.put(JSWProfileProperties.PROP_SCRIPTS_PATH, "bin");
		Profile profile = new Profile(new ProvisioningAgent(), "profile", null, properties);
		// Both mixins add their context to parameters here; the editor is taken out of it
		// afterwards.
		new RuntimeTouchpointMixin().initializePhase(profile, "configure", parameters);
		new JSWTouchpointMixin().initializePhase(profile, "configure", parameters);
		// The scripts' rendering and renaming are the generic actions' jobs.
		parameters.put("actionExecutor", (IActionExecutor) name -> new IActionExecutor.IAction() {
			public IActionExecutor.IAction withParam(String key, Object value) {
				return this;
			}

			public IStatus execute() {
				return Status.OK_STATUS;
			}
		});
		// The same editor instance the actions reach through their parameters, so it shows their
		// edits and undos directly.
		editor = (WrapperConfEditor) parameters.get(IJSWExecutionContext.PARAM_WRAPPER_CONFIGURATION_EDITOR);
	}

	@Test
	public void listUndoDoesTheOpposite() {
		// Seeds -Xmx1g so RemoveJavaAdditional has something to remove and its undo has a value to
		// put back.
		editor.addWrapperJavaAdditional("-Xmx1g");
		ProvisioningAction add = run(new AddJavaClasspath(), "path", "lib/app.jar");
		ProvisioningAction remove = run(new RemoveJavaAdditional(), "value", "-Xmx1g");
		ProvisioningAction parameter = run(new AddAppParameter(), "parameter", "start");
		// lib/wrapper.jar comes from the starting wrapper.conf in the install folder.
		assertEquals(List.of("lib/wrapper.jar", "lib/app.jar"), editor.getWrapperJavaClasspath());

		// Undo runs in reverse order of execution.
		undo(parameter, "parameter", "start");
		undo(remove, "value", "-Xmx1g");
		undo(add, "path", "lib/app.jar");
		assertEquals(List.of("lib/wrapper.jar"), editor.getWrapperJavaClasspath());
		assertEquals(List.of("-Xmx1g"), editor.getWrapperJavaAdditional());
		assertEquals(List.of(), editor.getWrapperAppParameter());
	}

	@Test
	public void setUndoRestoresTheOldValueOrItsAbsence() {
		ProvisioningAction mainClass = run(new SetJavaMainClass(), "className", "org.example.Other");
		ProvisioningAction property = run(new SetProperty(), "name", "wrapper.debug", "value", "TRUE");

		undo(property, "name", "wrapper.debug", "value", "TRUE");
		undo(mainClass, "className", "org.example.Other");
		// wrapper.debug was absent before, so undo removes it instead of leaving any value.
		assertNull(editor.getWrapperProperty("wrapper.debug"));
		assertEquals("org.example.Main", editor.getWrapperJavaMainclass());
	}

	@Test
	public void setAppNameUndoRestoresNameDisplayNameAndDescription() {
		// A description set beforehand shows undo restoring an earlier value, while the display
		// name, absent before, goes back to null.
		editor.setWrapperDescription("Old");
		ProvisioningAction setAppName = run(new SetAppName(), "name", "myapp", "longName", "My App");
		assertEquals("myapp", editor.getWrapperAppName());
		assertEquals("My App", editor.getWrapperDescription());

		undo(setAppName, "name", "myapp", "longName", "My App");
		assertEquals("wrapper", editor.getWrapperAppName());
		assertNull(editor.getWrapperDisplayName());
		assertEquals("Old", editor.getWrapperDescription());
	}

	/**
	 * Returns the executed instance so the test can later undo it with the state it kept.
	 */
	private ProvisioningAction run(ProvisioningAction action, String... keyValues) {
		assertEquals(Status.OK_STATUS, action.execute(with(keyValues)));
		return action;
	}

	private void undo(ProvisioningAction action, String... keyValues) {
		assertEquals(Status.OK_STATUS, action.undo(with(keyValues)));
	}

	/**
	 * Reads keyValues as alternating key and value, so it needs an even count. Copying parameters
	 * first keeps one action's keys from reaching the next.
	 */
	private Map<String, Object> with(String... keyValues) {
		Map<String, Object> actionParameters = new HashMap<String, Object>(parameters);
		for (int i = 0; i < keyValues.length; i += 2) {
			actionParameters.put(keyValues[i], keyValues[i + 1]);
		}
		return actionParameters;
	}
}
