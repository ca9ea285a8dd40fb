package com.ibm.wbis.statemachine;

import com.ibm.wbit.command.ICommand;
import com.ibm.wtp.emf.common.deploy.ICommandContext;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Deploy command for .sacl files: makes the deployment unit of the file and hands it to
 * {@link #execute(StateMachineDeploymentUnit, IResourceDelta, ICommandContext, boolean)}.
 */
public abstract class BaseStateMachineCommand implements ICommand {

	public void init(Object[] objects) {
	}

	public void clean(IProject project) {
	}

	/**
	 * Deploys one SACL file. The contents count as changed when the file was added (or no delta is
	 * given) or when its contents were changed or replaced.
	 */
	public abstract boolean execute(StateMachineDeploymentUnit unit, IResourceDelta delta,
			ICommandContext context, boolean contentsChanged) throws Exception;

	/**
	 * Makes the unit of the SACL file and deploys it; changed contents first lose the marker of an
	 * earlier failed deployment. Other exceptions than CoreException are wrapped in one.
	 */
	public boolean execute(IResource resource, IResourceDelta delta, com.ibm.wbit.command.ICommandContext context)
			throws CoreException {
		// No delta counts as a full deploy and is treated like a new file.
		int kind = delta == null ? IResourceDelta.ADDED : delta.getKind();
		// && binds tighter than ||: the contents count as changed when the file was added, or
		// changed with the content or replace flag. A change with neither flag, such as one to
		// markers only, does not count.
		boolean contentsChanged = kind == IResourceDelta.ADDED || kind == IResourceDelta.CHANGED
				&& (delta.getFlags() & (IResourceDelta.CONTENT | IResourceDelta.REPLACED)) != 0;
		if (contentsChanged) {
			// a marker left by an earlier failed deployment is not about the new contents
			resource.deleteMarkers(StateMachinePlugin.SACL_PROBLEM_MARKER_ID, false, IResource.DEPTH_ZERO);
		}
		StateMachineDeploymentUnit unit = new StateMachineDeploymentUnit((IFile) resource);
		// The context must also be the deploy ICommandContext; any other kind throws
		// ClassCastException.
		unit.setCommandContext((ICommandContext) context);
		// The refresh in finally runs on failure too; if it throws, its CoreException replaces the
		// one from deployment.
		try {
			return execute(unit, delta, (ICommandContext) context, contentsChanged);
		} catch (CoreException e) {
			// A CoreException passes through unchanged so its status is kept.
			throw e;
		} catch (Exception e) {
			// String.valueOf turns a null message into the text "null".
			throw new CoreException(new Status(IStatus.ERROR, StateMachinePlugin.PLUGIN_ID, 0, String.valueOf(e.getMessage()), e));
		} finally {
			// the outputs are written to disk directly, so the workspace learns of them here
			resource.getParent().refreshLocal(IResource.DEPTH_ONE, null);
		}
	}
}
