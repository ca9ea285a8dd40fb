/* Stand-in for the IDE's BPEL model (com.ibm.wbit.bpel): the otherwise branch of a switch. */
package com.ibm.wbit.bpel;

import org.eclipse.emf.ecore.EObject;

public interface Otherwise extends EObject {
	Activity getActivity();

	void setActivity(Activity activity);
}
