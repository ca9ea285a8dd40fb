package com.ibm.wbis.statemachine.base;

import com.ibm.wbis.statemachine.StateMachinePlugin;
import com.ibm.wbit.command.ICommand;
import com.ibm.wbit.command.ICommandContext;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.runtime.CoreException;

/**
 * Base builder command that routes one resource change to the add, remove, change or encoding hook
 * by delta kind and flags.
 */
public abstract class AbstractCmd implements ICommand {
	public static final String COPYRIGHT = "(C) Copyright Acme Software 2005, 2006"; //$NON-NLS-1$

	// The name of the settings folder.
	static final String settingsFolderName = ".settings"; //$NON-NLS-1$

	// Defaults used when no resource delta is available.
	static final int DEFAULT_FLAGS = 0;
	/**
	 * When no delta is supplied, a file is processed as if it had just been added, with no flags.
	 */
	static final int DEFAULT_KIND = IResourceDelta.ADDED;

	// The name of this class.
	String className = this.getClass().getName();

	/**
	 * Initializes the command. Nothing to do here.
	 */
	public void init(Object[] objects) { };

	/**
	 * Performs an execution of the action. Each abstract method correlating
	 * to the resource delta action should be implemented in the subclass.
	 */
	public boolean execute(IResource iResource, IResourceDelta delta,
			ICommandContext commandContext) throws CoreException {
		IResource resourceToProcess = iResource;
		// With both arguments null, resourceToProcess stays null and getType below throws a
		// NullPointerException.
		if((resourceToProcess == null) && (delta != null)){
			resourceToProcess = delta.getResource();;
		}
		int resourceType = resourceToProcess.getType();
		String resourceName = resourceToProcess.getName();
		// Folders and other non-file resources never reach the hooks; the boolean returned tells
		// the caller whether to go on into children, so only the settings folder is pruned.
		if (resourceType == IResource.FOLDER) {
			if (resourceName.equals(settingsFolderName)) {
				// The trailing number in each exit trace marks which early return was taken.
				String[] parms = { resourceName, "FOLDER", "1" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				StateMachinePlugin.getDefault().logExiting(className, "execute", parms); //$NON-NLS-1$
				return false;
			} else {
				String[] parms = { resourceName, "FOLDER", "2" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				StateMachinePlugin.getDefault().logExiting(className, "execute", parms); //$NON-NLS-1$
				return true;
			}
		} else if (resourceType != IResource.FILE){
			String[] parms = { resourceName, "OTHER", "3" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			StateMachinePlugin.getDefault().logExiting(className, "execute", parms); //$NON-NLS-1$
			return true;
		}
		
		int kind = (delta == null) ? DEFAULT_KIND : delta.getKind();
		int flags = (delta == null) ? DEFAULT_FLAGS : delta.getFlags();

		Object[] parms = { resourceName, new Integer(kind), new Integer(flags)};
		StateMachinePlugin.getDefault().logEntering(className, "execute", parms); //$NON-NLS-1$
		
		// Kinds other than REMOVED, ADDED and CHANGED, such as moves reported on their own, reach
		// no hook.
		if (kind == IResourceDelta.REMOVED) {
			removedResource(resourceToProcess, delta, commandContext);
		} else if (kind == IResourceDelta.ADDED) {
			addedResource(resourceToProcess, delta, commandContext);
		} else if (kind == IResourceDelta.CHANGED) {
			// CONTENT or REPLACED wins over ENCODING; a change with both flags calls only
			// changedResource.
			if ((flags & (IResourceDelta.CONTENT | IResourceDelta.REPLACED )) > 0) {
				changedResource(resourceToProcess, delta, commandContext);
			} else if ((flags & IResourceDelta.ENCODING) > 0) {
				changedResourceEncoding(resourceToProcess, delta, commandContext);
			}
		}
		
		StateMachinePlugin.getDefault().logExiting(className, "execute", null); //$NON-NLS-1$
		// Files have no children, so processed files always answer false.
		return false;
		
	};

	/**
	 * Performs a clean for this builder.
	 */
	public void clean(IProject iProject){ };

	/**
	 * Removed resource method. Receives notification that a resource has been removed.
	 * @param resource
	 * @param delta
	 * @param context
	 * @throws CoreException
	 */
	protected abstract void removedResource(IResource resource, IResourceDelta delta,
			ICommandContext context) throws CoreException;

	/**
	 * Added resource. Receives notification that a resource has been added.
	 * @param resource
	 * @param delta
	 * @param context
	 * @throws CoreException
	 */
	protected abstract void addedResource(IResource resource, IResourceDelta delta,
			ICommandContext context) throws CoreException;

	/**
	 * Changed resource method. Receives notification that a resource has been modified
	 * in some way (i.e., contents changed, replaced, etc.). Changed resource
	 * is chained down.
	 * @param resource
	 * @param delta
	 * @param context
	 * @throws CoreException
	 */
	protected abstract void changedResource(IResource resource, IResourceDelta delta,
			ICommandContext context) throws CoreException;

	/**
	 * Changed resource encoding. A resource's encoding has been changed.
	 * @param resource
	 * @param delta
	 * @param context
	 * @throws CoreException
	 */
	protected abstract void changedResourceEncoding(IResource resource, IResourceDelta delta,
			ICommandContext context) throws CoreException;

}
