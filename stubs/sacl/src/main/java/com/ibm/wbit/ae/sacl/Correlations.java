/* Stand-in for the state-machine (SACL) model: the correlations of an operation. */
package com.ibm.wbit.ae.sacl;

import org.eclipse.emf.ecore.EObject;

public interface Correlations extends EObject {
	Correlation getCorrelation();
}
