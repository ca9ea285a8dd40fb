/*
 * Resolves a state machine definition from a qualified name and a context through the Resolver,
 * then finds one named element inside it from a string of the form "Kind:/Name". resolve first
 * gets the definition through getStateMachineDefinition, which passes the shared nested reference
 * resolver to Resolver; that reference resolver accepts a resource only when its root definition
 * matches the requested namespace and local name. resolve then splits the element string and,
 * based on the kind, calls getState or getTransition. Both search the main state machine first and
 * then each composite state machine in list order, and both return the first name match. Every
 * failure path returns null, most of them after a trace message through the plugin's logTrace.
 */
package com.ibm.wbis.statemachine;

import com.ibm.wbit.ae.sacl.FinalState;
import com.ibm.wbit.ae.sacl.GenericState;
import com.ibm.wbit.ae.sacl.InitialState;
import com.ibm.wbit.ae.sacl.SACLRoot;
import com.ibm.wbit.ae.sacl.State;
import com.ibm.wbit.ae.sacl.StateMachine;
import com.ibm.wbit.ae.sacl.StateMachineDefinition;
import com.ibm.wbit.ae.sacl.TerminateState;
import com.ibm.wbit.ae.sacl.Transition;
import com.ibm.wbit.model.resolver.Resolver;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * Holds no instance state; the only shared value is the static saclResolver, which every lookup
 * passes to the Resolver.
 */
public class SACLResolverUtil {

	public static final String COPYRIGHT =
		   "(C) Copyright IBM Corporation 2005, 2009.";
	
