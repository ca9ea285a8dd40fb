package com.ibm.wbis.statemachine.deployment;

import com.ibm.etools.wsdl.Part;
import com.ibm.wbis.statemachine.StateMachineDeploymentUnit;
import com.ibm.wbit.ae.sacl.Operation;
import com.ibm.wbit.ae.sacl.StateMachineDefinition;
import com.ibm.wbit.bpel.BPELFactory;
import com.ibm.wbit.bpel.BPELVariable;
import com.ibm.wbit.model.utils.wsdl.WSDLUtils;
import com.ibm.wbit.model.utils.wsdl.WSDLUtils.NameTypeWrapper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDTypeDefinition;

public class ProcessVariableMapper {
    public static final String COPYRIGHT = "(C) Copyright Example Vendor 2003, 2006.";

    /**
     * Adds one process variable for each distinct input and output name of every operation in the
     * state machine.
     */
    public void map(StateMachineDeploymentUnit unit) throws CoreException {
        
        // Produce a list of variables to add to the process
        StateMachineDefinition stateMachineDefinition = unit.getSACLObject().getRoot().getStateMachineDefinition();
        List allOperations = SACLResolver.getAllOperations(stateMachineDefinition);
        for (int i=0; i<allOperations.size(); ++i) {
            Operation eo = (Operation)allOperations.get(i);

            // add variables for input and output of the operation to the process
            com.ibm.etools.wsdl.Operation operation = SACLResolver.getOperation(eo.getPortType(),eo.getName());
            
            // in order to add to the process, it's got to be a variable in process, so lets create the variable and add it (then later on, we can replace calls to this)
            List inputVariables = inputVariables(operation);
            for (int j=0; j<inputVariables.size(); ++j) {
                BPELVariable variable = (BPELVariable) inputVariables.get(j);
                // The true flag is passed through to addVariable; its meaning is defined by that
                // method.
                unit.getBpelEObject().addVariable(variable, true);
            }
            
            // in order to add to the process, it's got to be a variable in process, so lets create the variable and add it (then later on, we can replace calls to this)
            List outputVariables = outputVariables(operation);
            for (int j=0; j<outputVariables.size(); ++j) {
                BPELVariable variable = (BPELVariable) outputVariables.get(j);
                unit.getBpelEObject().addVariable(variable, true);
            }
        }
    }
    
    public List inputVariables(com.ibm.etools.wsdl.Operation operation) {
        return variables(operation, "input", WSDLUtils.getInputs(operation)); //$NON-NLS-1$ 

    }
    
    public List outputVariables(com.ibm.etools.wsdl.Operation operation) {
        return variables(operation, "output", WSDLUtils.getOutputs(operation)); //$NON-NLS-1$
    }
    
    
    /**
     * Names already seen in the same list are skipped, so the first entry for a duplicated name
     * wins.
     */
    private List variables(com.ibm.etools.wsdl.Operation operation, String vartype, List l) {
        
        List variables = new ArrayList();
        
        HashSet names = new HashSet();
        for (int i=0; i<l.size(); ++i) {
            NameTypeWrapper w = (NameTypeWrapper)l.get(i);
            if (!names.contains(w.getName())) {
                names.add(w.getName());
                BPELVariable v = BPELFactory.eINSTANCE.createBPELVariable();
                variables.add(v);
                
                if (vartype.equals("input")) { //$NON-NLS-1$
					// For operation "order" and part "item" the input variable is
					// "order_Input_item"; a null operation name gives "null_Input_item".
					String varname = new StringBuffer(String.valueOf(operation.getName())).append("_Input_").append(w.getName()).toString();                    
                    v.setName(varname);
                } else {
                    String varname = new StringBuffer(String.valueOf(operation.getName())).append("_Output_").append(w.getName()).toString();
                    v.setName(varname);
                }
                
                EObject o = w.getTypeContainingEObject();   
                XSDTypeDefinition type = null;
                // Parts and element declarations provide the type; any other container leaves the
                // variable untyped with null.
                if (o instanceof Part) {
                    Part part = (Part) o;
                    type = part.getTypeDefinition();
                } else if (o instanceof XSDElementDeclaration) {
                    XSDElementDeclaration element = (XSDElementDeclaration)o; 
                    type = element.getTypeDefinition();
                }
                v.setType(type);
            }
        }
        return variables;
    }
}
