/* Stand-in for the IDE's BPEL model (com.ibm.wbit.bpel): a catchAll of fault handlers. */
package com.ibm.wbit.bpel;

import org.eclipse.emf.ecore.EObject;

public interface CatchAll extends EObject {
	void setActivity(Activity activity);
}
