/* Stand-in for the state-machine (SACL) model: a state. */
package com.ibm.wbit.ae.sacl;

public interface State extends GenericState {
	Entry getEntry();
	Exit getExit();
}
