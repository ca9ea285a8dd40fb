/* Stand-in for the IDE's BPEL model (com.ibm.wbit.bpel): any activity (ide.bpel.Models lists the XML). */
package com.ibm.wbit.bpel;

import org.eclipse.emf.ecore.EObject;

public interface Activity extends EObject {
	String getName();

	void setName(String name);
}
