/*
 * Tests the proxy that ExecutionContextFactory builds for an interface of getters over a parameter
 * map. The context is created once per test instance over the shared parameters map, and each test
 * puts values after creation; the assertions show that each call reads the map as it stands at
 * that moment. A required value that is absent raises ExecutionException, and its status message
 * names the key and the action name given to the factory.
 */
package org.sonatype.p2.touchpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class ExecutionContextFactoryTest {

	public interface Context extends IExecutionContext, IInstallFolderAware, IArtifactLocationAware {

		@DefaultsTo("30")
		String getTimeout();

		@Optional
		String getComment();

		String getName();

		String find(String key);
	}

	private final Map<String, Object> parameters = new HashMap<String, Object>();

	private final Context context = new ExecutionContextFactory<Context>(getClass().getClassLoader(), Context.class, "MyAction")
			.createExecutionContext(parameters);

	@Test
	public void gettersFindTheirParameterByNameVariants() {
		// The map is cleared before each spelling, so each pass shows that this variant alone is
		// found.
		for (String key : new String[] { "getInstallFolder", "installFolder", "installfolder", "INSTALLFOLDER" }) {
			parameters.clear();
			parameters.put(key, "/opt/app");
			assertEquals(key, "/opt/app", context.getInstallFolder());
		}
	}

	@Test
	public void aParameterNameIsTheOnlyKeyLookedUp() {
		parameters.put("artifactLocation", "/repo/a.jar");
		// Only "artifact.location" is looked up, so the camel-case key is ignored and the getter
		// still reports the value as missing.
		assertMissing("artifact.location", () -> context.getArtifactLocation());
		parameters.put("artifact.location", "/repo/b.jar");
		assertEquals("/repo/b.jar", context.getArtifactLocation());
	}

	@Test
	public void defaultsAndOptionalsStandInForMissingValues() {
		assertEquals("30", context.getTimeout());
		// A key that maps to null counts as absent, so the @DefaultsTo value still applies.
		parameters.put("timeout", null);
		assertEquals("30", context.getTimeout());
		parameters.put("timeout", "60");
		assertEquals("60", context.getTimeout());
		assertNull(context.getComment());
	}

	@Test
	public void aRequiredValueThatIsMissingOrBlankIsAnError() {
		assertMissing("name", () -> context.getName());
		// A value of only whitespace counts as missing for a getter that has neither a default nor
		// @Optional.
		parameters.put("name", "  ");
		assertMissing("name", () -> context.getName());
		parameters.put("name", "app");
		assertEquals("app", context.getName());
	}

	@Test(expected = UnsupportedOperationException.class)
	public void onlyGettersAreServed() {
		// find takes an argument and is not a getter, so the proxy throws instead of looking it
		// up.
		context.find("name");
	}

	private static void assertMissing(String key, Runnable getter) {
		try {
			getter.run();
			fail("no error for " + key);
		} catch (ExecutionException e) {
			assertEquals("Parameter \"" + key + "\" is not set for action MyAction.", e.getStatus().getMessage());
		}
	}
}
