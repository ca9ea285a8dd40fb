/*
 * Rewrites the BPEL file produced from the SACL model before it is saved for deployment.
 * postProcess loads the file into a fresh EMF resource set and stores a BPELUtil wrapper of the
 * process on the deployment unit. It then gives the process a namespace suffixed with "-process"
 * and remaps variables through ProcessVariableMapper. After that it prunes empty structured
 * activities, names the activities that have none and shortens long display names. Last, it clears
 * the file's markers, deletes the bpelex companion and saves the resource once, after every edit.
 */
package com.ibm.wbis.statemachine.deployment;

import com.ibm.wbis.statemachine.BPELUtil;
import com.ibm.wbis.statemachine.ResourceUtil;
import com.ibm.wbis.statemachine.StateMachineDeploymentUnit;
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

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;

/**
 * 
 * This class is responsible for the post-processing of the generated bpel
 * after it is transformed from the SACL file.
 *
 */
public class BPELPostProcessor {
    
    public void postProcess(StateMachineDeploymentUnit dunit) throws CoreException, IOException {
        dunit.getSACLObject().getRoot();
        IFile bpelfile = (IFile)dunit.getBpelResource();
        BPELResource bpelResource = (BPELResource)ResourceUtil.getEMFResource(new ResourceSetImpl(), bpelfile);
        // The process is taken as the first root object of the loaded resource.
        com.ibm.wbit.bpel.Process p = (com.ibm.wbit.bpel.Process)bpelResource.getContents().get(0);
        dunit.setBpelEObject(new BPELUtil(p));
        // Give the process its own namespace by appending a suffix.
        String originalNS = p.getTargetNamespace();
        // For example, "urn:a" becomes "urn:a-process". The "tns" prefix is then pointed at the
        // new value so that prefixed references in the saved file follow it.
        p.setTargetNamespace(originalNS+"-process");
        Map nsmap = bpelResource.getPrefixToNamespaceMap();
        nsmap.put("tns", p.getTargetNamespace());
        // Need to adjust any call to the state machine, and any reference to 
        // one of the state machine's variables.
        new ProcessVariableMapper().map(dunit);
        
        // Pruning runs before names are assigned, so numbered names are only handed to the
        // activities that survive.
        removeUnnecessaryNodes(p.eResource());
        
        truncateDisplayNames(p.eResource());
        // Remove markers
        IMarker[] markers = bpelfile.findMarkers(null, true, IResource.DEPTH_INFINITE);
        for (int c = 0; c < markers.length; c++) {
            markers[c].delete();
        }
        
        // remove the bpelex file if it exists
        if (dunit.getBpelExResource().exists()) {
            dunit.getBpelExResource().delete(false, new NullProgressMonitor());
        }
    
        // Nothing above writes to disk, so this single save persists the namespace change, the
        // variable mapping, the pruning and the renaming together.
        bpelResource.save(Collections.EMPTY_MAP);
        
        
        // Set the following file to derived
        bpelfile.setDerived(true);
    }
    
    /**
     * Caps every DisplayName in the resource at 64 characters. It first drops the trailing part
     * that starts at the last "Tr=", then the part that starts at the last "SourceType=", and only
     * then cuts hard.
     */
    private void truncateDisplayNames(Resource resource) {
        TreeIterator treeIt = resource.getAllContents();
        while (treeIt.hasNext()) {
            Object obj = treeIt.next();
            if (obj instanceof DisplayName) {
                DisplayName dn = (DisplayName)obj;
                String txt = dn.getText();
                // Texts of 64 characters or fewer are left untouched and are not reset.
                if (txt.length() > 64) {
                    int idx = txt.lastIndexOf("Tr=");
                    if (idx >= 0) {
                        // The cut also removes the character just before the marker. For an
                        // 80-character text with "Tr=" at index 50, this keeps indices 0 to 48,
                        // that is 49 characters, so no further step runs.
                        txt = txt.substring(0,idx-1);
                    }
                    if (txt.length() > 64) {
                        idx = txt.lastIndexOf("SourceType=");
                        if (idx >= 0) {
                            txt = txt.substring(0,idx-1);
                        }
                        if (txt.length() > 64) {
                            // This fallback runs only when neither marker brought the text to 64
                            // characters or fewer.
                            txt = txt.substring(0,64);
                        }
                    }
                    dn.setText(txt);
                }
            }
        }
    }
    
