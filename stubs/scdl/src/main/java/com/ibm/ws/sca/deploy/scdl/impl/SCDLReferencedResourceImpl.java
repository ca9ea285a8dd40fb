/*
 * Stand-in for the resource of .component files: XML of the component model (described in
 * com/ibm/wsspi/sca/scdl/impl/scdl.ecore), with the line of each object's element taken from the
 * SAX locator during load.
 */
package com.ibm.ws.sca.deploy.scdl.impl;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceFactoryImpl;

import ide.emf.LinedXMLResourceImpl;

public class SCDLReferencedResourceImpl extends LinedXMLResourceImpl {

	public SCDLReferencedResourceImpl(URI uri) {
		super(uri);
		getDefaultLoadOptions().put(OPTION_EXTENDED_META_DATA, Boolean.TRUE);
		getDefaultSaveOptions().put(OPTION_EXTENDED_META_DATA, Boolean.TRUE);
	}

	/** Registered for the file extension "component". */
	public static class Factory extends ResourceFactoryImpl {
		public Resource createResource(URI uri) {
			return new SCDLReferencedResourceImpl(uri);
		}
	}
}
