/* Stand-in for the state-machine (SACL) model: a piece of behaviour: Java code or an invoke. */
package com.ibm.wbit.ae.sacl;

public interface Method extends Describable {
	String getName();
	String getJavaCode();
	Invoke getInvoke();
}
