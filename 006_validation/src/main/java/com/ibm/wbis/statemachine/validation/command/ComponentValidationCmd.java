/*
 * Builds the validator that an AbstractValidationCmd uses for a component file. It creates a
 * ComponentValidator over the file's local path and the command context's resource set. It then
 * attaches a MarkerManager that reports problems against the same workspace file under the
 * validator's own marker id.
 */
package com.ibm.wbis.statemachine.validation.command;

import com.ibm.wbis.statemachine.base.AbstractValidationCmd;
import com.ibm.wbis.statemachine.base.AbstractValidator;
import com.ibm.wbis.statemachine.base.MarkerManager;
import com.ibm.wbis.statemachine.validation.ValidationPlugin;
import com.ibm.wbis.statemachine.validation.validator.ComponentValidator;
import com.ibm.wbit.command.ICommandContext;

import java.io.File;

import org.eclipse.core.resources.IFile;

public class ComponentValidationCmd extends AbstractValidationCmd {

    /** Copyright */
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2005, 2010";

    protected AbstractValidator getValidator(IFile resourceFile, ICommandContext context){
        // Passed to both the validator and its MarkerManager so the two agree on whether problem
        // markers are created.
        boolean createMarkers = true;

        File file = new File(resourceFile.getLocation().toFile().toURI());
        AbstractValidator validator = 
            new ComponentValidator(ValidationPlugin.getDefault(), file, context.getResourceSet(), createMarkers);

        validator.setMarkerManager(new MarkerManager(ValidationPlugin.getDefault(), 
                                                      resourceFile,
                                                      null,
                                                      validator.getMarkerId(),
                                                      createMarkers));
        
        return validator;
    }
}
