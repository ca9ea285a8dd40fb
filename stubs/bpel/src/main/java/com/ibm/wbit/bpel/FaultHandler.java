/* Stand-in for the IDE's BPEL model (com.ibm.wbit.bpel): the fault handlers of a process or scope. */
package com.ibm.wbit.bpel;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface FaultHandler extends EObject {
	EList getCatch();
	void setCatchAll(CatchAll catchAll);
}
