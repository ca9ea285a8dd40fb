/* Stand-in for the IDE's BPEL model (com.ibm.wbit.bpel): a case of a switch. */
package com.ibm.wbit.bpel;

import org.eclipse.emf.ecore.EObject;

public interface Case extends EObject {
	Activity getActivity();

	void setActivity(Activity activity);

	void setCondition(Condition condition);
}
