/*
 * Stand-in for the p2 engine that loads these plug-ins: it does the host's part and no more. One run
 * is one phase with one operand on one profile: the mixins' phase callbacks, then each touchpoint
 * instruction in turn, then commit, or undo and rollback when an action fails. It is also the
 * IActionExecutor that the actions use to run one another.
 *
 * Start: Engine <install folder> '<instructions>', the instructions being p2 touchpoint
 * instructions separated by ';', e.g. "jsw:setScriptsPath(path:bin);jsw:setAppName(name:myapp)".
 */
package standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.Supplier;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.equinox.internal.p2.core.AgentLocation;
import org.eclipse.equinox.internal.p2.core.ProvisioningAgent;
import org.eclipse.equinox.internal.p2.engine.Profile;
import org.eclipse.equinox.p2.core.IAgentLocation;
import org.eclipse.equinox.p2.engine.IProfile;
import org.eclipse.equinox.p2.engine.spi.IActionExecutor;
import org.eclipse.equinox.p2.engine.spi.ProvisioningAction;
import org.sonatype.p2.touchpoint.ITouchpointMixin;
import org.sonatype.p2.touchpoint.internal.RuntimeTouchpointMixin;
import org.sonatype.p2.touchpoint.mixin.generic.internal.GenericTouchpointMixin;
import org.sonatype.p2.touchpoint.mixin.jsw.internal.JSWTouchpointMixin;

public class Engine implements IActionExecutor {

	private static final String PHASE_ID = "configure";

	/**
	 * Action class by touchpoint prefix; %s is the action's name with its first letter upper case.
	 */
	private static final Map<String, String> ACTION_CLASSES = Map.of(
			"touchpoint", "org.sonatype.p2.touchpoint.internal.actions.%s",
			"generic", "org.sonatype.p2.touchpoint.mixin.generic.internal.actions.%s",
			"jsw", "org.sonatype.p2.touchpoint.mixin.jsw.internal.actions.%s",
			"natives", "org.eclipse.equinox.internal.p2.touchpoint.natives.actions.%sAction");

	private final Map<String, Object> touchpointParameters = new HashMap<String, Object>();

	/**
	 * The actions that succeeded, those run through the IActionExecutor among them, latest first.
	 */
	private final Deque<Action> done = new ArrayDeque<Action>();

	public static void main(String[] args) throws IOException {
		if (args.length != 2) {
			System.err.println("Usage: Engine <install folder> '<instructions>'");
			System.exit(2);
		}
		System.exit(run(args[0], args[1]));
	}

	/**
	 * @return the exit code: 0 when every action succeeded and the mixins committed, else 1.
	 */
	public static int run(String installFolder, String instructions) throws IOException {
		File folder = new File(installFolder).getAbsoluteFile().toPath().normalize().toFile();
		File agentFolder = new File(folder, "p2");
		agentFolder.mkdirs();
		// The profile's properties live from one run to the next, as p2's profile registry keeps them.
		File propertiesFile = new File(agentFolder, "profile.properties");
		Properties stored = new Properties();
		if (propertiesFile.exists()) {
			try (InputStream in = new FileInputStream(propertiesFile)) {
				stored.load(in);
			}
		}
		Map<String, String> properties = new HashMap<String, String>();
		for (String key : stored.stringPropertyNames()) {
			properties.put(key, stored.getProperty(key));
		}
		properties.put(IProfile.PROP_INSTALL_FOLDER, folder.getPath());

		ProvisioningAgent agent = new ProvisioningAgent();
		agent.registerService(IAgentLocation.SERVICE_NAME, new AgentLocation(agentFolder.toURI()));
		Profile profile = new Profile(agent, "profile", null, properties);

		Engine engine = new Engine();
		engine.touchpointParameters.put("installFolder", folder.getPath());
		engine.touchpointParameters.put("actionExecutor", engine);
		List<ITouchpointMixin> mixins = List.of(new RuntimeTouchpointMixin(), new GenericTouchpointMixin(), new JSWTouchpointMixin());

		boolean failed = false;
		for (ITouchpointMixin mixin : mixins) {
			failed |= report("initializePhase", false, () -> mixin.initializePhase(profile, PHASE_ID, engine.touchpointParameters));
			failed |= report("initializeOperand", false, () -> mixin.initializeOperand(profile, engine.touchpointParameters));
		}
		for (String instruction : instructions.split(";")) {
			if (failed || instruction.isBlank()) {
				continue;
			}
			failed = report(instruction.trim(), true, () -> engine.parse(instruction).execute());
		}

		if (failed) {
			// Undone in reverse order on the same instances, whose mementos hold what undo needs.
			for (Action action : engine.done) {
				report("undo " + action.name, true, action::undo);
			}
			for (ITouchpointMixin mixin : mixins) {
				report("rollback", false, () -> mixin.rollback(profile));
			}
			return 1;
		}
		for (ITouchpointMixin mixin : mixins) {
			report("completeOperand", false, () -> mixin.completeOperand(profile, engine.touchpointParameters));
			report("completePhase", false, () -> mixin.completePhase(profile, PHASE_ID, engine.touchpointParameters));
		}
		for (ITouchpointMixin mixin : mixins) {
			report("prepare", false, () -> mixin.prepare(profile));
		}
		for (ITouchpointMixin mixin : mixins) {
			report("commit", false, () -> mixin.commit(profile));
		}
		stored.putAll(profile.getLocalProperties());
		try (OutputStream out = new FileOutputStream(propertiesFile)) {
			stored.store(out, "profile properties");
		}
		return 0;
	}

