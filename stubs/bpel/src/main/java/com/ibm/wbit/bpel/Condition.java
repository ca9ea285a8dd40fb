/* Stand-in for the IDE's BPEL model (com.ibm.wbit.bpel): the condition of a case or while. */
package com.ibm.wbit.bpel;

import org.eclipse.emf.ecore.EObject;

public interface Condition extends EObject {
	String getExpressionLanguage();

	/** The condition's text (a String). */
	Object getBody();

	void setBody(Object body);
}
