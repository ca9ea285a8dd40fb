/* Stand-in for the state-machine (SACL) model: the guard of a transition. */
package com.ibm.wbit.ae.sacl;

public interface Guard extends Method {
}
