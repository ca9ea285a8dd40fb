/* Stand-in for the state-machine (SACL) model: a final state. */
package com.ibm.wbit.ae.sacl;

public interface FinalState extends GenericState {
	Entry getEntry();
}
