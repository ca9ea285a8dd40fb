/* Stand-in for the state-machine (SACL) model: a state of any kind. */
package com.ibm.wbit.ae.sacl;

public interface GenericState extends Describable {
	String getName();
}
