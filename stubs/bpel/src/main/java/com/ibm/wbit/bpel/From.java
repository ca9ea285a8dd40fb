/* Stand-in for the IDE's BPEL model (com.ibm.wbit.bpel): the source of a copy. */
package com.ibm.wbit.bpel;

import org.eclipse.emf.ecore.EObject;

public interface From extends EObject {
	/** Refers to the variable by its name. */
	void setVariable(Variable variable);

	void setLiteral(String literal);
}
