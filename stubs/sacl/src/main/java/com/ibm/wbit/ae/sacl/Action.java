/* Stand-in for the state-machine (SACL) model: the action of a transition. */
package com.ibm.wbit.ae.sacl;

public interface Action extends Method {
}
