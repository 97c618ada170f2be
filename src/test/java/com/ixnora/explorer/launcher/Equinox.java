/*
 * Starts an OSGi framework and hands JUnit the test class as the launcher bundle loads it, so the
 * test runs with that bundle's classes and the platform's services.
 */
package com.ixnora.explorer.launcher;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.junit.runners.BlockJUnit4ClassRunner;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;

// Runs a test class inside Equinox on a fresh instance area, loaded through the
// launcher bundle; target/test-classes is its fragment.
public class Equinox extends BlockJUnit4ClassRunner {

	public Equinox(Class<?> test) throws Exception {
		super(start().loadClass(test.getName()));
	}

	private static Bundle start() throws Exception {
		// A new temporary directory per run keeps preferences, such as the trial count, from
		// carrying over between runs.
		String area = Files.createTempDirectory("launcher").toUri().toString();
		// Boot delegation shares the JUnit, Hamcrest and HTTP server classes with the runner, and
		// ignoreApp keeps the framework from starting an application by itself.
		EclipseStarter.setInitialProperties(Map.of("osgi.instance.area",
				area + "workspace", "osgi.configuration.area", area
						+ "configuration", "osgi.parentClassloader", "app",
				"org.osgi.framework.bootdelegation",
				"org.junit.*,org.hamcrest.*,com.sun.net.httpserver",
				"eclipse.ignoreApp", "true"));
		BundleContext context = EclipseStarter.startup(new String[0], null);
		for (String path : System.getProperty("surefire.test.class.path")
				.split(File.pathSeparator)) {
			try {
				context.installBundle("reference:file:" + path);
			} catch (BundleException e) {
				// not a bundle
			}
		}
		Bundle launcher = null;
		for (Bundle bundle : context.getBundles()) {
			// Fragments can't be started, so only hosts are; the test fragment attaches to the
			// launcher.
			if (bundle.getHeaders().get("Fragment-Host") == null) {
				bundle.start();
			}
			if ("com.ixnora.explorer.launcher".equals(bundle.getSymbolicName())) {
				launcher = bundle;
			}
		}
		return launcher;
	}
}
