package com.ibm.wbis.statemachine.deployment.translator;

import com.ibm.wbit.ae.sacl.StateMachineDefinition;
import com.ibm.wbit.bpel.Activity;
import com.ibm.wbit.bpel.Case;
import com.ibm.wbit.bpel.OnMessage;
import com.ibm.wbit.bpel.Otherwise;
import com.ibm.wbit.bpel.Pick;
import com.ibm.wbit.bpel.Scope;
import com.ibm.wbit.bpel.Sequence;
import com.ibm.wbit.bpel.Switch;
import com.ibm.wbit.bpel.resource.BPELResource;
import com.ibm.wbit.bpelpp.DisplayName;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * SACL->BPEL translator post processor. The Sacl2BPEL XSL mapping code creates the BPEL
 * file, but leaves some BPEL generation tasks either incorrect or incomplete. This class
 * is meant for very last minute BPEL generation adjustments on the BPEL object model, such
 * as removing a BPEL activity from its parent.
 * <p>
 * Note: The BPEL file must be created by the SACL2Bpel XSL (BPELTranslator.java) before we
 * can do any post processing. The loaded BPEL resource is passed into this routine.
 */
public class BPELPostProcessor
{
  	 public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2005, 2006.";

  	 /**
  	  * Perform any last minute BPEL model tasks.
  	  * @param saclDefinition - The SACL definition object model.
  	  * @param bpelResource - The BPEL definition object model.
  	  * @throws CoreException
  	  * @throws IOException
  	  */
    public void postProcess(StateMachineDefinition saclDefinition, BPELResource bpelResource)
	  throws CoreException, IOException
    {
        // 1) Append "-process" to the target name space and map the "tns" prefix to it.
        com.ibm.wbit.bpel.Process process = (com.ibm.wbit.bpel.Process)bpelResource.getContents().get(0);
        String targetNamespace = process.getTargetNamespace();
        // Everything later in this method, and the prefix map entry below, reads the suffixed
        // namespace, so this rename has to come first. For example "urn:a" becomes
        // "urn:a-process".
        process.setTargetNamespace(targetNamespace+"-process");
        Map nsmap = bpelResource.getPrefixToNamespaceMap();
        // The "tns" prefix is rebound to the new namespace so it resolves to the renamed target
        // when saved, not to the one before the suffix.
        nsmap.put("tns", process.getTargetNamespace());
        
    	// 2) Remove unnecessary Scope, Sequence, Switch, etc BPEL node elements.
    	removeUnnecessaryNodes(process.eResource());

    	// 3) Truncate any Activity DisplayName items that exceed 64 chars.
    	truncateDisplayNames(process.eResource()); 
    	
    	// Only one save is done, after all in-memory edits, so a failure in the steps above leaves
    	// the file as the XSL wrote it.
    	bpelResource.save(Collections.EMPTY_MAP);
    }
    
    /**
     * Truncate any Activity DisplayName items that exceed 64 chars.
     * @param resource The target model resource.
     */
    private void truncateDisplayNames(Resource resource)
    {
    	// Get all the display names in the code.
    	TreeIterator iterator = resource.getAllContents();
    	while (iterator.hasNext())
    	{
    		Object next = iterator.next();
    		if (next instanceof DisplayName)
    		{
    			DisplayName dn = (DisplayName)next;
    			// A DisplayName with null text fails on the length check below.
    			String displayName = dn.getText();
    			
    			// Truncate name at 'Tr=' and check if it's now under 64 chars.
    			if (displayName.length() > 64)
				{
    				// The cut is made at the last "Tr=" and also drops the one character in front
    				// of it, which is assumed to be a separator. If "Tr=" is at index 0,
    				// substring(0,-1) throws.
    				int trIndex = displayName.lastIndexOf("Tr=");
    				if (trIndex >= 0)
    					displayName = displayName.substring(0,trIndex-1);
    				
    				// If not reduced to 64 chars, truncate name at 'SourceType=' and 
    				// check if now under 64 chars.
    				if (displayName.length() > 64)
    				{
        				// The same cut is made at the last "SourceType=", and it is only reached
        				// if the "Tr=" cut still left more than 64 chars.
        				trIndex = displayName.lastIndexOf("SourceType=");
        				if (trIndex >= 0)
        					displayName = displayName.substring(0,trIndex-1);
            			
        				// If not reduced to 64 chars, truncate name at 64th char.
        				if (displayName.length() > 64)
            				displayName = displayName.substring(0,64);
    				}
    						
    				// Set new display name.
    				dn.setText(displayName);
				}
    		}
    	}    		
    }
    
