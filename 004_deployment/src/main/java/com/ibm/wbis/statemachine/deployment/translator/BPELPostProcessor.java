/*
 * Rewrites a BPEL process model generated from a state machine definition, then saves it again.
 * postProcess appends "-process" to the target namespace and binds the prefix "tns" to it. It then
 * runs three passes over the whole EMF tree in a fixed order: pruning empty structure, shortening
 * display names, and stripping encoded line breaks from Java conditions and snippets. Pruning runs
 * first, so the later passes only visit nodes that remain in the tree.
 */
package com.ibm.wbis.statemachine.deployment.translator;

import com.ibm.wbit.ae.sacl.StateMachineDefinition;
import com.ibm.wbit.bpel.Activity;
import com.ibm.wbit.bpel.Case;
import com.ibm.wbit.bpel.Condition;
import com.ibm.wbit.bpel.OnMessage;
import com.ibm.wbit.bpel.Otherwise;
import com.ibm.wbit.bpel.Pick;
import com.ibm.wbit.bpel.Scope;
import com.ibm.wbit.bpel.Sequence;
import com.ibm.wbit.bpel.Switch;
import com.ibm.wbit.bpel.resource.BPELResource;
import com.ibm.wbit.bpelpp.DisplayName;
import com.ibm.wbit.bpelpp.JavaScriptActivity;
import com.ibm.wbit.wpc.ProcessResolver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.xml.namespace.QName;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.resource.Resource;

public class BPELPostProcessor {
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2005, 2009."; //$NON-NLS-1$
	private static String sourceClass = BPELPostProcessor.class.getName();
	/**
	 * Used for the entering, exiting and fine trace records written by fixJavaCode.
	 */
	public static final Logger logger = Logger.getLogger(sourceClass);
	
	/**
	 * Expects the first root of the resource to be the Process, or the cast fails. The save comes
	 * last, so the changes from every pass are written together.
	 */
	public void postProcess(StateMachineDefinition saclDefinition, BPELResource bpelResource)throws CoreException, IOException{
		
        com.ibm.wbit.bpel.Process bpelRoot = (com.ibm.wbit.bpel.Process)bpelResource.getContents().get(0);
        
        // change target namespace to be different from sacl target namespace
        String tns = bpelRoot.getTargetNamespace();
        // For example, "urn:sm" becomes "urn:sm-process". BPELTranslator uses the same suffix for
        // the monitor file's target namespace.
        bpelRoot.setTargetNamespace(tns + "-process");
        
        // set the prefix "tns" on the new namespace
        Map nsMap = bpelResource.getPrefixToNamespaceMap();        
        // Overwrites any existing "tns" entry, so the prefix in the saved file points to the new
        // namespace rather than the state machine's.
        nsMap.put("tns", bpelRoot.getTargetNamespace());

        // run utilities
        removeUnnecessaryNodes(bpelRoot.eResource());
        truncateDisplayNames(bpelRoot.eResource());
        fixJavaCode(bpelRoot.eResource());
        
        // resave the resource
        bpelResource.save(Collections.EMPTY_MAP);
	}
	
	/**
	 * Walks every object in the resource. Only conditions in the Java expression language with a
	 * String body are rewritten, along with every JavaScriptActivity snippet.
	 */
	protected void fixJavaCode(Resource bpelResource) {
		logger.entering(sourceClass,"fixJavaCode");
		
		// strip encoded line breaks from java conditions and snippets
		TreeIterator i = bpelResource.getAllContents();
		while ( i.hasNext() ) {
			Object node = i.next();
			if ( node instanceof Condition ) {
				Condition cond = (Condition) node;
				if ("http://www.ibm.com/xmlns/prod/websphere/business-process/expression-lang/java/6.0.0/".equals(cond.getExpressionLanguage())) {
					// Condition bodies that are not Strings are left as they are.
					if (cond.getBody() instanceof String) {
						String jc = (String) cond.getBody();
						jc = fix(jc);
						cond.setBody(jc);
						logger.fine("processed java codition");
					}
				}
			}
			else if ( node instanceof JavaScriptActivity ) {
				JavaScriptActivity jsa = (JavaScriptActivity) node;
				String jc = jsa.getJavaCode();
				jc = fix(jc);
				jsa.setJavaCode(jc);
				logger.fine("processed javaScriptActivity");
			}
		}
		logger.exiting(sourceClass,"fixJavaCode");
	}
	
