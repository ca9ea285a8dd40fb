/*
 * Checks the SCDL component model of a state machine against the state machine definition it
 * names, and reports each problem as a marker through the inherited marker manager. validate is
 * the entry point. validateComponent accepts only a document root whose component has an adaptive
 * entity implementation. The transaction qualifier is then checked, and validateSACLFileName
 * resolves the SACL definition from the shared resource set. Only when that definition is found do
 * validateInterfaces and validateReferences pair the component's interfaces and references with
 * the SACL ones, running the qualifier checks for each element on the way.
 */
package com.ibm.wbis.statemachine.validation.validator;

import com.ibm.wbis.statemachine.base.AbstractPlugin;
import com.ibm.wbis.statemachine.base.AbstractValidator;
import com.ibm.wbit.ae.sacl.SACLRoot;
import com.ibm.wbit.ae.sacl.StateMachineDefinition;
import com.ibm.wbit.sca.scdl.ae.AdaptiveEntityImplementation;
import com.ibm.wbit.sca.scdl.ae.AdaptiveEntityPackage;
import com.ibm.wbit.sca.scdl.ae.TAdaptiveEntity;
import com.ibm.wsspi.sca.scdl.ActivitySession;
import com.ibm.wsspi.sca.scdl.Component;
import com.ibm.wsspi.sca.scdl.DeliverAsyncAt;
import com.ibm.wsspi.sca.scdl.DocumentRoot;
import com.ibm.wsspi.sca.scdl.Implementation;
import com.ibm.wsspi.sca.scdl.InteractionStyle;
import com.ibm.wsspi.sca.scdl.Interface;
import com.ibm.wsspi.sca.scdl.JoinActivitySession;
import com.ibm.wsspi.sca.scdl.JoinTransaction;
import com.ibm.wsspi.sca.scdl.Operation;
import com.ibm.wsspi.sca.scdl.Reference;
import com.ibm.wsspi.sca.scdl.SCDLPackage;
import com.ibm.wsspi.sca.scdl.SuspendActivitySession;
import com.ibm.wsspi.sca.scdl.Transaction;
import com.ibm.wsspi.sca.scdl.TransactionAttribute;
import com.ibm.wsspi.sca.scdl.wsdl.WSDLPortType;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.xml.type.util.XMLTypeUtil;

/**
 * The validator used for validating the SCDL of a state machine.
 * 
 * @see AbstractValidator
 */
public class ComponentValidator extends AbstractValidator {
	public static final String COPYRIGHT = "(C) Copyright Example Vendor 2005, 2009";

	/**
	 * Marker type this validator reports through getMarkerId.
	 */
	public static final String PROBLEM_MARKER = "com.ibm.wbis.statemachine.validation.invalidBSMSCDLProblem";

    /**
     * Runtime class name used as the source in the entering and trace log calls; for a subclass it
     * holds the subclass name.
     */
    String className = this.getClass().getName();

	/**
	 * Constructor
	 * 
	 * @param plugin
	 *            Plug-in instance
	 * @param file
	 *            File to be validated
	 * @param resourceSet
	 *            the resource set that contains the resource we are validating
	 * @param createMarkers
	 *            whether markers are to be created
	 */
	public ComponentValidator(AbstractPlugin plugin, File file, ResourceSet resourceSet, boolean createMarkers) {
		// plugin and resourceSet, which the checks below use, are inherited from the superclass
		// along with the marker manager.
		super(plugin, file, resourceSet, createMarkers);
	}

	/**
	 * Return the marker type
	 * 
	 * @see com.ibm.wbis.statemachine.base.AbstractValidator#getMarkerId()
	 */
	public String getMarkerId() {
		return PROBLEM_MARKER;
	}

	/**
	 * This is the single entry point for SCDL validation.
	 * 
	 * @see com.ibm.wbis.statemachine.base.AbstractValidator#validate(java.lang.Object)
	 */
	public void validate(Object obj) {
        plugin.logEntering(className, "validate", new Object[] {obj});

		// validateComponent returns null for anything other than a document root with an adaptive
		// entity component, and then nothing further is checked and no marker is raised.
		Component component = validateComponent(obj);
		if (component != null) {
			// The cast cannot fail here because validateComponent only returns a component whose
			// implementation is an AdaptiveEntityImplementation.
			AdaptiveEntityImplementation aeImpl = (AdaptiveEntityImplementation) component.getImplementation();
			// The transaction qualifier is checked even when the SACL file turns out to be missing
			// or invalid.
			validateTransactionQualifier(component, aeImpl);
			// Interface and reference matching both need the resolved definition, so they are
			// skipped when validateSACLFileName returns null.
			StateMachineDefinition stateMachineDef = validateSACLFileName(aeImpl);
			if (stateMachineDef != null) {
				validateInterfaces(component, stateMachineDef);
				validateReferences(component, stateMachineDef);
			}
		}
        plugin.logExiting(this.getClass().getName(), "validate", null);
    }

    /**
     * Validate the top level component element
     * Returns the component element if the correct composite element 
     * was found otherwise it returns null.
     */
    Component validateComponent(Object obj) {
        // Returns null without a marker in each failing case: a null or non-DocumentRoot input, a
        // root without a component, or a component whose implementation is missing or not an
        // adaptive entity.
        plugin.logEntering(className, "validateComponent", null);

        if (obj == null || !(obj instanceof DocumentRoot)) {
            // if this architecture problem occurs then we can't
            // validate the Component.  We must find the
            // composite element before we can proceed.
            return null;
        }

        Component component = ((DocumentRoot) obj).getComponent();
        // if there is no component element - no more 
        // validation can occur.
        if (component == null) {
            return null;
        }
        
        // the implementation type must be AE
        Implementation implementation = component.getImplementation();
        if (implementation == null || !(implementation instanceof AdaptiveEntityImplementation)) {
            return null;
        }
        return component;
    }
    