    /**
     * Removes BPEL nodes that the SACL2BPEL XSL generated but that shouldn't be there,
     * such as switches without cases or empty sequences. Repeats until a pass makes
     * no more changes, then gives every unnamed activity a name.
     * 
     * @param resource - The BPEL in memory model.
     */
    private void removeUnnecessaryNodes(Resource resource)
    {
       	// -1 marks "no pass done yet", so the loop runs at least once. After that it repeats only
       	// while the last pass changed something, because one removal can leave its parent empty,
       	// and the parent is only removed on a later pass.
       	int i, changes = -1;
       	while (changes > 0 || changes == -1)
       	{
       		changes = 0;
	       	// The tree is copied into a list before any edit, because removing nodes while walking
	       	// getAllContents() would disturb the iterator. Nodes detached earlier in the same pass
	       	// are still visited from the list.
	       	List list = new ArrayList();
	        TreeIterator allBPELNodes = resource.getAllContents();
			while (allBPELNodes.hasNext())
				list.add(allBPELNodes.next());
	
			for (i=0; i < list.size(); i++) 
			{
				Object next = list.get(i);
				
				// Remove Switches with no cases.
				if (next instanceof Switch)
				{
					Switch s = (Switch)next;
					if (s.getCases().size() == 0)
					{
						Object container = s.eContainer();
						if (container instanceof Sequence)
						{
							Sequence sequence = (Sequence)container;
							// The Otherwise activity replaces the empty Switch at the same index,
							// so the order of the sequence is kept.
							int index = sequence.getActivities().indexOf(s);
							// An Otherwise without an activity has nothing to put in the Switch's
							// place, so the Switch is just removed.
							if (s.getOtherwise() != null && s.getOtherwise().getActivity() != null)
							{
								Activity newActivity = s.getOtherwise().getActivity();
								// Setting the Otherwise's activity into the sequence moves it out
								// of the Otherwise, because EMF containment allows only one
								// parent.
								sequence.getActivities().set(index, newActivity);							
							}
							else
							{
								sequence.getActivities().remove(s);
							}
							// Empty Switches in any other kind of container are left alone. The
							// pass still ends, since nothing is counted for them.
							changes++;
						}
						else if (container instanceof Scope)
						{
							Scope scope = (Scope)container;
							if (s.getOtherwise() != null)
							{
								Activity newActivity = s.getOtherwise().getActivity();
								scope.setActivity(newActivity);								
							}
							else
							{
								scope.setActivity(null);
							}
							changes++;
						}
					}
				}
					
				// Remove Sequences with no activities.
				else if (next instanceof Sequence)
				{	
					Sequence s = (Sequence)next;
					if (s.getActivities().size() == 0)
					{
						Object container = s.eContainer();
						if (container instanceof Sequence)
						{
							Sequence parentSequence = (Sequence)container;
							parentSequence.getActivities().remove(s);
							changes++;
						}
						
						else if (container instanceof Case)
						{
							Case caseElement = (Case)container;
							caseElement.setActivity(null);
							changes++;
						}
						
						else if (container instanceof Otherwise)
						{
							Otherwise ot = (Otherwise)container;
							ot.setActivity(null);
							changes++;
						}					
						
						else if (container instanceof Scope)
						{
							Scope scope = (Scope)container;
							scope.setActivity(null);
							changes++;
						}					
					}
				}

				// Remove cases with no associated activities.
				else if (next instanceof Case)
				{	
					Case c = (Case)next;
					Activity activity = c.getActivity();
					// changes is bumped twice when the Case sits in a Switch. That only causes one
					// extra pass; the loop still ends once a pass finds nothing.
					if (activity  == null)
					{
						Object container = c.eContainer();
						if (container instanceof Switch)
						{
							Switch s = (Switch)container;
							s.getCases().remove(c);
							changes++;
						}
						c.setCondition(null);
						changes++;
					}
				}

				// Remove otherwise with no associated activities.
				else if (next instanceof Otherwise)
				{	
					Otherwise ot = (Otherwise)next;
					Activity activity = ot.getActivity();
					if (activity  == null)
					{
						// The code assumes an Otherwise is always held by a Switch. Any other
						// container gives a ClassCastException.
						Switch s = (Switch)ot.eContainer();
						s.setOtherwise(null);
						changes++;					}
				}
				
				// Remove scopes with no activities
				else if (next instanceof Scope)
				{
					Scope scope = (Scope)next;
					if (scope.getActivity() == null)
					{
						Object container = scope.eContainer();
						// An empty Scope is removed only from a Sequence or an OnMessage. In any
						// other container it stays.
						if (container instanceof Sequence)
						{
							Sequence sequence = (Sequence)container;
							sequence.getActivities().remove(scope);
							changes++;
						}
						// Else if within an <onMessage> clear the OnMessage's scope value.
						else if (container instanceof OnMessage)
						{
							OnMessage onmessage = (OnMessage)container;
							onmessage.setActivity(null);
							changes++;
						}
					}					
				}		
				
				// Remove onMessages with no activities
				else if (next instanceof OnMessage)
				{ 	
					OnMessage onMessage = (OnMessage)next;
					// This removal is not counted in changes, so a Pick left with no messages is
					// not revisited just because of it.
					if (onMessage.getActivity() == null)
					{
						// The code assumes an OnMessage is always held by a Pick.
						Pick pick = (Pick)onMessage.eContainer();
						pick.getMessages().remove(onMessage);
					}
				}

			}
       	}
 
 	
		// A few of the generated activities still have no name. 
		// Ensure every activity has a name.
		i=0;
		// The names come from the position in tree order, counting every node and not only
		// activities, so a name like "activity7" can skip numbers but is never repeated within one
		// run.
		TreeIterator iterator = resource.getAllContents();
		while (iterator.hasNext())
		{
			Object o = iterator.next();
			if (o instanceof Activity)
			{
				Activity a = (Activity)o;
    			if (a.getName() == null)
    				a.setName("activity"+i);
			}
			i++;
		}
	}
}