	/**
	 * Artifact type that SACLReferenceResolver reports from getArtifactType.
	 */
	public static final String SACL_ALTYPE = "sacl"; //$NON-NLS-1$

	
	/**
	 * A null qname returns null before any Resolver is created. Otherwise the result is cast, so
	 * it relies on saclResolver returning either a StateMachineDefinition or null.
	 */
	public static final StateMachineDefinition getStateMachineDefinition(Object qname, Object context) {

		if (qname==null) {
			StateMachinePlugin.getDefault().logTrace("SACLResolverUtil","getStateMachineDefinition", "SACLResolverUtil.getStateMachineDefintion was passed null"); //$NON-NLS-1$
			return null;
		}

		Resolver resolver = Resolver.getResolver(context);
		return (StateMachineDefinition)resolver.resolve(qname, saclResolver);
	    
	}

	
	/**
	 * Resolves the SACL element specified by <code>fullElement,</code> which
	 * has the form <code>SACLTYPE:/ElementName</code>, e.g. <code>"State:/MoveInProcess"</code>.
	 * <code>qName</code> refers to the state machine, and <code>context</code> provides
	 * necessary context for Resolver
	 * @param qName identifies the state machine
	 * @param context The context <code>Object</code> for the <code>Resolver</code>
	 * @param fullElement <code>String</code> representation for the desired element
	 * @return The resolved element or <code>null</code> if unresolved
	 */
	public static EObject resolve(Object qName, Object context, String fullElement) {

		// The BEGIN trace is written before the null check, so a call with a null qName still logs
		// it.
		StateMachinePlugin.getDefault().logTrace("SACLResolverUtil", "resolve", "BEGIN SACLResolverUtil.resolve: " + fullElement); //$NON-NLS-1$ //$NON-NLS-2$
		
		// Unlike getStateMachineDefinition, this null path writes no trace of its own.
		if (qName == null) {
			return null;
		}

		StateMachinePlugin.getDefault().logTrace("SACLResolverUtil", "resolve", "     qName = " + qName); //$NON-NLS-1$ //$NON-NLS-2$
		
		// Any mismatch in namespace or name inside the reference resolver reaches this point as
		// null.
		StateMachineDefinition smd = getStateMachineDefinition(qName, context);
		if (smd==null) {
			return null;
		}
		
		// fullElement must be non-null, because indexOf on null throws NullPointerException. Only
		// the first ":/" splits the string, so "State:/MoveInProcess" gives colonPos 5, kind
		// "State" and name "MoveInProcess".
		int colonPos = fullElement.indexOf(":/"); //$NON-NLS-1$
		String elementKind = null;
		String elementName = null;
		if (colonPos != -1) {
			elementKind = fullElement.substring(0,colonPos);
			// Once ":/" has been found, the string is at least colonPos + 2 long. So "State:/"
			// produces an empty name, which then simply fails to match.
			if (fullElement.length() >= colonPos + 2) {
				elementName = fullElement.substring(colonPos + 2);
				// Kind names are compared exactly and case-sensitively; "state:/X" falls through
				// to the unsupported branch.
				if (elementKind.equals("StateMachineDefinition")) { //$NON-NLS-1$
					if (elementName.equals(smd.getName())) {
						return smd;
					} else {
						StateMachinePlugin.getDefault().logTrace("SACLResolverUtil", "resolve", "     StateMachineDefinition name doesn't match"); //$NON-NLS-1$
						return null;
					}
				}
				else if (elementKind.equals("State")) { //$NON-NLS-1$
					return getState(smd, elementName);
				}
				else if (elementKind.equals("Transition")) { //$NON-NLS-1$
					return getTransition(smd, elementName);
				}
				else if (elementKind.equals("Guard")) { //$NON-NLS-1$
					// For Guard, Action and Timer, the text after ":/" names the owning
					// transition, not the guard, action or timer.
					Transition transition = getTransition(smd, elementName);
					if (transition==null) {
						StateMachinePlugin.getDefault().logTrace("SACLResolverUtil", "resolve", "     Guard's transition doesn't exist"); //$NON-NLS-1$
						return null;
					} else {
						return transition.getGuard();
					}
				}
				else if (elementKind.equals("Action")) { //$NON-NLS-1$
					Transition transition = getTransition(smd, elementName);
					if (transition==null) {
						StateMachinePlugin.getDefault().logTrace("SACLResolverUtil", "resolve", "     Action's transition doesn't exist"); //$NON-NLS-1$
						return null;
					} else {
						return transition.getAction();
					}
				}
				else if (elementKind.equals("EntryAction")) { //$NON-NLS-1$
					// For EntryAction and ExitAction, the text after ":/" names the owning state.
					GenericState state = getState(smd,elementName);
					if (state==null) {
						StateMachinePlugin.getDefault().logTrace("SACLResolverUtil", "resolve", "     EntryAction's state doesn't exist"); //$NON-NLS-1$
						return null;
					} else {
						// A state that is none of the four checked subtypes leaves this chain and
						// reaches the trace and null return at the end of the branch.
						if (state instanceof State) {
							return ((State) state).getEntry();
						}
						else if (state instanceof InitialState) {
							return null;
						}
						else if (state instanceof FinalState) {
							return ((FinalState) state).getEntry();
						}
						else if (state instanceof TerminateState) {
							return ((TerminateState) state).getEntry();
						}
					}
				}
				else if (elementKind.equals("ExitAction")) { //$NON-NLS-1$
					GenericState state = getState(smd,elementName);
					if (state==null) {
						StateMachinePlugin.getDefault().logTrace("SACLResolverUtil", "resolve", "     ExitAction's state doesn't exist"); //$NON-NLS-1$
						return null;
					} else {
						// Of the four state kinds checked, only State yields an exit action; the
						// others return null.
						if (state instanceof State) {
							return ((State) state).getExit();
						}
						else if (state instanceof InitialState) {
							return null;
						}
						else if (state instanceof FinalState) {
							return null;
						}
						else if (state instanceof TerminateState) {
							return null;
						}
					}
				}
				else if (elementKind.equals("Timer")) { //$NON-NLS-1$
					Transition transition = getTransition(smd, elementName);
					if (transition==null) {
						StateMachinePlugin.getDefault().logTrace("SACLResolverUtil", "resolve", "     Timer's transition doesn't exist"); //$NON-NLS-1$
						return null;
					}
					else {
						// When a transition has both an expiration and a duration, the expiration
						// is returned.
						if (transition.getExpiration()!=null) {
							return transition.getExpiration();
						}
						else if (transition.getDuration()!=null) {
							return transition.getDuration();
						}
						else
						{
							StateMachinePlugin.getDefault().logTrace("SACLResolverUtil", "resolve", "     Transition doesn't have a timer"); //$NON-NLS-1$
							return null;
						}
					}
				}
				else {
					StateMachinePlugin.getDefault().logTrace("SACLResolverUtil", "resolve", "     Not a supported element"); //$NON-NLS-1$
					return null;
				}

				// we should never get this far
				StateMachinePlugin.getDefault().logTrace("SACLResolverUtil", "resolve", "    This should not be reached"); //$NON-NLS-1$
				// Reached only when an EntryAction or ExitAction state is a GenericState of none
				// of the four checked subtypes.
				return null;

			}
			else { // could not parse element string
				StateMachinePlugin.getDefault().logTrace("SACLResolverUtil", "resolve", "     could not parse element string"); //$NON-NLS-1$
				return null;
			}
		}
		else { // element string does not have a ':/'
			StateMachinePlugin.getDefault().logTrace("SACLResolverUtil", "resolve", "     element string does not have a ':/'"); //$NON-NLS-1$
			return null;
		}
	}
	
