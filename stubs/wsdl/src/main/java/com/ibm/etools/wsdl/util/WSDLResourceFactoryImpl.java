/* Stand-in for the WSDL model's resource factory, registered for the extension wsdl. */
package com.ibm.etools.wsdl.util;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceFactoryImpl;

public class WSDLResourceFactoryImpl extends ResourceFactoryImpl {
	public Resource createResource(URI uri) {
		return new WSDLResourceImpl(uri);
	}
}
