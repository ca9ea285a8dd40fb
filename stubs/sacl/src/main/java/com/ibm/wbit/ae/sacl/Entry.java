/* Stand-in for the state-machine (SACL) model: the entry action of a state. */
package com.ibm.wbit.ae.sacl;

public interface Entry extends Method {
}
