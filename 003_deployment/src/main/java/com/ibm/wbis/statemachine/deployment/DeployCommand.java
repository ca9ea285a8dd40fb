package com.ibm.wbis.statemachine.deployment;

import com.ibm.wbis.statemachine.BaseStateMachineCommand;
import com.ibm.wbis.statemachine.StateMachineDeploymentUnit;
import com.ibm.wtp.emf.common.deploy.ICommandContext;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.runtime.IPath;

public class DeployCommand extends BaseStateMachineCommand {
	public static final String COPYRIGHT = "(C) Copyright Example Vendor 2003, 2006.";

	/**
	 * Returns false when the SACL file has error markers and true otherwise. A failed translation
	 * is rethrown after an error marker is placed on the SACL file.
	 */
	public boolean execute(StateMachineDeploymentUnit unit,
			IResourceDelta delta, ICommandContext context, boolean contentsChanged)
			throws Exception {
		
		StateMachineDeploymentPlugin.trace(new StringBuffer(">execute [file changed(").append(contentsChanged).append(")]").toString());
		
		if (contentsChanged) {
			IResource saclFile = unit.getSaclResource();
			
			IPath originalpath = saclFile.getProjectRelativePath();
			// the generated bpel file sits next to the sacl file with the bpel extension
			IPath bpelPath = originalpath.removeFileExtension().addFileExtension("bpel");
			// For "dir/sm.sacl" the WSDL path is "dir/smArtifact.wsdl"; the BPEL path is
			// "dir/sm.bpel".
			IPath wsdlPath = originalpath.removeLastSegments(1).append(new StringBuffer(String.valueOf(originalpath.removeFileExtension().lastSegment())).append("Artifact").toString()).addFileExtension("wsdl");
			
			IResource bpelfile = saclFile.getProject().getFile(bpelPath);
			IResource wsdlartifact = saclFile.getProject().getFile(wsdlPath);
			
			unit.setBpelResource(bpelfile);
			unit.setCommandContext(context);
	
			// check that error markers are defined
			IMarker[] problemMarkers = unit.getSaclResource().findMarkers(null, true, IResource.DEPTH_INFINITE);
			// check if they have a problem marker with severity error
			if (problemMarkers.length == 0) {
				// NO-OP
			} else {
				// run through the markers to see if any are defined for the severity
				for (int i = 0; i < problemMarkers.length; ++i) {
					if (problemMarkers[i] != null) {
						Integer severity = ((Integer)problemMarkers[i].getAttribute(IMarker.SEVERITY));
						if (severity != null &&
							severity.intValue() == IMarker.SEVERITY_ERROR) {
							// make sure the bpel file is gone if it has been created
							if (bpelfile.exists()) {
								// Earlier output is deleted so that a stale BPEL or WSDL file does
								// not outlive an invalid SACL source.
								bpelfile.delete(false, null);
							}
							if (wsdlartifact.exists()) {
								wsdlartifact.delete(false, null);
							}
							return false; // rather than throw an exception
						}
					}
				}
			}
			
			try {
				new com.ibm.wbis.statemachine.deployment.translator.BPELTranslator(unit.getSACLObject().getRoot(), ((org.eclipse.core.resources.IFile) saclFile).getContents(),
						bpelfile.getLocation().toFile(), wsdlartifact.getLocation().toFile(), new java.io.File(bpelfile.getLocation().removeFileExtension() + "_bpel.mon"), context.getResourceSet()).translate();
			} catch(Exception e) {
				// mark the sacl file as having an error
				IMarker marker = unit.getSaclResource().createMarker("com.ibm.wbis.statemachine.saclProblemMarker");
				marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
				marker.setAttribute(IMarker.MESSAGE, Messages.getString("DeployCommand.0")); //$NON-NLS-1$
				// propagate error
				throw e;
			}
		}
		StateMachineDeploymentPlugin.trace("<execute true");
		return true;
	}
}