	/**
	 * This method validates the set of interfaces that represent the top level external dependencies of the application.
	 * It checks that the component, that represents the aggregation of interfaces of the BSM application, has interfaces
	 * that reflect entry-points into the BSM application: WSDLPortType (incoming webservices). These entry-points can
	 * be matched to the composite-like interfaces within the SACL.
	 * 
	 * Algorithm: compose a list of the elements in each set of interfaces and roll through until these lists deplete.
	 * 
	 */
	@SuppressWarnings("unchecked")
	void validateInterfaces(Component component, StateMachineDefinition stateMachineDef) {
        // Component interfaces are paired with SACL interfaces by port type QName. Matched pairs
        // are collected during the loop and removed afterwards, and whatever is left on either
        // side is reported as an orphan.
        plugin.logEntering(className, "validateInterfaces", new Object[] {component, stateMachineDef});
        
        // build the Interface list
        List<Interface> compInterfaceList = new ArrayList<Interface>();
        List<com.ibm.wbit.ae.sacl.Interface> saclInterfaceList = new ArrayList<com.ibm.wbit.ae.sacl.Interface>();
        // The remove lists let the loops below index into compInterfaceList and saclInterfaceList
        // without changing them while iterating; the removal happens only after the loop.
        List<Interface> compInterfaceRemoveList = new ArrayList<Interface>();
        List<com.ibm.wbit.ae.sacl.Interface> saclInterfaceRemoveList = new ArrayList<com.ibm.wbit.ae.sacl.Interface>();
        
        // Join transaction qualifier of the interface set, if any. It is handed to each interface
        // and operation check, so a qualifier at set level satisfies the requirement at the levels
        // below it.
        JoinTransaction ifSetJT = null;
        
        // Without an interface set the component contributes no interfaces, so each SACL port type
        // interface is later reported as having no SCDL counterpart.
        if (component.getInterfaceSet() != null) {
            ifSetJT = validateInterfaceSetQualifiers(component);
            compInterfaceList.addAll(component.getInterfaceSet().getInterfaces());
        }
        
        if (stateMachineDef.getInterfaces() != null && stateMachineDef.getInterfaces().getInterface() != null) {
            saclInterfaceList.addAll(stateMachineDef.getInterfaces().getInterface());
        }
        
        // iterate through lists and check for errors
        int noOfMatches = 0;
        int maxNoOfMatches = 0;
        int noOfCompIntF = compInterfaceList.size();
        int noOfSACLIntF = saclInterfaceList.size();
        
        // Matching stops once noOfMatches reaches the smaller list size. Example: 3 component
        // interfaces and 2 SACL interfaces give maxNoOfMatches 2. After two matches the third
        // component interface is not searched and is reported as an orphan.
        if (noOfCompIntF < noOfSACLIntF) {
            maxNoOfMatches = noOfCompIntF;
        } else {
            maxNoOfMatches = noOfSACLIntF;
        }
        
        // Only the first interface that is not a port type raises the wrong-type error, so a
        // component with several of them gets one such marker.
        boolean firstNonWSDLPortInterface = true;
        for (int i = 0; i < noOfCompIntF; i++) {
        	// go through each defined interface reference on the component
        	Interface nextCompIntF = compInterfaceList.get(i);
        	// Qualifier checks run for every component interface, whatever its type, before the
        	// type test below.
        	JoinTransaction ifJoinTranQual = validateInterfaceQualifiers(nextCompIntF, ifSetJT);
        	validateOperationQualifiers(nextCompIntF, ifSetJT, ifJoinTranQual);
        	
        	if (nextCompIntF instanceof WSDLPortType) {
            	// A preferred interaction style with value 1 is required; a missing style or any
            	// other value raises the error on that interface's attribute.
            	InteractionStyle iStyle = nextCompIntF.getPreferredInteractionStyle();
                // interaction style must be async
            	if (iStyle == null || iStyle.getValue() != 1) {
        			getMarkerManager().createError("SCDLIfQualPreferredInteractstyleNotAsync",
                    new Object[] {getFileName(), buildInterfaceName(nextCompIntF)},
                    markerManager.getERROR(),
                    nextCompIntF,
                    SCDLPackage.eINSTANCE.getInterface_PreferredInteractionStyle());
            	}
            	
            	// search the sacl to see if the certain elements exist and are reflected within the composite interface list
            	if (noOfMatches < maxNoOfMatches) {
                    // The search is greedy: the component interface takes the first equal SACL
                    // interface and stops. SACL entries matched earlier are not skipped, so two
                    // equal component interfaces can both pair with the same SACL entry, and then
                    // neither is reported as an orphan.
                    for (int j = 0; j < noOfSACLIntF; j++) {
                        com.ibm.wbit.ae.sacl.Interface nextSACLIntF = saclInterfaceList.get(j);
                        if (areInterfacesEqual(nextCompIntF, nextSACLIntF)) {
                            noOfMatches++;
                            compInterfaceRemoveList.add(nextCompIntF);
                            saclInterfaceRemoveList.add(nextSACLIntF);
                            break;
                        }
                    }
                }
            } else {
            	// all interfaces must be WSDLPortType,
                // so drop anything that is not one
        		compInterfaceRemoveList.add(nextCompIntF);

                if (firstNonWSDLPortInterface) {
                	// interface must be of type WSDLPortType
                	firstNonWSDLPortInterface = false;
	        		getMarkerManager().createError("SCDLInterfaceWrongType",
	                    new Object[] {getFileName()},
	                    markerManager.getERROR(),
	                    nextCompIntF,
                        SCDLPackage.eINSTANCE.getInterface_InterfaceType());
                }
            }
        }
        
        // both lists should match
        compInterfaceList.removeAll(compInterfaceRemoveList);
        // removeAll drops every element equal to a matched one, so duplicates of a matched entry
        // leave the list as well.
        saclInterfaceList.removeAll(saclInterfaceRemoveList);
                
    	//
    	// If any elements remain in compInterfaceList, then there's no match in the SACL
    	//
        Iterator iter = compInterfaceList.iterator();
        // Only port type interfaces can remain here, since other kinds were put on the remove
        // list; the instanceof test keeps the report to port types.
        while (iter.hasNext()) {
            Interface nextOrphanSCDLIntF = (Interface) iter.next();
            
            if (nextOrphanSCDLIntF instanceof WSDLPortType) {
	    		getMarkerManager().createError("SCDLInterfaceWithoutSACLInterface",
	                new Object[] {getFileName(), buildInterfaceName(nextOrphanSCDLIntF)},
	                markerManager.getERROR(),
	                nextOrphanSCDLIntF,
	                null);
            }
        }
        
        //
        // If any elements remain in saclInterfaceList, then there's no match in the SCDL
        //
        iter = saclInterfaceList.iterator();
        // SACL interfaces that are not port types are ignored. The marker is placed on the
        // component because there is no SCDL element for the missing interface.
        while (iter.hasNext()) {
            Object nextOrphanSACLIntF = iter.next();
            
            if (nextOrphanSACLIntF instanceof com.ibm.wbit.ae.sacl.WSDLPortType) {
	    		getMarkerManager().createError("SCDLInterfaceWithoutSCDLInterface",
	                new Object[] {getFileName(), buildSACLInterfaceName(nextOrphanSACLIntF)},
	                markerManager.getERROR(),
	                component,
	                null);
            }
        }
	}

