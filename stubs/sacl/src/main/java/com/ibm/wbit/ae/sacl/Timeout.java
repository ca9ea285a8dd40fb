/* Stand-in for the state-machine (SACL) model: a timer. */
package com.ibm.wbit.ae.sacl;

public interface Timeout extends Method {
	String getValue();
}
