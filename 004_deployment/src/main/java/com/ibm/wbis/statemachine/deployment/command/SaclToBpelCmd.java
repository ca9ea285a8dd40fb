/*
 * Build command that turns each SACL file event into work on three generated files: a .bpel, an
 * "Artifact" .wsdl and a "_bpel" .mon. determineResources stores the source and output handles in
 * instance fields, placing the outputs beside the source or under gen/src depending on the Java
 * output location. Added and changed files are loaded through the context's resource set and run
 * through BPELTranslator, unless the source carries error markers. The outputs are then queued for
 * reindexing, refreshed and flagged as derived. Removal deletes the outputs, and an encoding
 * change copies the source charset onto them. The lifecycle methods only log.
 */
package com.ibm.wbis.statemachine.deployment.command;

import com.ibm.wbis.statemachine.StateMachinePlugin;
import com.ibm.wbis.statemachine.base.AbstractCmd;
import com.ibm.wbis.statemachine.deployment.StateMachineDeploymentPlugin;
import com.ibm.wbis.statemachine.deployment.translator.BPELTranslator;
import com.ibm.wbit.ae.sacl.SACLRoot;
import com.ibm.wbit.command.ICommandContext;
import com.ibm.wbit.command.ICommandLifecycleAware;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

/**
 * Build command that translates a SACL file into the
 * generated BPEL, WSDL and monitor artifacts.
 */
public class SaclToBpelCmd extends AbstractCmd implements ICommandLifecycleAware {
  /**
   * Used as the source class name in every log call of this command.
   */
  final String className = getClass().getName();
  
    /** Constant holding the copyright statement for class */
    public static final String COPYRIGHT = "(C) Copyright Example Vendor 2005, 2010";  //$NON-NLS-1$
    
    /**
     * Filled by determineResources at the start of each handler and read afterwards, so they
     * always describe the last resource processed; they are null before the first call.
     */
    IFile sacl, bpel, wsdl, bpelMon;
    String saclFileName;

    /* (non-Javadoc)
     * @see com.ibm.wbit.command.ICommandLifecycleAware#startCommand(com.ibm.wbit.command.ICommandContext)
     */
    public void startCommand(ICommandContext context) {
    	// Used only in the exit log entry; it stays "unknown" when the property is absent or
    	// matches none of the four build kinds.
    	String buildType = "unknown";
    	String build_kind = null;
    	Map configurationProperties = context.getConfigurationProperties();
    	// The kind arrives as the decimal string of an IncrementalProjectBuilder constant, for
    	// example "15" for CLEAN_BUILD; a non-numeric string makes Integer.valueOf throw
    	// NumberFormatException.
    	build_kind = (String) configurationProperties.get("wbit.build.kind");
        
    	if (build_kind != null && (Integer.valueOf(build_kind).intValue() == IncrementalProjectBuilder.CLEAN_BUILD)) {
            buildType = "CLEAN_BUILD";
        } else if (build_kind != null && (Integer.valueOf(build_kind).intValue() == IncrementalProjectBuilder.AUTO_BUILD) ) {
            buildType = "AUTO_BUILD";
        } else if (build_kind != null && (Integer.valueOf(build_kind).intValue() == IncrementalProjectBuilder.FULL_BUILD)) {
            buildType = "FULL_BUILD";
        } else if (build_kind != null && (Integer.valueOf(build_kind).intValue() == IncrementalProjectBuilder.INCREMENTAL_BUILD)) {
            buildType = "INCREMENTAL_BUILD";
        } 
    	    
    	StateMachinePlugin.getDefault().logExiting(className, "startCommand", new Object[]{buildType});
    }
    /* (non-Javadoc)
     * @see com.ibm.wbit.command.ICommandLifecycleAware#finishCommand(com.ibm.wbit.command.ICommandContext)
     */
    public void finishCommand(ICommandContext context) {
    	StateMachinePlugin.getDefault().logExiting(className, "finishCommand", null);
        
    }
    /* (non-Javadoc)
     * @see com.ibm.wbit.command.ICommandLifecycleAware#finalizeCommand(com.ibm.wbit.command.ICommandContext)
     */
    public void finalizeCommand(ICommandContext context) {
    	StateMachinePlugin.getDefault().logExiting(className, "finalizeCommand", null);
    }

