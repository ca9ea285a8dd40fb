package com.ibm.wbis.statemachine;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * Maps workspace files to EMF resources (file URIs) and back.
 */
public class ResourceUtil {

	/**
	 * Returns the loaded EMF resource of the workspace file, loading it into the set if needed.
	 */
	public static Resource getEMFResource(ResourceSet resourceSet, IResource resource) {
		// The key is a file URI of the local location, so an object loaded through a platform URI
		// sits in a different resource of the same set.
		return resourceSet.getResource(URI.createFileURI(resource.getLocation().toOSString()), true);
	}

	/**
	 * Returns a new empty EMF resource for the workspace file, which need not exist yet.
	 */
	public static Resource createEMFResource(ResourceSet resourceSet, IFile file) {
		return resourceSet.createResource(URI.createFileURI(file.getLocation().toOSString()));
	}

	/**
	 * Returns the workspace file that holds the object, or null if it lies outside the workspace.
	 */
	public static IResource getResource(EObject object) {
		URI uri = object.eResource().getURI();
		if (uri.isPlatformResource()) {
			// A platform URI names /project/path inside the workspace; the decoded string gives a
			// file handle whether or not the file exists.
			return ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(uri.toPlatformString(true)));
		}
		// A file URI is matched by location, and this lookup answers null when the location lies
		// outside the workspace.
		return ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(new Path(uri.toFileString()));
	}

	/**
	 * Returns the path of the resource relative to the folder of relativeTo, e.g. "../intf/X.wsdl".
	 */
	public static String getRelativePath(IResource resource, IResource relativeTo) {
		// Dropping the last segment makes the path relative to the folder, not the file:
		// intf/X.wsdl against proc/P.sacl gives ../intf/X.wsdl. Both paths are project-relative,
		// so both resources are taken to be in one project.
		return resource.getProjectRelativePath().makeRelativeTo(relativeTo.getProjectRelativePath().removeLastSegments(1)).toString();
	}

	/**
	 * Returns the file of the given name in the folder of relativeTo.
	 */
	public static IResource resolveResource(String fileName, IFile relativeTo) {
		// The name may hold folder segments, which are resolved below that folder.
		return relativeTo.getParent().getFile(new Path(fileName));
	}
}
