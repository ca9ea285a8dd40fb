/* Stand-in for the IDE's BPEL model (com.ibm.wbit.bpel): an onMessage branch of a pick. */
package com.ibm.wbit.bpel;

import org.eclipse.emf.ecore.EObject;

public interface OnMessage extends EObject {
	Activity getActivity();

	void setActivity(Activity activity);
}
