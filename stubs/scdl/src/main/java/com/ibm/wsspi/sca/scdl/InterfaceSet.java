/* Stand-in for the interface set of a component: the interfaces it offers and their common qualifiers. */
package com.ibm.wsspi.sca.scdl;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface InterfaceSet extends EObject {
	EList getInterfaceQualifiers();

	EList getInterfaces();
}
