/* Stand-in for the IDE's BPEL model (com.ibm.wbit.bpel): the process, first root of a .bpel resource. */
package com.ibm.wbit.bpel;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface Process extends EObject {
	String getName();

	String getTargetNamespace();

	void setTargetNamespace(String targetNamespace);

	/** Of Import. */
	EList getImports();
}
