/* Stand-in for the state-machine (SACL) model: the operation that triggers a transition. */
package com.ibm.wbit.ae.sacl;

import org.eclipse.emf.ecore.EObject;

import com.ibm.etools.wsdl.PortType;

public interface Operation extends EObject {
	String getName();
	Object getPortTypeQName();
	/** The resolved port type, or null. */
	PortType getPortType();
	Correlations getCorrelations();
}
