/*
 * Supplies a SaclValidator for a sacl file, built the same way as the component command. The
 * workspace file's local path and the context's resource set go to the validator, and then a
 * MarkerManager for that workspace file is attached.
 */
package com.ibm.wbis.statemachine.validation.command;

import com.ibm.wbis.statemachine.base.AbstractValidationCmd;
import com.ibm.wbis.statemachine.base.AbstractValidator;
import com.ibm.wbis.statemachine.base.MarkerManager;
import com.ibm.wbis.statemachine.validation.ValidationPlugin;
import com.ibm.wbis.statemachine.validation.validator.SaclValidator;
import com.ibm.wbit.command.ICommandContext;

import java.io.File;

import org.eclipse.core.resources.IFile;

public class SaclValidationCmd  extends AbstractValidationCmd {
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2004, 2010."; //$NON-NLS-1$


    protected AbstractValidator getValidator(IFile resourceFile, ICommandContext context){
        boolean createMarkers = true;
        
        File file = new File(resourceFile.getLocation().toFile().toURI());
        AbstractValidator validator = 
            new SaclValidator(ValidationPlugin.getDefault(), file, context.getResourceSet(), createMarkers);

        // The marker manager is built after the validator because it takes the validator's marker
        // id, which for SaclValidator is its sacl validation problem marker type.
        validator.setMarkerManager(new MarkerManager(ValidationPlugin.getDefault(), 
                                                      resourceFile,
                                                      null,
                                                      validator.getMarkerId(),
                                                      createMarkers));
        
        return validator;
    }
  
}
