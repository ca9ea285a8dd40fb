/* Stand-in for a reference of a component: a named service it calls, through interfaces and wires. */
package com.ibm.wsspi.sca.scdl;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface Reference extends EObject {
	String getName();

	String getMultiplicity();

	EList getInterfaces();

	EList getWires();

	EList getReferenceQualifiers();
}
