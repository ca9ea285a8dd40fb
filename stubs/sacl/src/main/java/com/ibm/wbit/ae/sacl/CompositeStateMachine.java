/* Stand-in for the state-machine (SACL) model: the state machine of a composite state (same name). */
package com.ibm.wbit.ae.sacl;

public interface CompositeStateMachine extends StateMachine {
	String getName();
}
