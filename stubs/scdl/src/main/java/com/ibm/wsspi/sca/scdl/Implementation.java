/* Stand-in for the implementation of a component (a plain one; the state-machine kind extends it). */
package com.ibm.wsspi.sca.scdl;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface Implementation extends EObject {
	EList getImplementationQualifiers();
}
