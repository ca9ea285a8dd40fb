/* Stand-in for the IDE's BPEL model (com.ibm.wbit.bpel): a process or scope variable. */
package com.ibm.wbit.bpel;

import org.eclipse.xsd.XSDTypeDefinition;

public interface BPELVariable extends Variable {
	void setName(String name);

	/** Stored as the QName of the type (attribute type). */
	void setType(XSDTypeDefinition type);
}
