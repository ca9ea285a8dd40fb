/*
 * Stand-in for the IDE's artifact resolver: finds the artifact that a QName names among the files
 * of the context's workspace project (outside a workspace: the files of the context file's folder).
 * Each file with the extension of the artifact type is loaded into the context's resource set and
 * handed to the reference resolver, which answers the artifact or null.
 */
package com.ibm.wbit.model.resolver;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xml.type.util.XMLTypeUtil;

import com.ibm.etools.wsdl.util.WSDLResourceImpl;

public class Resolver {
	/** Answers the artifact of the QName in one loaded file, or null. */
	public interface ReferenceResolver {
		Object resolve(Resource resource, String namespaceURI, String localPart);

		/** The file extension of the artifacts, e.g. "wsdl". */
		String getArtifactType();
	}

	private final ResourceSet resourceSet;
	private final URI base;

	private Resolver(ResourceSet resourceSet, URI base) {
		this.resourceSet = resourceSet;
		this.base = base;
	}

	/** A resolver for the context: an EObject in a resource, or a resource. */
	public static Resolver getResolver(Object context) {
		Resource r = context instanceof Resource ? (Resource) context : context instanceof EObject ? ((EObject) context).eResource() : null;
		ResourceSet rs = r != null && r.getResourceSet() != null ? r.getResourceSet() : new ResourceSetImpl();
		WSDLResourceImpl.register(rs);
		return new Resolver(rs, r == null ? null : r.getURI());
	}

	/** The first artifact that the reference resolver finds for the QName (an EMF or javax QName), or null. */
	public Object resolve(Object qname, ReferenceResolver resolver) {
		String ns = qname == null ? null : XMLTypeUtil.getQNameNamespaceURI(qname);
		String local = qname == null ? null : XMLTypeUtil.getQNameLocalPart(qname);
		if (ns != null && ns.length() == 0) {
			ns = null;
		}
		for (Iterator i = files(resolver.getArtifactType()).iterator(); i.hasNext();) {
			URI uri = (URI) i.next();
			Resource r = resourceSet.getResource(uri, false);
			try {
				if (r == null || !r.isLoaded()) {
					r = resourceSet.getResource(uri, true);
				}
			} catch (RuntimeException e) {
				continue; // a file that does not load holds nothing
			}
			if (!r.getContents().isEmpty()) {
				Object found = resolver.resolve(r, ns, local);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The URIs of the files with the extension, in the context's project or else in its folder; same scheme as the context. */
	List files(String extension) {
		List result = new ArrayList();
		if (base == null) {
			return result;
		}
		IResource project = null;
		try {
			if (base.isPlatformResource()) {
				project = ResourcesPlugin.getWorkspace().getRoot().getProject(base.segment(1));
			} else if (base.isFile()) {
				IFile[] f = ResourcesPlugin.getWorkspace().getRoot().findFilesForLocationURI(new File(base.toFileString()).toURI());
				project = f.length > 0 ? f[0].getProject() : null;
			}
		} catch (IllegalStateException e) {
			// no workspace
		}
		if (project != null && project.isAccessible()) {
			collect((IContainer) project, extension, result);
		} else if (base.isFile()) {
			File[] files = new File(base.toFileString()).getParentFile().listFiles();
			if (files != null) {
				Arrays.sort(files); // taken by name
				for (int i = 0; i < files.length; i++) {
					if (files[i].isFile() && files[i].getName().endsWith("." + extension)) { //$NON-NLS-1$
						result.add(URI.createFileURI(files[i].getAbsolutePath()));
					}
				}
			}
		}
		return result;
	}

	private void collect(IContainer container, String extension, List result) {
		try {
			IResource[] members = container.members();
			for (int i = 0; i < members.length; i++) {
				if (members[i] instanceof IContainer) {
					collect((IContainer) members[i], extension, result);
				} else if (extension.equals(members[i].getFileExtension())) {
					result.add(base.isPlatformResource() ? URI.createPlatformResourceURI(members[i].getFullPath().toString(), true)
							: URI.createFileURI(members[i].getLocation().toOSString()));
				}
			}
		} catch (CoreException e) {
			// a folder that cannot be read holds nothing
		}
	}
}
