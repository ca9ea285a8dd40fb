package com.ibm.wbis.statemachine.deployment;

import com.ibm.etools.wsdl.Import;
import com.ibm.etools.wsdl.PortType;
import com.ibm.etools.wsdl.WSDLFactory;
import com.ibm.etools.wsdl.util.WSDLResourceImpl;
import com.ibm.wbis.statemachine.ResourceUtil;
import com.ibm.wbit.bpel.BPELFactory;
import com.ibm.wbit.bpel.resource.BPELResource;

import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.xsd.XSDTypeDefinition;

/**
 *
 * Utility class for managing namespace references for the generated artifacts.
 */
public class NamespaceUtil {
	public static final String COPYRIGHT = "(C) Copyright Example Vendor 2003, 2006.";
	
	/**
	 * Add a namespace reference given the specified EObject and the object
	 * whose resource the referenced namespace is included into.
	 * 
	 * @param eo
	 * @param target
	 */
	public static void addNamespaceReference(EObject eo, EObject target) {
		
		if (eo instanceof com.ibm.etools.wsdl.PortType) {
			
			PortType type = (PortType)eo;
			
			// wsdl handling.
			if (target.eResource() instanceof WSDLResourceImpl) {
			
				WSDLResourceImpl wsdl = (WSDLResourceImpl)target.eResource();
				
				// check exists.
				String prefix = wsdl.getDefinition().getPrefix(type.getQName().getNamespaceURI());
				if (prefix==null) {
					// generate prefix
					prefix = freePrefix(wsdl.getDefinition().getNamespaces());
					wsdl.getDefinition().addNamespace(prefix,type.getQName().getNamespaceURI());
				}
				
				IFile targetFile = (IFile)ResourceUtil.getResource(target);
				// The imported file is found by its last URI segment, resolved relative to the
				// target file.
				IFile importedFile = (IFile)ResourceUtil.resolveResource(type.eResource().getURI().lastSegment(),targetFile);
				
				// add import using the relative path
				Import import_ = WSDLFactory.eINSTANCE.createImport();
				import_.setNamespaceURI(type.getQName().getNamespaceURI());			
				import_.setLocationURI(ResourceUtil.getRelativePath(importedFile,targetFile));	
				// An import is added on every call, even when the namespace was already declared.
				wsdl.getDefinition().addImport(import_);
				
			} else if (target.eResource() instanceof BPELResource) {
				BPELResource bpel = (BPELResource)target.eResource();
				// namespace prefix?
				Map nsmap = bpel.getPrefixToNamespaceMap();
				Iterator i = nsmap.keySet().iterator();
				while (i.hasNext()) {
					String prefix = (String)i.next();
					String qnamespace = (String)nsmap.get(prefix); 
					if (qnamespace.equals(type.getQName().getNamespaceURI())) {
						// An existing mapping for the namespace means the prefix and the import
						// are assumed to be present already.
						return; // nothing to do!
					}
				}
				
				// does not exist - add prefix
				String prefix = freePrefix(nsmap);
				nsmap.put(prefix,type.getQName().getNamespaceURI());
				IFile targetFile = (IFile)ResourceUtil.getResource(target);
				IFile importedFile = (IFile)ResourceUtil.resolveResource(type.eResource().getURI().lastSegment(),targetFile);
				
				// add import				
				com.ibm.wbit.bpel.Import import_ = BPELFactory.eINSTANCE.createImport();
				import_.setImportType("http://schemas.xmlsoap.org/wsdl/");
				import_.setLocation(ResourceUtil.getRelativePath(importedFile,targetFile));
				import_.setNamespace(type.getQName().getNamespaceURI());
				// The process must be the first root object of the BPEL resource.
				com.ibm.wbit.bpel.Process process = (com.ibm.wbit.bpel.Process)bpel.getContents().get(0);
				process.getImports().add(import_);
			}
			
		}
	}
	
