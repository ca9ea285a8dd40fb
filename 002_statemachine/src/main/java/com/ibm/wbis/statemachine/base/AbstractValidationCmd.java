package com.ibm.wbis.statemachine.base;

import com.ibm.wbis.statemachine.StateMachinePlugin;
import com.ibm.wbit.command.ICommandContext;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Validation command: added and changed files both run the validator, while removals and encoding
 * changes are ignored.
 */
public abstract class AbstractValidationCmd extends AbstractCmd {
	public static final String COPYRIGHT = "(C) Copyright Acme Software 2005, 2008"; //$NON-NLS-1$

	// The name of this class.
	final String className = this.getClass().getName();
	
	/**
	 * Added resource. Receives notification that a resource has been added.
	 * Simply propagate the notification to changedResource.
	 * @param resource
	 * @param delta
	 * @param context
	 * @throws CoreException
	 */
	public void addedResource(IResource resource, IResourceDelta delta,
			ICommandContext context) throws CoreException {
				// An added file is validated exactly like a changed one.
				changedResource(resource, delta, context);
		
	};

	/**
	 * Changed resource method. Receives notification that a resource has been modified
	 * in some way (i.e., contents changed, replaced, etc.). The validation command
	 * is invoked to validate the file. 
	 * @param resource - IResource object representing the file to be validated.
	 * @param delta
	 * @param context
	 * @throws CoreException
	 */
	public void changedResource(IResource resource, IResourceDelta delta,
			ICommandContext context) throws CoreException {
		
		StateMachinePlugin.getDefault().logEntering(className, "changedResource", new Object[] {resource, delta, context}); //$NON-NLS-1$
		
		// The cast holds because AbstractCmd.execute only passes FILE resources to the hooks.
		IFile fFile = (IFile) resource;
		// create a workspace runnable to perform the validation.
		final AbstractValidator validator = getValidator(fFile, context);
		// Running inside a workspace runnable batches the marker changes the validator makes into
		// one resource change notification.
		IWorkspaceRunnable validatorRunnable= new IWorkspaceRunnable() {
			public void run(IProgressMonitor monitor) {
				validator.validate();
			}
		};
		try {
			// A CoreException is logged and not rethrown, so a failed run does not stop the build.
			// Runtime exceptions thrown by the validator still escape.
			ResourcesPlugin.getWorkspace().run(validatorRunnable, context.getProgressMonitor());
		} catch (CoreException cEx) {
			StateMachinePlugin.getDefault().logException(className, "changedResource", "Unexpected exception during validation.", cEx); //$NON-NLS-1$ //$NON-NLS-2$
		};
		StateMachinePlugin.getDefault().logExiting(className, "changedResource", null); //$NON-NLS-1$
		
	};

	/**
	 * Return the validator object for doing the validation.
	 * @param fFile
	 * @param context
	 */
	abstract protected AbstractValidator getValidator(IFile fFile, ICommandContext context);

	/**
	 * Removed resource method. Receives notification that a resource has been removed.
	 * In this case, the removal of a resource is ignored.
	 * @param resource
	 * @param delta
	 * @param context
	 * @throws CoreException
	 */
	public void removedResource(IResource resource, IResourceDelta delta,
			ICommandContext context) throws CoreException {
				
	};

	/**
	 * Changed resource encoding. A resource's encoding has been changed. In
	 * this case resource encoding changes are ignored.
	 * @param resource
	 * @param delta
	 * @param context
	 * @throws CoreException
	 */
	public void changedResourceEncoding(IResource resource, IResourceDelta delta,
			ICommandContext context) throws CoreException {
				
	};
	

}