    /**
     * 
     * Added resources are processed the same way as changed resources.
     * 
     */
    public void addedResource(IResource iResource, IResourceDelta delta, ICommandContext context) throws CoreException {
        // Delegating means a newly added SACL file goes through the same full translation as an
        // edited one.
        changedResource(iResource, delta, context);
    }
    

    
    /**
     * Invokes the translator on the fly to create artifacts
     */
    @SuppressWarnings("unchecked")
    public void changedResource(IResource iResource, IResourceDelta delta, ICommandContext context) throws CoreException {
		StateMachinePlugin.getDefault().logEntering(className, "changedResource", new Object[]{iResource, delta, context});
        
    	    // Must run first, because sacl, bpel, wsdl and bpelMon are read by everything below.
    	    determineResources(iResource);
    	
            // When the SACL file or anything under it has an error-severity problem marker,
            // translation is skipped and existing outputs are left untouched.
            if (!doErrorMarkersExist(iResource))  
            {	
		        // getLocation is null for a resource that is not in the local file system, which
		        // would throw NullPointerException here.
		        File saclFile = new File(sacl.getLocation().toFile().toURI());
            	URI uri = URI.createFileURI(saclFile.getAbsolutePath());
      
		        // With loadOnDemand true, the model is loaded into the resource set shared through
		        // the command context; a resource already loaded there is returned without
		        // reparsing.
		        Resource resource = context.getResourceSet().getResource(uri, true);

		        // Only the first root object is examined; an empty resource makes get(0) throw
		        // IndexOutOfBoundsException.
		        Object contents = resource.getContents().get(0);
		        if (!(contents instanceof SACLRoot)) {
		        	StateMachinePlugin.getDefault().logTrace(className, "changedResource", "Resource contained an object of type " + contents.getClass().getName() + ",  but the expected type was " + SACLRoot.class.getName());
		            // This early return also skips reindexing, marker cleanup and the exit log
		            // entry.
		            return;
		        }
		        SACLRoot root = (SACLRoot) contents;
		        
		        // The translator gets the raw file content through this stream alongside the
		        // parsed root.
		        InputStream is = null;
		        try {
		            is = new FileInputStream(saclFile);
					// Outputs are handed over as file-system locations, so the translator writes
					// them to disk outside the workspace API.
					BPELTranslator translator = new BPELTranslator(root, is, new File(bpel.getLocationURI()), new File(wsdl.getLocationURI()), new File(bpelMon.getLocationURI()), context.getResourceSet());
		            translator.translate();
		        }
		        catch (IOException e) {
		            e.printStackTrace();
		            // An I/O failure fails the build like any other translation failure, and the
		            // reindexing and marker work below is skipped.
		            throw new CoreException(new Status(IStatus.ERROR, StateMachineDeploymentPlugin.PLUGIN_ID, 0, StateMachineDeploymentPlugin.getDefault().getFormattedResourceString("CWLDE3000E", new Object[] { sacl.getName() }), e)); //$NON-NLS-1$
		        }
		        finally {
		            // A failure to close is only printed, so it never replaces the CoreException
		            // thrown above.
		            try {
		                if (is != null) {
		                    is.close();
		                }
		            }
		            catch (IOException e) {
		                e.printStackTrace();
		            }
		        }
		        
		        
	            Map _properties=context.getConfigurationProperties();

	        	// List supplied by the build framework; files added to it are reindexed, and when
	        	// the property is absent nothing is queued.
	        	List filesToIndex = (List)_properties.get("wbit.index.reindex.files");
	            
	            if (filesToIndex!=null){
					filesToIndex.add(bpel);
					filesToIndex.add(bpelMon);
					filesToIndex.add(wsdl);					
	            }
	            
	    		if (bpel!=null){
	    			// All three outputs share one folder, so this depth-one refresh of bpel's
	    			// parent lets the workspace see the wsdl and mon files written straight to
	    			// disk as well.
	    			bpel.getParent().refreshLocal(IResource.DEPTH_ONE, null);
	    			// Removes every marker on the generated BPEL, including stale ones from
	    			// earlier builds.
	    			bpel.deleteMarkers(null,true,IResource.DEPTH_INFINITE);
	    			// Flags the BPEL as generated output rather than a source file.
	    			bpel.setDerived(true);
	    		}
	    		
	    		if (bpelMon!=null){
	    			bpelMon.setDerived(true);	    			
	    		}
        
        } 
    	StateMachinePlugin.getDefault().logExiting(className, "changedResource", null);
        
    }
    
    
    public boolean doErrorMarkersExist(IResource resource)
    {
    	// Stops at the first error marker; markers without a severity attribute count as info, and
    	// any exception, such as a missing resource, is treated as no errors, so translation
    	// proceeds.
    	boolean retVal = false;
    	
    	try {
            IMarker[] entries = resource.findMarkers(IMarker.PROBLEM, true,	IResource.DEPTH_INFINITE);
    		for (int i = 0; i < entries.length; ++i) {
    			int severity = entries[i].getAttribute(IMarker.SEVERITY, IMarker.SEVERITY_INFO);
    			if (severity == IMarker.SEVERITY_ERROR) {
    				retVal = true;
    				break;
    			}
    		}
    	} catch (Exception e) {
    	}
    	
    	return retVal;
    }