	/**
	 * Validate reference
	 * Can only refer to other external services that provide a WSDL port type interface.
	 * 
	 * Algorithm: compose a list of the elements in each set of references and roll through until these lists deplete.
	 * 
	 */
	@SuppressWarnings("unchecked")
	void validateReferences(Component component, StateMachineDefinition stateMachineDef) {
		// Uses the same collect-then-remove pairing and match limit as validateInterfaces, but
		// pairs references by exact, case-sensitive name. It then reports every unmatched
		// reference on either side, whatever its interface type.
		plugin.logEntering(className, "validateReferences", null);

        // build the references list
        List<Reference> compRefList = new ArrayList<Reference>();
        List<com.ibm.wbit.ae.sacl.Reference> saclRefList = new ArrayList<com.ibm.wbit.ae.sacl.Reference>();
        List<Reference> compRefRemoveList = new ArrayList<Reference>();
        List<com.ibm.wbit.ae.sacl.Reference> saclRefRemoveList = new ArrayList<com.ibm.wbit.ae.sacl.Reference>();
        
        // DeliverAsyncAt of the reference set, passed to each reference check so that a set-level
        // qualifier satisfies the per-reference requirement.
        DeliverAsyncAt refSetDAA = null;
        
        // References are read only when a reference set exists. Otherwise each SACL reference is
        // reported as missing from the SCDL.
        if (component.getReferenceSet() != null) {
            refSetDAA = validateReferenceSetQualifiers(component);
            compRefList.addAll(component.getReferences());
        }
        
        if (stateMachineDef.getReferences() != null && stateMachineDef.getReferences().getReference() != null) {
            saclRefList.addAll(stateMachineDef.getReferences().getReference());
        }

        // iterate through lists and check for errors
        int noOfMatches = 0;
        int maxNoOfMatches = 0;
        int noOfCompRefs = compRefList.size();
        int noOfSACLRefs = saclRefList.size();
        
        if (noOfCompRefs < noOfSACLRefs) {
            maxNoOfMatches = noOfCompRefs;
        } else {
            maxNoOfMatches = noOfSACLRefs;
        }
        
        Reference nextCompRef;
        for (int i = 0; i < noOfCompRefs; i++) {
        	// go through each defined external service reference on the component
            nextCompRef = compRefList.get(i);
            validateReferenceQualifiers(nextCompRef, refSetDAA);
            // multiplicity
            String multiplicity = nextCompRef.getMultiplicity();
            // A missing multiplicity is accepted. Any value other than exactly "1..1", for example
            // "0..1" or "1..n", is an error.
            if ((multiplicity != null) && (! multiplicity.equals("1..1"))) {
        		getMarkerManager().createError("SCDLRefQualSingleMultiplicityOnly",
                    new Object[] {getFileName(), nextCompRef.getName()},
                    markerManager.getERROR(),
                    nextCompRef,
                    SCDLPackage.eINSTANCE.getReference_Multiplicity());
            }
            
            /* There must be one and only one interface for the component reference */
            List<Interface> compRefInterfaces = nextCompRef.getInterfaces();
            // Holds the single port type interface of the reference. It stays null when there are
            // none or several, or when the one interface is not a port type, and null skips the
            // interface comparison with the SACL reference below.
            Interface nextRefIntF = null;
            if (compRefInterfaces == null || compRefInterfaces.size() == 0) {
        		getMarkerManager().createError("SCDLReferenceInterfacesEmpty",
                        new Object[] {getFileName(), nextCompRef.getName()},
                        markerManager.getERROR(),
                        nextCompRef,
                        null);
            } else {
            	if (compRefInterfaces.size() > 1) {
                		getMarkerManager().createError("SCDLReferenceMultipleInterfaces",
                            new Object[] {getFileName(), nextCompRef.getName()},
                            markerManager.getERROR(),
                            nextCompRef,
                            null);
            	} else {
            		nextRefIntF = compRefInterfaces.get(0);
                	if (!(nextRefIntF instanceof WSDLPortType)) {
                		getMarkerManager().createError("SCDLReferenceIFWrongType",
                            new Object[] {getFileName(), nextCompRef.getName()},
                            markerManager.getERROR(),
                            nextRefIntF,
                            SCDLPackage.eINSTANCE.getInterface_InterfaceType());
                		// Cleared after the wrong-type marker so that the SACL comparison below
                		// does not report the same reference a second time.
                		nextRefIntF = null;
                    }
            	}
            }
            
            if (noOfMatches < maxNoOfMatches) {
            	
                // The first SACL reference with the same name is taken, and later entries with
                // that name are not examined for this component reference.
                for (int j = 0; j < noOfSACLRefs; j++) {
                    com.ibm.wbit.ae.sacl.Reference nextSACLRef = saclRefList.get(j);
                    
                    // search the sacl to see if the certain elements exist and are reflected within the composite interface list
                    if (nextCompRef.getName().equals(nextSACLRef.getName())) {
                    	// found component reference, so clean up 
                   		// make sure the interface is the same
                    	if (nextRefIntF != null) {
                    		// The SACL reference carries a single interface; when it is missing,
                    		// the mismatch is reported as a wrong number of interfaces.
                    		com.ibm.wbit.ae.sacl.Interface nextSACLIntF = nextSACLRef.getInterface();
                    		if (nextSACLIntF == null) {
                        		getMarkerManager().createError("SCDLReferenceWithWrongNoOfInterfaces",
                                        new Object[] {getFileName(), nextCompRef.getName()},
                                        markerManager.getERROR(),
                                        nextCompRef,
                                        null);
                    
                    			
                    		} else {
                    			// Port types are compared with the same QName rules as component
                    			// interfaces: local parts ignore case, and namespaces ignore case
                    			// and tolerate one trailing slash.
                    			if (!areInterfacesEqual(nextRefIntF, nextSACLIntF)) {
                                    // Marker for reference interface mismatch
                            		getMarkerManager().createError("SCDLReferenceWithWrongTypeOfInterfaces",
                                            new Object[] {getFileName(), nextCompRef.getName()},
                                            markerManager.getERROR(),
                                            nextCompRef,
                                            null);					
                    			}
                    		}
                    	}
                    	
                    	// A non-blank template name together with at least one wire raises a
                    	// warning rather than an error. Blank means empty after trimming, so "  "
                    	// counts as no template name.
                    	String templateName = nextSACLRef.getTemplateName();
                    	if (nextCompRef.getWires() != null && nextCompRef.getWires().size() > 0) {
                    		if (templateName != null && ! templateName.trim().equals("")) {
                    			// we have a template name, so the wire is extraneous
                        		getMarkerManager().createError("SCDLExtraneousWire",
                                        new Object[] {getFileName(), nextCompRef.getName()},
                                        markerManager.getWARNING(),
                                        nextCompRef,
                                        null);
                    		}
                    	} else {
                   			// no wire: only traced when a template name is set
                    		if (templateName != null && ! templateName.trim().equals("")) {
                    			plugin.logTrace(className, "validateReferences", "TODO cleanup markers");
                    		}
                    	}
                    	
                        // The reference counts as matched even when the interface checks above
                        // raised errors, so it is not reported again as an orphan.
                        noOfMatches++;
                        compRefRemoveList.add(nextCompRef);
                        saclRefRemoveList.add(nextSACLRef);
                        break;
                    }
                }
            }
        }
        
        // both lists should match
        compRefList.removeAll(compRefRemoveList);
        saclRefList.removeAll(saclRefRemoveList);
                
        // If any elements remain in compRefList, then there's no match in the SACL
        Iterator iter = compRefList.iterator();
        while (iter.hasNext()) {
            Reference nextOrphanSCDLRef = (Reference) iter.next();
    		// Every unmatched component reference is reported, unlike interfaces where only port
    		// types are.
    		getMarkerManager().createError("SCDLReferenceWithoutSACLReference",
                new Object[] {getFileName(), nextOrphanSCDLRef.getName()},
                markerManager.getERROR(),
                nextOrphanSCDLRef,
                null);
        }
        
        // If any elements remain in saclRefList, then there's no match in the SCDL
        iter = saclRefList.iterator();
        while (iter.hasNext()) {
            com.ibm.wbit.ae.sacl.Reference nextOrphanSACLRef = (com.ibm.wbit.ae.sacl.Reference) iter.next();
    		// The marker goes on the component because a SACL reference without an SCDL
    		// counterpart has no SCDL element to carry it.
    		getMarkerManager().createError("SCDLReferenceWithoutSCDLReference",
                new Object[] {getFileName(), nextOrphanSACLRef.getName()},
                markerManager.getERROR(),
                component,
                null);
        }

	}
	
