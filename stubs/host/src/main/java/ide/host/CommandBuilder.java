/*
 * Stand-in for the IDE's builder: a project builder that runs the builder commands registered at
 * the extension point ide.host.commands for each file extension, in their order (each over all
 * files), with one command context per build (all sharing one resource set). A full build passes
 * a null delta; other builds pass the platform's deltas.
 * The deploy action (Host.deploy) runs the commands of ide.host.deployCommands the same way.
 */
package ide.host;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;

import com.ibm.wbit.command.ICommand;
import com.ibm.wbit.command.ICommandLifecycleAware;

public class CommandBuilder extends IncrementalProjectBuilder {
	public static final String COMMANDS = "ide.host.commands"; //$NON-NLS-1$
	public static final String DEPLOY_COMMANDS = "ide.host.deployCommands"; //$NON-NLS-1$

	/** The context of the last build, for callers that look at its configuration properties. */
	public static CommandContext lastContext;

	private static class Registered {
		String extension;
		ICommand command;
	}

	private static List<Registered> createCommands(String point) throws CoreException {
		List<IConfigurationElement> elements = new ArrayList<>(List.of(Platform.getExtensionRegistry().getConfigurationElementsFor(point)));
		elements.sort((a, b) -> Integer.compare(Integer.parseInt(a.getAttribute("order")), Integer.parseInt(b.getAttribute("order")))); //$NON-NLS-1$ //$NON-NLS-2$
		List<Registered> commands = new ArrayList<>();
		for (IConfigurationElement element : elements) {
			Registered r = new Registered();
			r.extension = element.getAttribute("extension"); //$NON-NLS-1$
			r.command = (ICommand) element.createExecutableExtension("class"); //$NON-NLS-1$
			r.command.init(new Object[0]);
			commands.add(r);
		}
		return commands;
	}

	@Override
	protected IProject[] build(int kind, Map<String, String> args, IProgressMonitor monitor) throws CoreException {
		CommandContext context = new CommandContext(kind, monitor);
		lastContext = context;
		run(COMMANDS, getProject(), kind == FULL_BUILD ? null : getDelta(getProject()), context);
		return null;
	}

	/** Runs the commands registered at the extension point over the delta, or over all files of the project if it is null. */
	static void run(String point, IProject project, IResourceDelta delta, CommandContext context) throws CoreException {
		List<Registered> commands = createCommands(point);
		for (Registered r : commands) {
			if (r.command instanceof ICommandLifecycleAware) {
				((ICommandLifecycleAware) r.command).startCommand(context);
			}
		}
		// Each command in its order goes over all files, so a later one finds what an earlier one loaded
		// into the context's resource set (a component's state machine, say).
		for (Registered r : commands) {
			if (delta == null) {
				project.accept(resource -> run(r, resource, null, context));
			} else {
				delta.accept(d -> run(r, d.getResource(), d, context));
			}
		}
		for (Registered r : commands) {
			if (r.command instanceof ICommandLifecycleAware) {
				((ICommandLifecycleAware) r.command).finishCommand(context);
				((ICommandLifecycleAware) r.command).finalizeCommand(context);
			}
		}
		// A model that could not be loaded leaves the shared set, so the next command tries again and reports it.
		context.getResourceSet().getResources().removeIf(r -> !r.getErrors().isEmpty());
		// Commands may write files directly; the workspace learns of them here.
		project.refreshLocal(IResource.DEPTH_INFINITE, context.getProgressMonitor());
	}

	private static boolean run(Registered r, IResource resource, IResourceDelta delta, CommandContext context) {
		if (resource.getType() == IResource.FILE && r.extension.equals(resource.getFileExtension())) {
			try {
				r.command.execute(resource, delta, context);
			} catch (CoreException e) {
				System.err.println(r.command.getClass().getName() + " failed on " + resource.getFullPath() + ": " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return true;
	}

	@Override
	protected void clean(IProgressMonitor monitor) throws CoreException {
		for (Registered r : createCommands(COMMANDS)) {
			r.command.clean(getProject());
		}
	}
}
