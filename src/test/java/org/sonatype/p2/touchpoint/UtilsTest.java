/*
 * Tests the Utils lookups: finding an artifact key in an installable unit by plain id or by a
 * whole classifier,id,version key, and naming an artifact's file from a repository. Repositories
 * and OSGi services are built as java.lang.reflect.Proxy instances by the proxy helper, whose
 * handlers answer each method by its name or return type. The second test starts the artifact
 * repository Activator with a proxy BundleContext, so that a real SimpleArtifactRepository can be
 * created in the temporary folder.
 */
package org.sonatype.p2.touchpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.HashMap;

import org.eclipse.equinox.internal.p2.artifact.repository.Activator;
import org.eclipse.equinox.internal.p2.artifact.repository.simple.SimpleArtifactRepository;
import org.eclipse.equinox.internal.p2.core.ProvisioningAgent;
import org.eclipse.equinox.internal.p2.metadata.ArtifactKey;
import org.eclipse.equinox.p2.metadata.IArtifactKey;
import org.eclipse.equinox.p2.metadata.IInstallableUnit;
import org.eclipse.equinox.p2.metadata.MetadataFactory;
import org.eclipse.equinox.p2.metadata.MetadataFactory.InstallableUnitDescription;
import org.eclipse.equinox.p2.metadata.Version;
import org.eclipse.equinox.p2.repository.artifact.IArtifactDescriptor;
import org.eclipse.equinox.p2.repository.artifact.IArtifactRepository;
import org.eclipse.equinox.p2.repository.artifact.spi.ArtifactDescriptor;
import org.eclipse.osgi.service.datalocation.Location;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

public class UtilsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The two keys have different classifiers, so the whole-key lookup below has to match the
	 * classifier as well as the id.
	 */
	private final IArtifactKey app = new ArtifactKey("osgi.bundle", "org.example.app", Version.create("1.0.0"));

	private final IArtifactKey lib = new ArtifactKey("binary", "org.example.lib", Version.create("2.0.0"));

	@Test
	public void anArtifactIsFoundByIdOrByItsWholeKey() {
		InstallableUnitDescription description = new InstallableUnitDescription();
		description.setId("org.example.feature");
		description.setVersion(Version.create("1.0.0"));
		description.setArtifacts(new IArtifactKey[] { app, lib });
		IInstallableUnit iu = MetadataFactory.createInstallableUnit(description);

		// A bare id matches the key that has that id.
		assertSame(app, Utils.getArtifact(iu, "org.example.app"));
		// The comma form gives classifier, id and version in that order, which matches lib.
		assertSame(lib, Utils.getArtifact(iu, "binary,org.example.lib,2.0.0"));
		// An id that no key has gives null rather than an exception.
		assertNull(Utils.getArtifact(iu, "org.example.other"));
	}

	@Test
	public void aSimpleRepositoryNamesTheArtifactFile() throws Exception {
		// A simple repository asks its bundle context for filters and a read-only lock location.
		Location location = proxy(Location.class, (proxy, method, args) -> method.getName().equals("createLocation") ? proxy
				: method.getReturnType() == boolean.class ? Boolean.TRUE : null);
		// Answers createFilter with a real OSGi filter, getServiceReference with an empty
		// ServiceReference proxy, getService with the Location, boolean methods with false and
		// everything else with null.
		BundleContext context = proxy(BundleContext.class, (proxy, method, args) -> switch (method.getName()) {
			case "createFilter" -> FrameworkUtil.createFilter((String) args[0]);
			case "getServiceReference" -> proxy(ServiceReference.class, (reference, getter, none) -> null);
			case "getService" -> location;
			default -> method.getReturnType() == boolean.class ? Boolean.FALSE : null;
		});
		Activator activator = new Activator();
		activator.start(context);
		try {
			SimpleArtifactRepository repository = new SimpleArtifactRepository(new ProvisioningAgent(), "repository",
					folder.getRoot().toURI(), new HashMap<String, String>());
			// The repository creates the descriptor itself, so the name below comes from how it
			// lays out its artifacts.
			repository.addDescriptor(repository.createArtifactDescriptor(app), null);

			// The expected name is id_version.jar.
			assertEquals("org.example.app_1.0.0.jar", Utils.getArtifactFileName(repository, app));
		} finally {
			// Stopped in finally, so this runs even when an assertion fails.
			activator.stop(context);
		}
	}

	@Test
	public void otherwiseTheRepositoryPathOrTheIdDigestNamesIt() {
		ArtifactDescriptor descriptor = new ArtifactDescriptor(app);
		// The last segment of repositoryPath becomes the file name.
		descriptor.setProperty("repositoryPath", "/repository/plugins/app-1.0.0.jar");

		assertEquals("app-1.0.0.jar", Utils.getArtifactFileName(repository(descriptor), app));
		// With no descriptor there is no path to use; the test pins the exact string returned.
		assertEquals("94956aef25a8f6aa1eb4a037d25e2140", Utils.getArtifactFileName(repository(), app));
	}

	private static IArtifactRepository repository(IArtifactDescriptor... descriptors) {
		// Every method of this proxy returns the descriptors array, so it only suits calls whose
		// return type accepts that array.
		return proxy(IArtifactRepository.class, (proxy, method, args) -> descriptors);
	}

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, InvocationHandler handler) {
		// The test's own class loader is used, and it must be able to see the proxied interface.
		return (T) Proxy.newProxyInstance(UtilsTest.class.getClassLoader(), new Class<?>[] { type }, handler);
	}
}