	/**
	 * Removes the encoded line feed and carriage return text. Neither pattern holds a regex
	 * metacharacter, so replaceAll matches them literally; for example, "a&#xA;b" becomes "ab".
	 */
	private String fix(String str) {
		str = str.replaceAll("&#xA;", "");
		str = str.replaceAll("&#xD;", "");
		return str;
	}
	
	
	/**
	 * Names over 64 characters are cut in steps. First the name is cut before the last "Tr=". If
	 * it is still too long, it is cut before the last "SourceType=". If it is still too long, it
	 * is cut to 64 characters. Because of index-1, the character just before each marker is
	 * dropped as well. For example, 60 characters followed by " Tr=abc" gives 67; "Tr=" sits at
	 * 61, so the first 60 characters are kept. Names of 64 characters or fewer are untouched.
	 */
	private void truncateDisplayNames(Resource bpelResource) {
		TreeIterator i = bpelResource.getAllContents();
		while ( i.hasNext() ) {
			Object node = i.next();
			if ( node instanceof DisplayName) {
				DisplayName d = (DisplayName) node;
				String s = d.getText();
				if( s.length()>64 ) {
					int index = s.lastIndexOf("Tr=");
					if( index>=0 ) {
						s = s.substring(0, index-1);
					}
					if( s.length()>64 ) {
						index = s.lastIndexOf("SourceType=");
						if( index>=0 ) {
							s = s.substring(0, index-1);
						}
						if( s.length()>64 ) {
							s = s.substring(0, 64);
						}
					}						
					d.setText(s);
				}
			}
		}
	}

