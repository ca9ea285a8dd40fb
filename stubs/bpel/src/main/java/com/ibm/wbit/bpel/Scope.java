/* Stand-in for the IDE's BPEL model (com.ibm.wbit.bpel): a scope. */
package com.ibm.wbit.bpel;

public interface Scope extends Activity {
	Activity getActivity();

	void setActivity(Activity activity);

	void setFaultHandlers(FaultHandler faultHandlers);
}