	/**
	 * One stateless instance serves every call, so sharing it across lookups keeps no per-call
	 * data.
	 */
	private static final Resolver.ReferenceResolver saclResolver = new SACLReferenceResolver();
	
	private static class SACLReferenceResolver implements Resolver.ReferenceResolver {
	
		/**
		 * Looks only at the first content object of the resource. Because EList is a
		 * java.util.List, empty contents make get(0) throw IndexOutOfBoundsException. A root that
		 * is not a SACLRoot yields null.
		 */
		public Object resolve(Resource resource, String namespaceURI, String localPart) {
			Object eObj = resource.getContents().get(0);

			StateMachineDefinition sacl = null;
			
			if (eObj instanceof SACLRoot) {
				sacl = ((SACLRoot)eObj).getStateMachineDefinition();
				
				String curTNS = sacl.getTargetNamespace();
				// Two nulls count as a match, but null never matches a non-null value. A
				// definition with no target namespace therefore rejects a request for namespace
				// "".
				if (curTNS==null) {
					if (namespaceURI!=null) {
						return null;
					}
				} else {
					if (!curTNS.equals(namespaceURI)) {
						return null;
					}
				}
				// Applies the same null-aware equality to the definition name and the requested
				// local part.
				String curName = sacl.getName();
				if (curName==null) {
					if (localPart!=null) {
						return null;
					}
				} else {
					if (!curName.equals(localPart)) {
						return null;
					}
				}
			}

			// Non-null only when the root was a SACLRoot and both the namespace and the name
			// checks passed.
			return sacl;
		}
	
		public String getArtifactType() {
			return SACL_ALTYPE;
		}
	
	}	

	// First searches the main state machine, then the composite
	// state machines
	private static Transition getTransition(StateMachineDefinition smd, String transitionName) {

		StateMachinePlugin.getDefault().logTrace("SACLResolverUtil", "getTransition", "BEGIN SACLResolverUtil.getTransition: transition name = " + transitionName); //$NON-NLS-1$
		
		// see if transition can be found in main state machine
		Transition t = getTransitionFromStateMachine(smd.getMainStateMachine(),transitionName);
		// The first match wins, so a transition in the main machine hides any transition with the
		// same name in a composite machine.
		if (t != null) {
			StateMachinePlugin.getDefault().logTrace("SACLResolverUtil", "getTransition", "     Transition found in main state machine"); //$NON-NLS-1$
			return t;
		}
		else {
			// see if transition can be found in composite state machine
			EList compositeStateMachines = smd.getCompositeStateMachines();
			// Composite machines are searched in list order. Each element is cast to StateMachine,
			// so any other type would throw ClassCastException.
			for (int i=0; i < compositeStateMachines.size(); i++) {
				t = getTransitionFromStateMachine((StateMachine)compositeStateMachines.get(i), transitionName);
				if (t != null) {
					StateMachinePlugin.getDefault().logTrace("SACLResolverUtil", "getTransition", "     Transition found in composite state machine"); //$NON-NLS-1$
					return t;
				}
			}
			// indicate to calling method/process that transition was not found
			StateMachinePlugin.getDefault().logTrace("SACLResolverUtil", "getTransition", "     Transition was not found"); //$NON-NLS-1$
			// The END trace is written only on a miss; a successful lookup returns earlier without
			// it.
			StateMachinePlugin.getDefault().logTrace("SACLResolverUtil", "getTransition", "END SACLResolverUtil.getTransition: transition name = " + transitionName); //$NON-NLS-1$
			return null;
		}
	}