    /**
     * Deletes the artifacts generated from the removed SACL file.
     */
    public void removedResource(IResource iResource, IResourceDelta delta, ICommandContext context) throws CoreException {
        StateMachinePlugin.getDefault().logEntering(className, "removedResource", new Object[]{iResource.getProjectRelativePath().toString()});
        
        determineResources(iResource);

        // Each output is deleted only if it exists; the first failure stops the remaining deletes
        // and is logged, not rethrown.
        try {
        	if(bpel.exists())
        		bpel.delete(true, null);
        	if(wsdl.exists())
        		wsdl.delete(true, null);
        	if(bpelMon.exists())
        		bpelMon.delete(true, null);

        } catch (OperationCanceledException e) {
        	StateMachinePlugin.getDefault().logError(className, "removedResource", "Operation canceled by user removedResource");
        } catch (Exception e) {
        	StateMachinePlugin.getDefault().logException(className, "removedResource", "Unexpected exception while processing removedResource", e);
        }
        StateMachinePlugin.getDefault().logExiting(className, "removedResource", new Object[]{saclFileName});
    }

	/**
	 * In this command we need to propagate the charset down to our
	 * downstream artifacts if it changes
	 */
	public void changedResourceEncoding(IResource iResource, IResourceDelta delta, ICommandContext context) throws CoreException {
		StateMachinePlugin.getDefault().logEntering(className, "changedResourceEncoding", new Object[]{iResource.getProjectRelativePath().toString()});
		
		determineResources(iResource);
        setDownStreamEncodings();
		StateMachinePlugin.getDefault().logExiting(className, "changedResourceEncoding", new Object[]{saclFileName});
	}
	
	void setDownStreamEncodings() throws CoreException {
		// Establish the default charset to set on the downstream artifacts
		String encoding = sacl.getCharset();
		
		try {

			if(bpel.exists())
				bpel.setCharset(encoding, null);
			if(wsdl.exists())
				wsdl.setCharset(encoding, null);
            if (bpelMon.exists())
                bpelMon.setCharset(encoding, null);
        } catch (OperationCanceledException e) {
        	StateMachinePlugin.getDefault().logError(className, "setDownStreamEncodings", "Operation canceled by user changedResourceEncoding");
        } catch (Exception e) {
        	StateMachinePlugin.getDefault().logException(className, "setDownStreamEncodings", "Unexpected exception while processing changedResourceEncoding", e);
        }
	}
	
