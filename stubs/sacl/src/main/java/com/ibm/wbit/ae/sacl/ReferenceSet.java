/* Stand-in for the state-machine (SACL) model: the references of a definition. */
package com.ibm.wbit.ae.sacl;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface ReferenceSet extends EObject {
	EList getReference();
}
