/* Stand-in for the state-machine (SACL) model: the document root of a .sacl file. */
package com.ibm.wbit.ae.sacl;

import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.ecore.EObject;

public interface SACLRoot extends EObject {
	EMap getXMLNSPrefixMap();
	StateMachineDefinition getStateMachineDefinition();
}
