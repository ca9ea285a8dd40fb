/* Stand-in for the reference set of a component: the references it uses and their common qualifiers. */
package com.ibm.wsspi.sca.scdl;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface ReferenceSet extends EObject {
	EList getReferenceQualifiers();

	EList getReferences();
}
