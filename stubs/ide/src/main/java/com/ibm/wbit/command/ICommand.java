/* Stand-in for the IDE's builder-command API: a command the builder calls for each changed file. */
package com.ibm.wbit.command;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.runtime.CoreException;

public interface ICommand {
	void init(Object[] objects);

	/** Handles one resource of a build; a null delta means a full build. Answers whether to visit the children. */
	boolean execute(IResource resource, IResourceDelta delta, ICommandContext context) throws CoreException;

	void clean(IProject project);
}