	private static Transition getTransitionFromStateMachine(StateMachine stateMachine, String transitionName) {
		
		StateMachinePlugin.getDefault().logTrace("SACLResolverUtil", "getTransitionFromStateMachine", "BEGIN SACLResolverUtil.getTransitionFromStateMachine: transition name = " + transitionName); //$NON-NLS-1$
		
		// check for all transitions in stateMachine for name
		if (stateMachine==null) {
				return null;
		}
		EList transitions = stateMachine.getTransitions();
		for (int i = 0; i < transitions.size(); i++) {
			Transition curTransition = (Transition)transitions.get(i);

			String curTransitionName = curTransition.getName();
			// Transitions with a null name are skipped, and a null transitionName never matches,
			// because equals(null) is false.
			if (( curTransitionName!= null) && ( curTransitionName.equals(transitionName))) {
				return curTransition;
			}
		}
		// indicate to calling method/process that transition was not found
		StateMachinePlugin.getDefault().logTrace("SACLResolverUtil", "getTransitionFromStateMachine", "     Transition was not found"); //$NON-NLS-1$
		StateMachinePlugin.getDefault().logTrace("SACLResolverUtil", "getTransitionFromStateMachine", "END SACLResolverUtil.getTransitionFromStateMachine: transision name = " + transitionName); //$NON-NLS-1$
		return null;
	}

	
	// First searches the main state machine, then the composite
	// state machines
	private static GenericState getState(StateMachineDefinition smd, String stateName) {

		StateMachinePlugin.getDefault().logTrace("SACLResolverUtil", "getState", "BEGIN SACLResolverUtil.getState: state name = " + stateName); //$NON-NLS-1$
		
		// see if state can be found in main state machine
		GenericState s = getStateFromStateMachine(smd.getMainStateMachine(),stateName);
		// As in getTransition, a state found in the main machine hides states with the same name
		// in composite machines.
		if (s != null) {
			StateMachinePlugin.getDefault().logTrace("SACLResolverUtil", "getState", "     State found in main state machine"); //$NON-NLS-1$
			return s;
		}
		else {
			// see if state can be found in composite state machine
			EList compositeStateMachines = smd.getCompositeStateMachines();
			// Searches each composite machine in list order, using the same casting rule as
			// getTransition.
			for (int i=0; i < compositeStateMachines.size(); i++) {
				s = getStateFromStateMachine((StateMachine)compositeStateMachines.get(i), stateName);
				if (s != null) {
					StateMachinePlugin.getDefault().logTrace("SACLResolverUtil", "getState", "     State found in composite state machine"); //$NON-NLS-1$
					return s;
				}
			}
			// indicate to calling method/process that state was not found
			StateMachinePlugin.getDefault().logTrace("SACLResolverUtil", "getState", "     State was not found"); //$NON-NLS-1$
			StateMachinePlugin.getDefault().logTrace("SACLResolverUtil", "getState", "END SACLResolverUtil.getState: state name = " + stateName); //$NON-NLS-1$
			return null;
		}
	}

	private static GenericState getStateFromStateMachine(StateMachine stateMachine, String stateName) {

		StateMachinePlugin.getDefault().logTrace("SACLResolverUtil", "getStateFromStateMachine", "BEGIN SACLResolverUtil.getStateFromStateMachine: state name = " + stateName); //$NON-NLS-1$
		
		// Unlike getTransitionFromStateMachine, a null machine skips the search but still writes
		// the "not found" traces below.
		if (stateMachine != null) {
			
			EList states = stateMachine.getStates();
			// Search order is regular states, then the initial state, then composite states, final
			// states and terminate states. When names repeat across these groups, the earliest
			// group wins.
			for (int i = 0; i < states.size(); i++) {
				GenericState curState = (GenericState)states.get(i);
	
				String curStateName = curState.getName();
				if (( curStateName!= null) && ( curStateName.equals(stateName))) {
					return curState;
				}
				
			}
			// The initial state is held on its own rather than in a list, so it is checked
			// separately and may be absent.
			GenericState curState = stateMachine.getInitialState();
			if (curState != null) {
				String curStateName = curState.getName();
				if (( curStateName!= null) && ( curStateName.equals(stateName))) {
					return curState;
				}				
			}
			EList compositeStates = stateMachine.getCompositeStates();
			for (int i = 0; i < compositeStates.size(); i++) {
				// Reuses curState from the initial-state check; the cast assumes every list holds
				// GenericState instances.
				curState = (GenericState)compositeStates.get(i);

				String curStateName = curState.getName();
				if (( curStateName!= null) && ( curStateName.equals(stateName))) {
					return curState;
				}

			}
			EList finalStates = stateMachine.getFinalStates();
			for (int i = 0; i < finalStates.size(); i++) {
				curState = (GenericState)finalStates.get(i);

				String curStateName = curState.getName();
				if (( curStateName!= null) && ( curStateName.equals(stateName))) {
					return curState;
				}
				
			}
			EList terminateStates = stateMachine.getTerminateStates();
			for (int i = 0; i < terminateStates.size(); i++) {
				curState = (GenericState)terminateStates.get(i);

				String curStateName = curState.getName();
				if (( curStateName!= null) && ( curStateName.equals(stateName))) {
					return curState;
				}
				
			}
		}
		// indicate to calling method/process that state was not found
		StateMachinePlugin.getDefault().logTrace("SACLResolverUtil", "getStateFromStateMachine", "     State was not found"); //$NON-NLS-1$
		StateMachinePlugin.getDefault().logTrace("SACLResolverUtil", "getStateFromStateMachine", "END SACLResolverUtil.getStateFromStateMachine: state name = " + stateName); //$NON-NLS-1$
		// A null result tells getState to go on to the next composite machine.
		return null;
	}
	
}
