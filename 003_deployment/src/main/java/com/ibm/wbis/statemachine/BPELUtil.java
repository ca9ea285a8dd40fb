package com.ibm.wbis.statemachine;

import com.ibm.wbit.bpel.BPELVariable;
import com.ibm.wbit.bpel.Process;

import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Wraps a generated process during post-processing.
 */
public class BPELUtil {
	private final Process process;

	public BPELUtil(Process process) {
		this.process = process;
	}

	/**
	 * Adds the variable to the process variables. When unique is set, a variable whose name is
	 * already declared is not added again.
	 */
	public void addVariable(BPELVariable variable, boolean unique) {
		// The variables container is made on first use, with the feature's own type.
		EStructuralFeature feature = process.eClass().getEStructuralFeature("variables"); //$NON-NLS-1$
		EObject variables = (EObject) process.eGet(feature);
		if (variables == null) {
			variables = EcoreUtil.create((EClass) feature.getEType());
			process.eSet(feature, variables);
		}
		List list = (List) variables.eGet(variables.eClass().getEStructuralFeature("variable")); //$NON-NLS-1$
		// Names are compared with equals, so the new variable's name must not be null; with unique
		// false the loop is skipped and the variable is always added.
		for (Iterator i = list.iterator(); unique && i.hasNext();) {
			if (variable.getName().equals(((BPELVariable) i.next()).getName())) {
				return;
			}
		}
		list.add(variable);
	}
}
