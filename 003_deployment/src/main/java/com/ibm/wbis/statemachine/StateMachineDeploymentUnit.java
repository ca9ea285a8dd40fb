package com.ibm.wbis.statemachine;

import com.ibm.wbit.ae.sacl.SACLRoot;
import com.ibm.wtp.emf.common.deploy.ICommandContext;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;

/**
 * One SACL file being deployed, with the files and model objects made from it.
 */
public class StateMachineDeploymentUnit {

	/**
	 * The loaded SACL model of the unit.
	 */
	public static class SACLObject {
		private final SACLRoot root;

		SACLObject(SACLRoot root) {
			this.root = root;
		}

		public SACLRoot getRoot() {
			return root;
		}
	}

	private final IFile saclResource;
	private IResource bpelResource;
	private ICommandContext commandContext;
	private SACLObject saclObject;
	private BPELUtil bpelEObject;
	/**
	 * Raw list handed out as is by getModifiedFiles; callers add to it directly.
	 */
	private final List modifiedFiles = new ArrayList();

	public StateMachineDeploymentUnit(IFile saclResource) {
		this.saclResource = saclResource;
	}

	public IResource getSaclResource() {
		return saclResource;
	}

	/**
	 * Loads the SACL file into the resource set of the command context on first use.
	 */
	public SACLObject getSACLObject() {
		if (saclObject == null) {
			// setCommandContext must come first. The first root object is taken to be the
			// SACLRoot, and the wrapper is kept, so a later change of context does not reload it.
			saclObject = new SACLObject((SACLRoot) ResourceUtil.getEMFResource(commandContext.getResourceSet(), saclResource).getContents().get(0));
		}
		return saclObject;
	}

	/**
	 * The .bpelex file beside the SACL file.
	 */
	public IResource getBpelExResource() {
		// a/X.sacl gives a/X.bpelex in the same project; the handle is returned whether or not the
		// file exists.
		return saclResource.getProject().getFile(saclResource.getProjectRelativePath().removeFileExtension().addFileExtension("bpelex")); //$NON-NLS-1$
	}

	public IResource getBpelResource() {
		return bpelResource;
	}

	public void setBpelResource(IResource bpelResource) {
		this.bpelResource = bpelResource;
	}

	public ICommandContext getCommandContext() {
		return commandContext;
	}

	public void setCommandContext(ICommandContext commandContext) {
		this.commandContext = commandContext;
	}

	public BPELUtil getBpelEObject() {
		return bpelEObject;
	}

	public void setBpelEObject(BPELUtil bpelEObject) {
		this.bpelEObject = bpelEObject;
	}

	/**
	 * The files written for this unit.
	 */
	public List getModifiedFiles() {
		return modifiedFiles;
	}
}