    /**
     * Repeatedly removes empty Switch, Sequence, Case, Otherwise, Scope and OnMessage nodes until
     * a pass changes nothing. Removing one node can empty its parent, which is only seen on the
     * next pass. Afterwards it names every unnamed activity.
     */
    private void removeUnnecessaryNodes(Resource resource) {
        // Starting at -1 forces the first pass to run even though nothing has been counted yet.
        int num = -1;
        while (num > 0 || num == -1) {
            num = 0;
            // Create a new list at each iteration since we are going to add and 
            // remove elements to the tree.
            List elementList = new ArrayList();
            TreeIterator treeIt = resource.getAllContents();
            while (treeIt.hasNext()) {
                elementList.add(treeIt.next());
            }
            // The loop walks a snapshot, so nodes detached earlier in the same pass are still
            // visited. Their eContainer is then null, so most branches do nothing for them.
            for (int c = 0; c < elementList.size(); c++) {
                Object obj = elementList.get(c);
                if (obj instanceof Switch) {
                    // If no cases, replace the node by its otherwise activity or remove it
                    Switch swt = (Switch)obj;
                    if (swt.getCases().size() == 0) {
                        Object parent = swt.eContainer();
                        if (parent instanceof Sequence) {
                            Sequence sequence = (Sequence)parent;
                            int index = sequence.getActivities().indexOf(swt);
                            // An otherwise whose activity was removed in an earlier pass leaves
                            // nothing to put in the switch's place.
                            if (swt.getOtherwise() != null && swt.getOtherwise().getActivity() != null) {
                                Activity activity = swt.getOtherwise().getActivity();
                                // The switch is replaced in place by its otherwise activity, which
                                // keeps the activity at the same position in the sequence.
                                sequence.getActivities().set(index, activity);
                            } else {
                                sequence.getActivities().remove(swt);
                            }
                            num++;
                        } else if (parent instanceof Scope) {
                            Scope scope = (Scope)parent;
                            // An otherwise present but holding no activity still sets the scope's
                            // activity to null. That leaves an empty scope, which a later pass
                            // removes from a Sequence or OnMessage parent.
                            if (swt.getOtherwise() != null) {
                                Activity activity = swt.getOtherwise().getActivity();
                                scope.setActivity(activity);
                            } else {
                                scope.setActivity(null);
                            }
                            num++;
                        }
                    }
                } else if (obj instanceof Sequence) {
                    // If the node has no children then remove it
                    Sequence seq = (Sequence)obj;
                    // Only an empty sequence is removed. Its parent may become empty in turn and
                    // is then handled by its own branch on the next pass.
                    if (seq.getActivities().size() == 0) {
                        Object parent = seq.eContainer();
                        if (parent instanceof Sequence) {
                            Sequence ps = (Sequence)parent;
                            ps.getActivities().remove(seq);
                            num++;
                        } else if (parent instanceof Case) {
                            Case casee = (Case)parent;
                            casee.setActivity(null);
                            num++;
                        } else if (parent instanceof Otherwise) {
                            Otherwise otherwise = (Otherwise)parent;
                            otherwise.setActivity(null);
                            num++;
                        } else if (parent instanceof Scope) {
                            Scope scope = (Scope)parent;
                            scope.setActivity(null);
                            num++;
                        }
                    }
                } else if (obj instanceof Case) {
                    // If the node has no children then remove it
                    // null the conditional expression
                    Case casee = (Case)obj;
                    // A case with no activity is taken out of its switch. Once its last case is
                    // gone, the switch itself qualifies for removal on a later pass.
                    if (casee.getActivity() == null) {
                        Object parent = casee.eContainer();
                        if (parent instanceof Switch) {
                            // remove the node
                            Switch swt = (Switch)parent;
                            swt.getCases().remove(casee);
                            num++;
                        }
                        // null the conditional expression
                        casee.setCondition(null);
                        // A case is counted twice when it sits in a switch. Only whether the count
                        // is above zero decides whether the loop repeats.
                        num++;
                    }
                } else if (obj instanceof Otherwise) {
                    // If the node has no children then remove it
                    // null the parent's otherwise
                    Otherwise oth = (Otherwise)obj;
                    if (oth.getActivity() == null) {
                        // The container is cast straight to Switch, so an Otherwise held by any
                        // other parent would throw a ClassCastException.
                        Switch swt = (Switch)oth.eContainer();
                        swt.setOtherwise(null);
                        num++;
                    }
                } else if (obj instanceof Scope) {
                    // If the node has no children then remove it
                    Scope scope = (Scope)obj;
                    if (scope.getActivity() == null) {
                        Object parent = scope.eContainer();
                        if (parent instanceof Sequence) {
                            Sequence sequence = (Sequence)parent;
                            sequence.getActivities().remove(scope);
                            num++;
                        } else if (parent instanceof OnMessage) {
                            OnMessage onmessage = (OnMessage)parent;
                            onmessage.setActivity(null);
                            num++;
                        }
                    }
                } else if (obj instanceof OnMessage) {
                    OnMessage om = (OnMessage)obj;
                    // If the node has no children then remove it
                    if (om.getActivity() == null) {
                        Pick pick = (Pick)om.eContainer();
                        // This removal does not add to num, so on its own it does not cause
                        // another pass.
                        pick.getMessages().remove(om);
                    }
                }
            }
        }
        
        // Set the activity nodes that have no name 
        int count = 0;
        // The counter advances for every object in the traversal, not only for activities. Names
        // are therefore unique within one run but not consecutive: an unnamed activity visited
        // third gets "activity2".
        TreeIterator treeIt = resource.getAllContents();
        while (treeIt.hasNext()) {
            Object obj = treeIt.next();
            if (obj instanceof Activity) {
                Activity act = (Activity)obj;
                if (act.getName() == null) {
                    act.setName("activity" + count);
                }
            }
            count++;
        }
    }
    
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003, 2006.";
}