	/**
	 * Adds a reference to a resource in a namespace (via the resource).
	 *  
	 * @param typedefinition
	 * @param resource
	 */
	public static void addNamespaceReference(XSDTypeDefinition typedefinition, Resource resource) {
		 addNamespaceReference(null,typedefinition.getTargetNamespace(), typedefinition.eResource(), resource);
	}
	
	/**
	 * Add a namespace reference given the specified namespace, and resources into which the referenced namespace is included.
	 * 
	 * @param suggestedprefix
	 * @param namespace
	 * @param sourceresource
	 * @param targetresource
	 */
	public static void addNamespaceReference(String suggestedprefix, String namespace, Resource sourceresource, Resource targetresource) {
		Map nsmap;
		
		// Only BPEL and WSDL resources are supported; any other resource type throws.
		if (targetresource instanceof BPELResource) {
			nsmap = ((BPELResource)targetresource).getPrefixToNamespaceMap();
		} else if (targetresource instanceof WSDLResourceImpl) {
			nsmap = ((WSDLResourceImpl)targetresource).getDefinition().getNamespaces();
		} else {
			throw new RuntimeException("no impl");
		}
		
		// If the prefix exists, then ensure there are no clashing alias/namespace mappings
		if (suggestedprefix==null) {
			// look for the namespace itself
			Iterator i = nsmap.keySet().iterator();
			while (i.hasNext()) {
				String prefix = (String)i.next();
				String namespace_ = (String)nsmap.get(prefix);
				// A null value in the map would throw here, so every prefix must map to a non-null
				// namespace.
				if (namespace_.equals(namespace)) {
					return; // nothing to do
				}
			}
		} else {
			String namespace_ = (String)nsmap.get(suggestedprefix);
	    	// Reusing a prefix for a different namespace is rejected rather than overwritten.
	    	if (namespace_ != null &&
	    			(!namespace_.equals(namespace)))  {
	    		// the prefix is already mapped to a different namespace
	    		throw new RuntimeException("Inconsistent namespace alias mapping");
	    	}
	    	if (namespace_ != null &&
    			(namespace_.equals(namespace))) {
	    		return; // EXIT - no change has been made and we are consistent already
	    	}
	    }
	    
		// If we got this far, then we need to assign an prefex, import, 
	    String prefix = suggestedprefix;
	    
	    if (suggestedprefix==null) {
	    	// generate prefix
	    	prefix = freePrefix(nsmap);
	    }
	    
	    nsmap.put(prefix,namespace);
    
	    // Imports are added only for BPEL targets. For WSDL targets only the prefix is registered.
	    if (targetresource instanceof BPELResource && sourceresource != null) {
	    	// add import
			IFile targetFile = (IFile)ResourceUtil.getResource((EObject)targetresource.getContents().get(0));
			IFile importedFile = (IFile)ResourceUtil.resolveResource(sourceresource.getURI().lastSegment(),targetFile);
			com.ibm.wbit.bpel.Import import_ = BPELFactory.eINSTANCE.createImport();
			import_.setLocation(ResourceUtil.getRelativePath(importedFile,targetFile));

			// Only WSDL sources get a BPEL import; an XSD source gets the prefix mapping alone.
			if (importedFile.getFileExtension().equals("wsdl")) {
				import_.setImportType("http://schemas.xmlsoap.org/wsdl/");
				import_.setNamespace(namespace);
				com.ibm.wbit.bpel.Process process = (com.ibm.wbit.bpel.Process)targetresource.getContents().get(0);				
				process.getImports().add(import_);
			}
		}
	}

	/**
	 * Returns the first ns&lt;N&gt; prefix, counting from the map size, that the map does not hold yet;
	 * a map of 4 entries gives "ns4" unless that is taken.
	 */
	static String freePrefix(Map nsmap) {
		int n = nsmap.size();
		while (nsmap.containsKey("ns"+n)) { //$NON-NLS-1$
			n++;
		}
		return "ns"+n; //$NON-NLS-1$
	}
}
