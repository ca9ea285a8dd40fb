/* Stand-in for the state-machine (SACL) model: an initial state. */
package com.ibm.wbit.ae.sacl;

public interface InitialState extends GenericState {
}