	/*
     * Validate implementation qualifiers
     */
	@SuppressWarnings("unchecked")
    void validateTransactionQualifier(Component component, AdaptiveEntityImplementation aeImpl) {
	   // Requires one Transaction implementation qualifier with value GLOBAL and raises an error
	   // for any activity session qualifier.
	   plugin.logEntering(className, "validateTransactionQualifier", null);

	   Transaction tranQual = null;
	   ActivitySession actSess = null;
	   // Limits the multiple-occurrence error to one marker, placed on the second Transaction
	   // qualifier found. The first one is kept, and only it is checked for GLOBAL.
	   boolean multOccErrorAlreadyReported = false;
	   
       List<EObject> implQualList = aeImpl.getImplementationQualifiers();
       if (implQualList != null) {
           Iterator<EObject> iter = implQualList.iterator();

           EObject nextQualifier;
           while (iter.hasNext()) {
        	   nextQualifier = iter.next();
        	   if (Transaction.class.isInstance(nextQualifier)) {
        		   if (tranQual == null) {
        			   tranQual = (Transaction) nextQualifier;
        		   } else {
        			   if (!multOccErrorAlreadyReported) {
        		    	   getMarkerManager().createError(
        		                "SCDLImplQualMultiOccurence",
        		                new Object[] {getFileName()},
        		                markerManager.getERROR(),
        		                nextQualifier,
        		                null);
        		    	   multOccErrorAlreadyReported = true;
        			   }
        		   }
        	   } else {
        		   if (ActivitySession.class.isInstance(nextQualifier)) {
            		   // Only the first ActivitySession qualifier gets an error; later ones are
            		   // skipped because actSess is already set.
            		   if (actSess == null) {
            			   actSess = (ActivitySession) nextQualifier;
                 	      	getMarkerManager().createError(
                              "SCDLImplQualASNotAllowed",
                              new Object[] {getFileName()},
                              markerManager.getERROR(),
                              actSess,
                              null);
            		   }
        		   }
        	   }
           }  
       }
       
       // A missing Transaction qualifier is reported on the implementation, pointing at its
       // qualifier list. A value other than GLOBAL is reported with the same message key on the
       // qualifier itself.
       if (tranQual == null) {
     	getMarkerManager().createError(
                "SCDLImplQualTranGlobalMissing",
                new Object[] {getFileName()},
                markerManager.getERROR(),
                aeImpl,
                SCDLPackage.eINSTANCE.getImplementation_ImplementationQualifiers());
       } else {
    	   if (! tranQual.getValue().equals(TransactionAttribute.GLOBAL_LITERAL)) {
    	     	getMarkerManager().createError(
    	                "SCDLImplQualTranGlobalMissing",
    	                new Object[] {getFileName()},
    	                markerManager.getERROR(),
    	                tranQual,
    	                null);
    	   }
    	   
       }

	}
	
