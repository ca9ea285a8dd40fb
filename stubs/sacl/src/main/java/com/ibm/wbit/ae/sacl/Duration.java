/* Stand-in for the state-machine (SACL) model: a timer that fires after a duration. */
package com.ibm.wbit.ae.sacl;

public interface Duration extends Timeout {
}