	public IAction action(String name) {
		String[] id = name.trim().split(":", 2);
		String actionClass = ACTION_CLASSES.get(id[0]);
		if (actionClass == null || id.length < 2 || id[1].isEmpty()) {
			throw new IllegalArgumentException("Unknown action " + name);
		}
		try {
			Class<?> type = Class.forName(String.format(actionClass, Character.toUpperCase(id[1].charAt(0)) + id[1].substring(1)));
			return new Action(name.trim(), (ProvisioningAction) type.getDeclaredConstructor().newInstance());
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("Unknown action " + name, e);
		}
	}

	/**
	 * Parses "prefix:name(key:value,key:value)"; each value runs from its first ':' to the next ','.
	 */
	private Action parse(String instruction) {
		int open = instruction.indexOf('(');
		int close = instruction.lastIndexOf(')');
		if (open < 0 || close < open) {
			throw new IllegalArgumentException("Not an instruction: " + instruction);
		}
		Action action = (Action) action(instruction.substring(0, open));
		for (String parameter : instruction.substring(open + 1, close).split(",")) {
			if (!parameter.isBlank()) {
				String[] keyValue = parameter.split(":", 2);
				action.withParam(keyValue[0].trim(), keyValue.length > 1 ? keyValue[1].trim() : "");
			}
		}
		return action;
	}

	/**
	 * Prints the call's status when it is not OK, or always for an action.
	 * 
	 * @return whether the call ended in ERROR or CANCEL, or threw.
	 */
	private static boolean report(String name, boolean isAction, Supplier<IStatus> call) {
		IStatus status;
		try {
			status = call.get();
		} catch (RuntimeException e) {
			status = new Status(IStatus.ERROR, "standin", e.toString(), e);
		}
		if (isAction || !status.isOK()) {
			System.out.println(name + ": " + (status.isOK() ? "OK" : status.toString()));
		}
		return status.matches(IStatus.ERROR | IStatus.CANCEL);
	}

	private class Action implements IAction {

		private final String name;

		private final ProvisioningAction action;

		/**
		 * The current touchpoint parameters plus the action's own.
		 */
		private final Map<String, Object> parameters = new HashMap<String, Object>(touchpointParameters);

		Action(String name, ProvisioningAction action) {
			this.name = name;
			this.action = action;
		}

		public IAction withParam(String name, Object value) {
			parameters.put(name, value);
			return this;
		}

		public IStatus execute() {
			IStatus status = action.execute(parameters);
			if (!status.matches(IStatus.ERROR | IStatus.CANCEL)) {
				done.push(this);
			}
			return status;
		}

		IStatus undo() {
			return action.undo(parameters);
		}
	}
}