	/**
	 * Checks the interface set qualifiers and returns its join transaction for the interface and
	 * operation checks. The caller must ensure the interface set is not null.
	 */
	@SuppressWarnings("unchecked")
    JoinTransaction validateInterfaceSetQualifiers(Component component) {
	   JoinTransaction joinTranQual = null;
	   int noOfJoinActS = 0;
	   int noOfJoinTran = 0;
	   List intFSetQualifiers = component.getInterfaceSet().getInterfaceQualifiers();
	   EObject nextQual;
	   
	   if (intFSetQualifiers != null) {
           Iterator iter = intFSetQualifiers.iterator();
           
           while (iter.hasNext()) {
        	   nextQual = (EObject) iter.next();
        	   
        	   if (JoinActivitySession.class.isInstance(nextQual)) {
        		   noOfJoinActS++;
        		   // Counting lets only the first JoinActivitySession raise an error, however many
        		   // there are.
        		   if (noOfJoinActS == 1) {
                 	      	getMarkerManager().createError(
                              "SCDLIfSetQualJoinASNotAllowed",
                              new Object[] {getFileName()},
                              markerManager.getERROR(),
                              nextQual,
                              null);        			   
        		   }
        	   } else {
    			   if (JoinTransaction.class.isInstance(nextQual)) {
    				   noOfJoinTran++;
    				   // Overwritten on each occurrence, so the returned qualifier is the last
    				   // one. Example: with two JoinTransaction qualifiers, false then true, only
    				   // the first value is checked. The second raises the multiple-occurrence
    				   // error and is the one returned.
    				   joinTranQual = (JoinTransaction) nextQual;
    				   
    				   if (noOfJoinTran == 1) {
    					   // The first join transaction must be false; true raises the error on
    					   // that qualifier.
    					   if (joinTranQual.getValue()) {
        				   		getMarkerManager().createError(
    	                			"SCDLIfSetQualJoinTranMustBeFalse",
    	                			new Object[] {getFileName()},
    	                			markerManager.getERROR(),
    	                			joinTranQual,
    	                			null);
    					   }
    				   } else if (noOfJoinTran == 2) {
    	                // Reported only at the second occurrence, so a third or later one adds no
    	                // marker.
    	                getMarkerManager().createError(
    	                        "SCDLIfSetQualMultiOccurence",
    	                        new Object[] {getFileName()},
    	                        markerManager.getERROR(),
    	                        joinTranQual,
    	                        null);
    				   }
    			   }
                }
            }
	   }
	   
	   return joinTranQual;
	}

	/*
     * Validate interface qualifiers
     * A join transaction qualifier must be false. Otherwise, an error is posted.
     */
    JoinTransaction validateInterfaceQualifiers(Interface nextCompIntF, JoinTransaction intFSetJoinTranQual) {
		// Applies the interface set counting rules to one interface. Its result, the last
		// JoinTransaction found or null, is passed on to validateOperationQualifiers.
		JoinTransaction joinTranQual = null;
		int noOfJoinActS = 0;
		int noOfJoinTran = 0;
		EObject nextQual;
		
		List interfaceQualifiers = nextCompIntF.getInterfaceQualifiers();
        if (interfaceQualifiers != null) {
            Iterator iter = interfaceQualifiers.iterator();
            while (iter.hasNext()) {
                nextQual = (EObject) iter.next();
                
                if (JoinActivitySession.class.isInstance(nextQual)) {
                	noOfJoinActS++;
                	if (noOfJoinActS == 1) {
                        getMarkerManager().createError(
                                "SCDLIfQualJoinASNotAllowed",
                                new Object[] {getFileName(), buildInterfaceName(nextCompIntF)},
                                markerManager.getERROR(),
                                nextQual,
                                null);
                	}
                   	
                } else {
                	if (JoinTransaction.class.isInstance(nextQual)) {
                		noOfJoinTran++;
                		joinTranQual = (JoinTransaction) nextQual;
                		
                		if (noOfJoinTran == 1 ) {
                			if (joinTranQual.getValue()) {
                				getMarkerManager().createError(
        	                			"SCDLIfQualJoinTranMustBeFalse",
        	                			new Object[] {getFileName(), buildInterfaceName(nextCompIntF)},
        	                			markerManager.getERROR(),
        	                			joinTranQual,
        	                			null);
                			}
           				} else if (noOfJoinTran == 2) {
                            getMarkerManager().createError(
                                    "SCDLIfQualMultiOccurence",
                                    new Object[] {getFileName(), buildInterfaceName(nextCompIntF)},
                                    markerManager.getERROR(),
                                    joinTranQual,
                                    null);
                		}
                	}
                }
            }
        }
        
        // if we don't have it on the interface or interface-set, then it must be on the operation
        if (joinTranQual == null && intFSetJoinTranQual == null && nextCompIntF.getOperations().size()==0) {
    		// Only an interface with no operations is reported here. When operations exist,
    		// validateOperationQualifiers reports each operation that lacks a join transaction at
    		// every level.
    		getMarkerManager().createError("SCDLIfQualJoinTranMissing",
                    new Object[] {getFileName(), buildInterfaceName(nextCompIntF)},
                    markerManager.getERROR(),
                    nextCompIntF,
                    SCDLPackage.eINSTANCE.getInterface_InterfaceQualifiers());        	
        }
        
        return joinTranQual;
    }