	/**
	 * Repeats passes until a pass changes nothing. Each pass replaces or removes emptied switches
	 * and detaches empty sequences, cases, otherwises and scopes from their containers, so
	 * emptiness climbs one level per pass. After the loop, unnamed activities are given generated
	 * names.
	 */
	private void removeUnnecessaryNodes(Resource bpelResource) {
		
		// Limits the ProcessResolver rewrite to the first pass.
		boolean firstTime = true;
        // Starting at -1 forces the first pass to run even though nothing has been counted yet.
        int counter = -1;
        
        // repeat until a pass makes no more changes
        while (counter > 0 || counter == -1 ) {
        	// Reset for each pass; the loop ends after a pass that leaves it at 0.
        	counter = 0;
            
        	// Snapshots the tree before editing, so removals do not disturb the iterator. Nodes
        	// detached earlier in the same pass are still visited from this copy.
        	List copy = new ArrayList();
            TreeIterator i = bpelResource.getAllContents();
            while(i.hasNext()) {
            	copy.add(i.next());
    		}
            
            for ( int j = 0; j < copy.size(); j++ ) {
                Object node = copy.get(j);
                
                    if ( node instanceof Switch ) {
                        Switch switch_ = (Switch) node;
                        
                        // A switch with no cases left always takes its otherwise branch, so that
                        // branch's activity can stand in the switch's place.
                        if ( switch_.getCases().size() == 0 ) {
                            Object container = switch_.eContainer();
                            if ( container instanceof Sequence ) {
                                Sequence sequence = (Sequence) container;
                                int index = sequence.getActivities().indexOf(switch_);
                                
                                // An otherwise whose activity was removed in an earlier pass leaves
                                // nothing to put in the switch's place.
                                if ( switch_.getOtherwise() != null && switch_.getOtherwise().getActivity() != null ) {
                                    Activity newActivity = switch_.getOtherwise().getActivity();
                                    sequence.getActivities().set(index, newActivity);
                                }
                                else {
                                    sequence.getActivities().remove(switch_);
                                }
                                counter++;
                            }
                            else if ( container instanceof Scope ) {
                                Scope scope = (Scope) container;
                                if ( switch_.getOtherwise() != null ) {
                                    Activity newActivity = switch_.getOtherwise().getActivity();
                                    scope.setActivity(newActivity);
                                }
                                else {
                                    scope.setActivity(null);
                                }
                                counter++;
                            }
                        }
                    }
                    else if ( node instanceof Sequence ) {
                        Sequence sequence_ = (Sequence) node;
                        if ( sequence_.getActivities().size() == 0 ) {
                            Object container = sequence_.eContainer();
                            if ( container instanceof Sequence ) {
                                Sequence sequence = (Sequence) container;
                                sequence.getActivities().remove(sequence_);
                                counter++;
                            }
                            else if ( container instanceof Case ) {
                                Case case_ = (Case) container;
                                case_.setActivity(null);
                                counter++;
                            }
                            else if ( container instanceof Otherwise ) {
                                Otherwise otherwise = (Otherwise) container;
                                otherwise.setActivity(null);
                                counter++;
                            }
                            else if ( container instanceof Scope ) {
                                Scope scope = (Scope) container;
                                scope.setActivity(null);
                                counter++;
                            }
                        } 
                    }
                    else if ( node instanceof Case ) {
                        Case case_ = (Case) node;
                        if ( case_.getActivity() == null ) {
                            Object container = case_.eContainer();
                            if ( container instanceof Switch ) {
                                Switch switch_ = (Switch) container;
                                switch_.getCases().remove(case_);
                                counter++;
                            }
                            // The condition is cleared, and the counter rises so that another pass
                            // runs.
                            case_.setCondition(null);
                            counter++;
                        }
                    }
                    else if ( node instanceof Otherwise ) {
                        Otherwise otherwise = (Otherwise) node;
                        if ( otherwise.getActivity() == null ) {
                            // Casts the container straight to Switch, so an otherwise is expected
                            // to sit only inside a switch.
                            Switch switch_ = (Switch) otherwise.eContainer();
                            switch_.setOtherwise(null);
                            counter++;
                        }
                    }
                    else if ( node instanceof Scope ) {
                        Scope scope = (Scope) node;
                        if ( scope.getActivity() == null ) {
                            Object container = scope.eContainer();
                            if ( container instanceof Sequence ) {
                                Sequence sequence = (Sequence) container;
                                sequence.getActivities().remove(scope);
                                counter++;
                            }
                            else if ( container instanceof OnMessage ) {
                                OnMessage onmessage = (OnMessage) container;
                                onmessage.setActivity(null);
                                counter++;
                            }
                        }
                    }
                    else if ( node instanceof OnMessage ) {
                        OnMessage onMessage = (OnMessage) node;
                        // A pick branch with no activity is removed. This change does not raise
                        // the counter, so on its own it does not force another pass.
                        if ( onMessage.getActivity() == null ) {
                        	Pick pick = (Pick) onMessage.eContainer();
                            pick.getMessages().remove(onMessage);
                        }
                    }
                    else if ( firstTime && node instanceof ProcessResolver ) {
                        ProcessResolver processResolver = (ProcessResolver) node;     
                        // keep only the local part of the process template name
                        QName qName = (QName) processResolver.getProcessTemplateName();
                        String name = qName.getLocalPart();
                        qName = new QName(name);
                        processResolver.setProcessTemplateName(qName);
                    }
            }

            firstTime = false;
        } 
        
        // give unnamed activities a generated name
        int i = 0;
        TreeIterator t = bpelResource.getAllContents();
        while(t.hasNext()) {
        	Object node = t.next();    		
        	if ( node instanceof Activity ) {
        		Activity a = (Activity) node;
        		if ( a.getName() == null ) {
        			a.setName("activity" + i);
			}
			}
        	i++;
		}
	}
}
