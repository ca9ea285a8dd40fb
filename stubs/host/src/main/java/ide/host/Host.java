/*
 * Stand-in for the IDE host. It starts the real Eclipse platform headless (OSGi Connect through
 * Felix Atomos, class-path mode: every jar or classes folder on the class path with a bundle
 * manifest becomes a bundle, and its plugin.xml is read), makes workspace projects from folders,
 * builds them with the command builder and deploys them.
 */
package ide.host;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.apache.felix.atomos.Atomos;
import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.wiring.BundleRevision;
import org.osgi.framework.wiring.FrameworkWiring;

public final class Host {
	public static final String BUILDER_ID = "ide.host.builder"; //$NON-NLS-1$

	private static Framework framework;

	private Host() {
	}

	/** Starts the platform once per JVM, with a new workspace in a temporary folder. */
	public static synchronized void start() throws Exception {
		if (framework == null) {
			start(Files.createTempDirectory("ide-host").toFile());
		}
	}

	/** Starts the platform once per JVM, with its workspace and framework storage under the folder. */
	public static synchronized void start(File data) throws Exception {
		if (framework != null) {
			return;
		}
		Map<String, String> props = new HashMap<>();
		props.put("osgi.instance.area", new File(data, "workspace").toURI().toString()); //$NON-NLS-1$ //$NON-NLS-2$
		props.put("org.osgi.framework.storage", new File(data, "osgi").getAbsolutePath()); //$NON-NLS-1$ //$NON-NLS-2$
		props.put("org.osgi.framework.storage.clean", "onFirstInit"); //$NON-NLS-1$ //$NON-NLS-2$
		props.put("atomos.content.start", "false"); //$NON-NLS-1$ //$NON-NLS-2$
		Framework fw = Atomos.newAtomos().newFramework(props);
		fw.start();
		// Everything resolves before the workspace starts, so marker super-types from plugin.xml are seen.
		fw.adapt(FrameworkWiring.class).resolveBundles(null);
		Bundle[] bundles = fw.getBundleContext().getBundles();
		String[] first = { "org.eclipse.equinox.registry", "org.eclipse.core.runtime" }; //$NON-NLS-1$ //$NON-NLS-2$
		String[] last = { "org.eclipse.core.resources", "org.eclipse.jdt.core" }; //$NON-NLS-1$ //$NON-NLS-2$
		for (String name : first) {
			startBundle(bundles, name);
		}
		for (Bundle b : bundles) {
			String name = b.getSymbolicName();
			boolean fragment = (b.adapt(BundleRevision.class).getTypes() & BundleRevision.TYPE_FRAGMENT) != 0;
			// org.eclipse.xsd stays unstarted: started, its plug-in asks the bundle for the entry "/", which a jar
			// on the class path lacks, so its schema for schemas cannot load; unstarted, it finds it from its classes.
			if (!fragment && !List.of(last).contains(name) && !"org.eclipse.xsd".equals(name)) { //$NON-NLS-1$
				try {
					b.start();
				} catch (BundleException e) {
					// Bundles that do not resolve here (the workbench, for one) are not needed headless.
					if (e.getType() != BundleException.RESOLVE_ERROR) {
						System.err.println("Bundle " + name + " did not start: " + e); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
			}
		}
		for (String name : last) {
			startBundle(bundles, name);
		}
		framework = fw;
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IWorkspaceDescription description = workspace.getDescription();
		description.setAutoBuilding(false);
		workspace.setDescription(description);
		workspace.addResourceChangeListener(CommandContext::forgetChanged, IResourceChangeEvent.POST_CHANGE);
	}

	private static void startBundle(Bundle[] bundles, String name) throws Exception {
		for (Bundle b : bundles) {
			if (name.equals(b.getSymbolicName())) {
				b.start();
			}
		}
	}

	/** Makes a new workspace project holding a copy of the folder's files, with the command builder on it. */
	public static IProject importProject(String name, File folder) throws CoreException, IOException {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		if (project.exists()) {
			project.delete(true, true, null);
		}
		project.create(null);
		project.open(null);
		Path target = project.getLocation().toFile().toPath();
		Path source = folder.toPath();
		try (Stream<Path> files = Files.walk(source)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Path to = target.resolve(source.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(to);
				} else if (!p.getFileName().toString().equals(".project")) { //$NON-NLS-1$
					Files.copy(p, to);
				}
			}
		}
		IProjectDescription description = project.getDescription();
		ICommand command = description.newCommand();
		command.setBuilderName(BUILDER_ID);
		description.setBuildSpec(new ICommand[] { command });
		project.setDescription(description, null);
		project.refreshLocal(IResource.DEPTH_INFINITE, null);
		return project;
	}

	/** Builds the project with the given kind (an IncrementalProjectBuilder constant). */
	public static void build(IProject project, int kind) throws CoreException {
		project.refreshLocal(IResource.DEPTH_INFINITE, null);
		project.build(kind, new NullProgressMonitor());
	}

	/** Runs the deploy commands (extension point ide.host.deployCommands) once over the project's files. */
	public static void deploy(IProject project) throws CoreException {
		CommandBuilder.run(CommandBuilder.DEPLOY_COMMANDS, project, null, new CommandContext(IncrementalProjectBuilder.FULL_BUILD, null));
	}

	/** The problem markers of a resource and its children, one line each: path, line, severity, message. */
	public static List<String> problems(IResource resource) throws CoreException {
		List<String> lines = new ArrayList<>();
		String[] severities = { "INFO", "WARNING", "ERROR" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		for (IMarker m : resource.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_INFINITE)) {
			int severity = m.getAttribute(IMarker.SEVERITY, IMarker.SEVERITY_INFO);
			lines.add(m.getResource().getProjectRelativePath() + ":" + m.getAttribute(IMarker.LINE_NUMBER, 0) //$NON-NLS-1$
					+ ": " + severities[Math.max(0, Math.min(2, severity))] + ": " + m.getAttribute(IMarker.MESSAGE, "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		lines.sort(null);
		return lines;
	}
}