    /*
     * Validate operation qualifiers
     * A join transaction qualifier must be present on the interface set, the interface
     * or the operation and must be false. Otherwise, an error is posted.
     */
	@SuppressWarnings("unchecked")
    void validateOperationQualifiers(Interface nextCompIntF, JoinTransaction intFSetJoinTranQual, JoinTransaction intFJoinTranQual) {
		// per op
		
		List operations = nextCompIntF.getOperations();
		Iterator opIter = operations.iterator();
		while (opIter.hasNext()) {
			Operation op = (Operation) opIter.next();
			
			// Counters and methodJTQual are reset for each operation, so every operation is judged
			// on its own qualifiers plus the two inherited ones.
			JoinTransaction methodJTQual = null;
			EObject nextOpQual;
			int noOfJoinActS = 0;
			int noOfJoinTran = 0;
			
			List opQualifiers = op.getInterfaceQualifiers();
			Iterator opQualIter = opQualifiers.iterator();
			while (opQualIter.hasNext()) {
				nextOpQual = (EObject) opQualIter.next();
                if (JoinActivitySession.class.isInstance(nextOpQual)) {
                	noOfJoinActS++;
                	if (noOfJoinActS == 1) {
                        // As at the other levels, only the first JoinActivitySession on an
                        // operation raises an error.
                        getMarkerManager().createError(
                                "SCDLIfQualOpJoinASNotAllowed",
                                new Object[] {getFileName(), buildInterfaceName(nextCompIntF),op.getName()},
                                markerManager.getERROR(),
                                nextOpQual,
                                null);
                	}
                } else {
                	if (JoinTransaction.class.isInstance(nextOpQual)) {
                		noOfJoinTran++;
                		methodJTQual = (JoinTransaction) nextOpQual;
                		
                		if (noOfJoinTran == 1) {
                			if (methodJTQual.getValue()) {
                				getMarkerManager().createError(
                						"SCDLIfQualOpJoinTranMustBeFalse",
    	                			new Object[] {getFileName(), buildInterfaceName(nextCompIntF),op.getName()},
    	                			markerManager.getERROR(),
    	                			methodJTQual,
    	                			null);
                			}
           				} else if (noOfJoinTran == 2) {
                            getMarkerManager().createError(
                                    "SCDLIfQualOpMultiOccurence",
                                    new Object[] {getFileName(), buildInterfaceName(nextCompIntF), op.getName()},
                                    markerManager.getERROR(),
                                    methodJTQual,
                                    null);
                		}
                	}
                }
			}
            // The requirement is met by presence at any of the three levels, and the value is not
            // consulted here. A true qualifier at set or interface level, already reported there,
            // still counts as present.
            if (intFSetJoinTranQual == null && intFJoinTranQual == null && methodJTQual == null) {
                getMarkerManager().createError(
                        "SCDLIfQualOpJoinTranMissing",
                        new Object[] {getFileName(), buildInterfaceName(nextCompIntF), op.getName()},
                        markerManager.getERROR(),
                        op,
                        null);            	
            }
		}
	
	}

    /*
     * Validate reference set qualifiers
     */
	@SuppressWarnings("unchecked")
    DeliverAsyncAt validateReferenceSetQualifiers(Component component) {
	   // Mirrors validateInterfaceSetQualifiers for the reference set. SuspendActivitySession
	   // raises an error once, DeliverAsyncAt may occur at most once, and the last one found is
	   // returned. The caller must ensure the reference set is not null.
	   DeliverAsyncAt refSetDAA = null;
	   int noOfDASQuals = 0;
	   int noOfSASQuals = 0;
	   List refSetQualifiers = component.getReferenceSet().getReferenceQualifiers();
	   EObject nextQual;
	   
	   if (refSetQualifiers != null) {
           Iterator iter = refSetQualifiers.iterator();
           
           while (iter.hasNext()) {
        	   nextQual = (EObject) iter.next();
        	   
        	   if (SuspendActivitySession.class.isInstance(nextQual)) {
        		   noOfSASQuals++;
        		   if (noOfSASQuals == 1) {
                 	      	getMarkerManager().createError(
                              "SCDLRefSetQualSuspASNotAllowed",
                              new Object[] {getFileName()},
                              markerManager.getERROR(),
                              nextQual,
                              null);        			   
        		   }
        	   } else {
    			   if (DeliverAsyncAt.class.isInstance(nextQual)) {
    				   noOfDASQuals++;
    				   refSetDAA = (DeliverAsyncAt) nextQual;
    				   
    				   if (noOfDASQuals == 1) {
    					   // Only the first DeliverAsyncAt is checked; a value other than 1 raises
    					   // the error on it.
    					   if (refSetDAA.getValue().getValue() != 1) {
        				   		getMarkerManager().createError(
    	                			"SCDLRefSetQualDeliverAsyncAtMustBeCommit",
    	                			new Object[] {getFileName()},
    	                			markerManager.getERROR(),
    	                			refSetDAA,
    	                			null);
    					   }
    				   } else if (noOfDASQuals == 2) {
    	                getMarkerManager().createError(
    	                        "SCDLRefSetQualMultiOccurence",
    	                        new Object[] {getFileName()},
    	                        markerManager.getERROR(),
    	                        refSetDAA,
    	                        null);
    				   }
    			   }
                }
            }
	   }
	   
	   return refSetDAA;
	}
    
