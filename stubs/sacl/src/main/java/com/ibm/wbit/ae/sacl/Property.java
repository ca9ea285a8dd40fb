/* Stand-in for the state-machine (SACL) model: a correlation property. */
package com.ibm.wbit.ae.sacl;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.xsd.XSDTypeDefinition;

public interface Property extends EObject {
	String getName();
	Object getTypeQName();
	/** The resolved type, or null. */
	XSDTypeDefinition getType();
}
