/* Stand-in for an operation of a component interface, with its own qualifiers. */
package com.ibm.wsspi.sca.scdl;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface Operation extends EObject {
	String getName();

	EList getInterfaceQualifiers();
}