	/*
     * Validate reference qualifiers
     * Must have a DeliverAsyncAt on the reference set or references.... Otherwise, an error is posted.
     */
	@SuppressWarnings("unchecked")
    void validateReferenceQualifiers(Reference reference, DeliverAsyncAt refSetDAA) {
	   // Applies the reference set rules to one reference, then enforces that a DeliverAsyncAt
	   // exists at either level.
	   DeliverAsyncAt refDAA = null;
	   int noOfDASQuals = 0;
	   int noOfSASQuals = 0;
	   EObject nextQual;
	   
       List refQualifiers = reference.getReferenceQualifiers();
       if (refQualifiers != null) {
           Iterator iter = refQualifiers.iterator();
           while (iter.hasNext()) {
        	   nextQual = (EObject) iter.next();
        	   if (SuspendActivitySession.class.isInstance(nextQual)) {
        		   noOfSASQuals++;
        		   if (noOfSASQuals == 1) {
                 	      	getMarkerManager().createError(
                              "SCDLRefQualSuspASNotAllowed",
                              new Object[] {getFileName(), reference.getName()},
                              markerManager.getERROR(),
                              nextQual,
                              null);        			   
        		   }
        	   } else {
        		   if (DeliverAsyncAt.class.isInstance(nextQual)) {
        			   noOfDASQuals++;
        			   // Holds the last DeliverAsyncAt found; only its presence matters for the
        			   // requirement at the end of the method.
        			   refDAA = (DeliverAsyncAt) nextQual;
			   
        			   if (noOfDASQuals == 1) {
        				   if (refDAA.getValue().getValue() != 1) {
        					   getMarkerManager().createError(
        							   "SCDLRefQualDeliverAsyncAtMustBeCommit",
        							   new Object[] {getFileName(), reference.getName()},
        							   markerManager.getERROR(),
        							   refDAA,
        							   null);
        				   }
        			   } else if (noOfDASQuals == 2) {
        				   getMarkerManager().createError(
        						   "SCDLRefQualMultiOccurence",
        						   new Object[] {getFileName(), reference.getName()},
        						   markerManager.getERROR(),
        						   refDAA,
        						   null);
        			   }
        		   }
        	   }
           }
           
       }
       // A reference passes when either it or the reference set carries a DeliverAsyncAt, whatever
       // that qualifier's value, since a wrong value is reported separately.
       if (refDAA == null && refSetDAA == null) {
           getMarkerManager().createError("SCDLRefQualDeliverAsyncIsRequired",
        		   new Object[] {getFileName(), reference.getName()},
        		   markerManager.getERROR(),
        		   reference,
        		   null);           	
       }
	   
	}
	
	/**
     * Build the interface name in the proper format.
     * <code>{namespace}portTypeName</code>. Return null
     * if we didn't get a valid interface.
     */
	String buildInterfaceName(Interface intFName) {
        
        // Gives the port type QName as text for use as a marker argument, and null for any other
        // interface kind.
        if (intFName instanceof WSDLPortType) {
            return ((WSDLPortType) intFName).getPortType().toString();
        } else {
            return null;
        }
    }

	/**
     * Build the interface name in the proper format.
     * <code>{namespace}portTypeName</code>.  Return null
     * if we didn't get a valid interface.
     */
	String buildSACLInterfaceName(Object intFName) {
        
        // Same as buildInterfaceName for the SACL model, which exposes the port type through
        // getPortTypeQName; the parameter is an Object so callers can pass unchecked list
        // elements.
        if (intFName instanceof com.ibm.wbit.ae.sacl.WSDLPortType) {
            return ((com.ibm.wbit.ae.sacl.WSDLPortType) intFName).getPortTypeQName().toString();
        } else {
            return null;
        }
    }

	/**
	 * Strips the package prefix and its dot. Example: package "com.x" (length 5) and class
	 * "com.x.Outer$Inner" give substring(6), which is "Outer$Inner".
	 */
	String buildClassName(Class cls) {
		String packageName = cls.getPackage().getName();
		String fullClassName = cls.getName();

		// remove the package name including the seperator character
		return fullClassName.substring(packageName.length() + 1);
	}
	
