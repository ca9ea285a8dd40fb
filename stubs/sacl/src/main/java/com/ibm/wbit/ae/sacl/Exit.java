/* Stand-in for the state-machine (SACL) model: the exit action of a state. */
package com.ibm.wbit.ae.sacl;

public interface Exit extends Method {
}
