/* Stand-in for the state-machine (SACL) model: a state with a state machine of its own. */
package com.ibm.wbit.ae.sacl;

public interface CompositeState extends State {
}