	/**
     * This method does the following:
     * Verify that the Sacl attribute is not null or empty string
     * Retrieve a handle to the StateMachineDefinition resource for the sacl-file
     * and return that handle.
     */
	@SuppressWarnings("unchecked")
    StateMachineDefinition validateSACLFileName(AdaptiveEntityImplementation aeImpl) {
        // The three invalid cases, no adaptive entity, an empty sacl attribute and an empty value
        // after decoding, share one message key. The marker goes on the implementation in the
        // first case and on the adaptive entity otherwise.
        plugin.logEntering(className, "validateSACLFileName", null);

        StateMachineDefinition result = null;
		TAdaptiveEntity adaptEnt = aeImpl.getAdaptiveEntity();
		
		if (adaptEnt == null) {
    		getMarkerManager().createError("SCDLSACLAttributeIsInvalid",
                new Object[] {getFileName()},
                markerManager.getERROR(),
                aeImpl,
                AdaptiveEntityPackage.eINSTANCE.getAdaptiveEntityImplementation_AdaptiveEntity());
		} else {			
			String saclFileName = adaptEnt.getSacl();
			if (saclFileName == null || saclFileName.equals("")) {
	    		getMarkerManager().createError("SCDLSACLAttributeIsInvalid",
	                new Object[] {getFileName()},
	                markerManager.getERROR(),
	                adaptEnt,
	                AdaptiveEntityPackage.eINSTANCE.getTAdaptiveEntity_Sacl());
			} else {
				// check if it is URL-encoded
				try {
			        // Decoding turns escapes back into characters, for example "My%20Machine.sacl"
			        // becomes "My Machine.sacl", and a plus sign also becomes a space. UTF-8 is a
			        // charset Java always supports, so the catch keeps the raw value only in
			        // theory.
			        saclFileName = URLDecoder.decode(saclFileName, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // ignore and continue
                }
				if (saclFileName == null || saclFileName.equals("")) {
		    		getMarkerManager().createError("SCDLSACLAttributeIsInvalid",
		                new Object[] {getFileName()},
		                markerManager.getERROR(),
		                adaptEnt,
		                AdaptiveEntityPackage.eINSTANCE.getTAdaptiveEntity_Sacl());
				} else {

					// remove the leading slash if it exists
					if (saclFileName.startsWith("/")) {
						// Strips one leading slash, so "/p/Order.sacl" becomes "p/Order.sacl" and
						// the suffix test below starts at a path segment boundary.
						saclFileName = saclFileName.substring(1);
					}
					plugin.logTrace(className,"validateSACLFileName","saclFileName=" + saclFileName);
											
					// get the sacl resource by looping through all the resources
					// in the resource set and search on the url.
					Resource saclResource = null;
					List<Resource> listResource = resourceSet.getResources();
					for (Resource res : listResource) {
						// The match is a suffix match on whole segments of the URI path, so
						// "a/Order.sacl" matches ".../a/Order.sacl". The first resource that
						// matches wins, in resource set order.
						String resLS = res.getURI().path();
						if (resLS != null && resLS.endsWith("/" + saclFileName)) {
							saclResource = res;
							break;
						}
					}
					
					// A resource with no contents (left in the set by a failed load) counts as
					// not loaded.
					if (saclResource != null && !saclResource.getContents().isEmpty()) {
						// The first content object is taken as the SACL root. Its definition may
						// itself be null, which makes validate skip the interface and reference
						// checks.
						SACLRoot root = (SACLRoot) saclResource.getContents().get(0);
						result = root.getStateMachineDefinition();
						
					} else {
	            		// A missing resource and an empty one are reported alike, naming the
	            		// decoded and slash-stripped file name.
	            		getMarkerManager().createError("SCDLSACLImplDoesNotExist",
                            new Object[] {getFileName(), saclFileName},
                            markerManager.getERROR(),
                            adaptEnt,
                            AdaptiveEntityPackage.eINSTANCE.getTAdaptiveEntity_Sacl());
					}

			        // The exit is logged only on this path, after the lookup. The earlier error
			        // paths return without an exit entry.
			        plugin.logExiting(this.getClass().getName(), "validateSACLFileName", result);
				}
			}
		}

        // null on every failure path, which tells validate to stop after the transaction check.
        return result;
	}
	
	/**
	 * Equal only when both sides are WSDL port types whose QNames match under areQNamesEqual. Any
	 * other interface kind never matches, so such interfaces never pair.
	 */
	boolean areInterfacesEqual(Interface componentInterface, com.ibm.wbit.ae.sacl.Interface saclInterface) {
		if (!(componentInterface instanceof WSDLPortType)) {
			return false;
		}
		if (!(saclInterface instanceof com.ibm.wbit.ae.sacl.WSDLPortType)) {
			return false;
		}
		
		WSDLPortType compPType = (WSDLPortType) componentInterface;
		com.ibm.wbit.ae.sacl.WSDLPortType saclPType = (com.ibm.wbit.ae.sacl.WSDLPortType) saclInterface;
		
		// The port type values are handled as plain objects, and XMLTypeUtil reads their namespace
		// and local part.
		Object compIntFQName = compPType.getPortType();
		Object saclIntFQName = saclPType.getPortTypeQName();
		
		return areQNamesEqual(compIntFQName, saclIntFQName);
	}
	
	boolean areQNamesEqual(Object qname1, Object qname2) {
		String qName1Namespace = XMLTypeUtil.getQNameNamespaceURI(qname1);
		String qName2Namespace = XMLTypeUtil.getQNameNamespaceURI(qname2);
		
		String qName1LocalPart = XMLTypeUtil.getQNameLocalPart(qname1);
		String qName2LocalPart = XMLTypeUtil.getQNameLocalPart(qname2);
		
		if (areNamespacesEqual(qName1Namespace, qName2Namespace)
				&& areLocalPartsEqual(qName1LocalPart, qName2LocalPart)) {
			return true;
		}
		return false;	
	}
	
	/**
	 * Namespaces are equal when both are null, when they match ignoring case, or when one is the
	 * other plus a single trailing slash. A null on only one side is never equal, even to an empty
	 * string.
	 */
	boolean areNamespacesEqual(String namespace1, String namespace2) {
		String ns1 = namespace1;
		String ns2 = namespace2;
		
		if (ns1 == null) {
			if (ns2 == null) {
				return true;
			}
			return false;
		}
		
		if (ns2 == null) {
			if (ns1 == null) {
				return true;
			}
			return false;			
		}
		
		if (ns1.equalsIgnoreCase(ns2)) {
			return true;
		}

		// Unequal strings of the same length cannot differ by only a trailing slash, so they are
		// not equal.
		if (ns1.length() == ns2.length()) {
			return false;
		}
		
		// After the swap, ns1 is the longer string, so the slash test below only has to look at
		// one side.
		if (ns1.length() < ns2.length()) {
			// swap strings
			ns1 = namespace2;
			ns2 = namespace1;
		}
		
		// Lengths differing by two or more, such as "a//" and "a", are not equal.
		if (ns1.length() != ns2.length() + 1) {
			return false;
		}
		
		// Here, ns1 is exactly one character longer than ns2
		if (ns1.charAt(ns1.length() - 1) == '/') {
			// remove trailing slash from ns1
			ns1 = ns1.substring(0, ns1.length() - 1);
			// Example: "urn:X/" and "urn:x" have lengths 6 and 5. The slash is removed to give
			// "urn:X", which equals "urn:x" ignoring case.
			return ns1.equalsIgnoreCase(ns2);				
		}
				
		return false;
	}
	
	/**
	 * Both null counts as equal and one null as unequal; otherwise case is ignored, so "OrderPT"
	 * equals "orderpt".
	 */
	boolean areLocalPartsEqual(String localPart1, String localPart2) {
		if (localPart1 == null) {
			if (localPart2 == null) {
				return true;
			}
			return false;
		}
		
		if (localPart2 == null) {
			if (localPart1 == null) {
				return true;
			}
			return false;			
		}
		
		return localPart1.equalsIgnoreCase(localPart2);		
	}
	
	/**
	 * Always reports no severe errors, regardless of the markers raised during validation.
	 */
	public boolean doSevereErrorsExist() {
		return false;
	}	
}
