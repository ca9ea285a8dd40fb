/* Stand-in for the IDE's BPEL model (com.ibm.wbit.bpel): a throw. */
package com.ibm.wbit.bpel;

public interface Throw extends Activity {
	/** Stored as the variable's name. */
	void setFaultVariable(BPELVariable variable);
}
