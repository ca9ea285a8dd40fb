/* Stand-in for the state-machine (SACL) model: makes the resource of a .sacl file. */
package com.ibm.wbit.ae.sacl.util;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceFactoryImpl;

public class SACLResourceFactoryImpl extends ResourceFactoryImpl {
	public Resource createResource(URI uri) {
		return new SACLResourceImpl(uri);
	}
}
