/* Stand-in for the state-machine (SACL) model: a variable, typed by an XSD type or element. */
package com.ibm.wbit.ae.sacl;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.xsd.XSDNamedComponent;

public interface Variable extends EObject {
	String getName();
	Object getTypeQName();
	Object getElementQName();
	/** The resolved type or element, or null. */
	XSDNamedComponent getType();
}