	/**
     * Lets determine the resources of interest
     * This method assumes that the IResource parameter is the triggering resource
     */
    void determineResources(IResource iResource) {
        IProject iProject = iResource.getProject();
        // JavaCore.create returns a handle even for a non-Java project; getOutputLocation then
        // throws, the exception is swallowed, and segmentCnt stays 0, which selects the gen/src
        // layout.
        IJavaProject javaProj = JavaCore.create(iProject);

        int segmentCnt = 0;
        try {
        	IPath path = javaProj.getOutputLocation();
        	// For example, an output location "/P" has one segment and selects
        	// determineResourcesWithRoot, while "/P/bin" has two and selects
        	// determineResourcesWithGenSrc.
        	segmentCnt = path.segmentCount();
        	StateMachinePlugin.getDefault().logTrace(className, "determineResources", "Output Location is " + path.toString());
        } catch (Exception e) {
        	// a failure to read the output location is ignored
        }

        // a single-segment output location means the output is at the project root
        if (segmentCnt == 1) {
            determineResourcesWithRoot(iResource);
        } else {
            determineResourcesWithGenSrc(iResource);
        }
    }

    /**
     * Lets determine the resources of interest - used when
     * the IResource is in a project where the output is
     * at root
     */
    void determineResourcesWithRoot(IResource iResource) {
        //Lets handle the .sacl
        //Lets determine the bpel, wsdl and monitor files generated from it
        IProject iProject = iResource.getProject();

        // The cast assumes the triggering resource is a file; a folder would throw
        // ClassCastException.
        this.sacl = (IFile)iResource;
        IPath saclPath = this.sacl.getProjectRelativePath();

        IPath saclPathSansExt = saclPath.removeFileExtension();

        // For example, src/a/Order.sacl yields src/a/Order.bpel, src/a/OrderArtifact.wsdl and
        // src/a/Order_bpel.mon, all in the source folder.
        IPath bpelPath = saclPathSansExt.addFileExtension("bpel");

        // removeLastSegments(1) keeps the source folder, so only the file name changes.
        IPath wsdlPath = saclPath.removeLastSegments(1).append(saclPathSansExt.lastSegment() + "Artifact").addFileExtension("wsdl");

        IPath bpelMonPath = saclPath.removeLastSegments(1).append(saclPathSansExt.lastSegment() + "_bpel").addFileExtension("mon");
        
        this.bpel = iProject.getFile(bpelPath);
        this.wsdl = iProject.getFile(wsdlPath);
        this.bpelMon = iProject.getFile(bpelMonPath);
        // Used only in log entries.
        this.saclFileName = saclPath.toString();
    }
    
    /**
     * Lets determine the resources of interest - used when
     * the IResource is in a project where the output is
     * at gen/src
     */
    void determineResourcesWithGenSrc(IResource iResource) {
        //Lets handle the .sacl
        //Lets determine the bpel, wsdl and monitor files generated from it
        IProject iProject = iResource.getProject();

        this.sacl = (IFile)iResource;
        IPath saclPath = this.sacl.getProjectRelativePath();

        IPath saclPathSansExt = saclPath.removeFileExtension();

        IPath bpelPath = saclPathSansExt.addFileExtension("bpel");

        IPath wsdlPath = saclPath.removeLastSegments(1).append(saclPathSansExt.lastSegment() + "Artifact").addFileExtension("wsdl");

        IPath bpelMonPath = saclPath.removeLastSegments(1).append(saclPathSansExt.lastSegment() + "_bpel").addFileExtension("mon");
        
        // A project's project-relative path is empty, so genSrc is just "gen/src";
        // src/a/Order.sacl then maps to gen/src/src/a/Order.bpel.
        IPath genSrc = iProject.getProjectRelativePath().append("gen/src");
        
        bpelPath = genSrc.append(bpelPath);
        wsdlPath = genSrc.append(wsdlPath);
        bpelMonPath = genSrc.append(bpelMonPath);
        
        this.bpel = iProject.getFile(bpelPath);
        this.wsdl = iProject.getFile(wsdlPath);
        this.bpelMon = iProject.getFile(bpelMonPath);
        this.saclFileName = saclPath.toString();
     }
}
