/* Stand-in for the state-machine (SACL) model: a terminate state. */
package com.ibm.wbit.ae.sacl;

public interface TerminateState extends GenericState {
	Entry getEntry();
}
