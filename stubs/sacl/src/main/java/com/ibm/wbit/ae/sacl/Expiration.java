/* Stand-in for the state-machine (SACL) model: a timer that fires at a point in time. */
package com.ibm.wbit.ae.sacl;

public interface Expiration extends Timeout {
}
