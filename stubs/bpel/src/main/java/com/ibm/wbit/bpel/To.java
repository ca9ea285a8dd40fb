/* Stand-in for the IDE's BPEL model (com.ibm.wbit.bpel): the target of a copy. */
package com.ibm.wbit.bpel;

import org.eclipse.emf.ecore.EObject;

public interface To extends EObject {
	/** Refers to the variable by its name. */
	void setVariable(Variable variable);
}
