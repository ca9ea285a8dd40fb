/* Stand-in for the state-machine (SACL) model: the correlation set of a definition. */
package com.ibm.wbit.ae.sacl;

import java.util.List;
import org.eclipse.emf.ecore.EObject;

public interface CorrelationSet extends EObject {
	String getName();
	/** The property QNames. */
	List getProperties();
}
