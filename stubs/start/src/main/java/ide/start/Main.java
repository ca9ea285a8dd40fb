/*
 * The start (host stand-in): starts the platform, builds the example project with the commands
 * that the plug-ins register and prints each file's problem markers and the files generated; then
 * deploys the project with the deploy commands and prints them again.
 */
package ide.start;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;

import ide.host.CommandBuilder;
import ide.host.CommandContext;
import ide.host.Host;

public class Main {
	public static void main(String[] args) {
		try {
			run(args);
			System.exit(0);
		} catch (Throwable t) {
			t.printStackTrace();
			// The platform keeps threads running; leave with a failure.
			System.exit(1);
		}
	}

	private static void run(String[] args) throws Exception {
		File examples = new File(args.length > 0 ? args[0] : "examples").getAbsoluteFile(); //$NON-NLS-1$
		Host.start(Files.createTempDirectory("ide-start").toFile()); //$NON-NLS-1$
		IProject project = Host.importProject("statemachine", new File(examples, "statemachine")); //$NON-NLS-1$ //$NON-NLS-2$
		Host.build(project, IncrementalProjectBuilder.FULL_BUILD);
		print(project, "built"); //$NON-NLS-1$
		System.out.println("Files to reindex: " + CommandBuilder.lastContext.getConfigurationProperties().get(CommandContext.REINDEX_FILES)); //$NON-NLS-1$
		Host.deploy(project);
		print(project, "deployed"); //$NON-NLS-1$
		// The library examples.
		PropertyGroupExample.run(examples);
		SmoExample.run(examples);
	}

	/** Prints the project's files and problems. */
	private static void print(IProject project, String done) throws Exception {
		System.out.println("Project " + project.getName() + " " + done + " at " + project.getLocation()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		project.accept(r -> {
			if (r.getType() == IResource.FILE) {
				System.out.println("  " + r.getProjectRelativePath() + (r.isDerived() ? "  (derived)" : "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
			return true;
		});
		System.out.println("Problems:"); //$NON-NLS-1$
		for (String line : Host.problems(project)) {
			System.out.println("  " + line); //$NON-NLS-1$
		}
	}
}
