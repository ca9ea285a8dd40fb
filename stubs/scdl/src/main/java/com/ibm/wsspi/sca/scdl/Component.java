/* Stand-in for a component of the component model: its interfaces, references and implementation. */
package com.ibm.wsspi.sca.scdl;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface Component extends EObject {
	InterfaceSet getInterfaceSet();

	ReferenceSet getReferenceSet();

	/** The references of the reference set (empty without one). */
	EList getReferences();

	Implementation getImplementation();
}
