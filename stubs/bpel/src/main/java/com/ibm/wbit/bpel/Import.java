/* Stand-in for the IDE's BPEL model (com.ibm.wbit.bpel): an import of the process. */
package com.ibm.wbit.bpel;

import org.eclipse.emf.ecore.EObject;

public interface Import extends EObject {
	void setImportType(String importType);

	void setLocation(String location);

	void setNamespace(String namespace);
}
