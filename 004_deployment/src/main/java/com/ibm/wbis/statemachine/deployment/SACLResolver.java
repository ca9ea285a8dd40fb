package com.ibm.wbis.statemachine.deployment;

import com.ibm.wbit.ae.sacl.CompositeState;
import com.ibm.wbit.ae.sacl.CompositeStateMachine;
import com.ibm.wbit.ae.sacl.Duration;
import com.ibm.wbit.ae.sacl.GenericState;
import com.ibm.wbit.ae.sacl.Operation;
import com.ibm.wbit.ae.sacl.Property;
import com.ibm.wbit.ae.sacl.PropertyAlias;
import com.ibm.wbit.ae.sacl.StateMachine;
import com.ibm.wbit.ae.sacl.StateMachineDefinition;
import com.ibm.wbit.ae.sacl.Transition;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.wst.wsdl.PortType;

/**
 * Resolves SACL Definitions
 */
public class SACLResolver {

    public static final String COPYRIGHT = "(C) Copyright Example Vendor 2003, 2006."; //$NON-NLS-1$

    /**
     * @param definition
     * @return A list of durations in the given SACL StateMachineDefinition.
     */
    public static List getDurations(StateMachineDefinition definition) {
        List results = new ArrayList();

        // eAllContents walks every descendant of the definition, so durations nested inside
        // composite state machines are collected too, in tree order.
        for (TreeIterator iter = definition.eAllContents(); iter.hasNext();) {
            EObject element = (EObject) iter.next();
            if (element instanceof Duration) {
                results.add(element);
            }
        }
        return results;
    }

    /**
     * 
     * @param state
     * @return The first transition originating from a given SACL GenericState. Returns <code>null</code> if no transition originates from the state.
     */
    public static Transition getTransitionFrom(GenericState state) {
        // The state's container must be a StateMachine; a state held by any other kind of parent
        // makes this cast throw ClassCastException.
        StateMachine stateMachine = (StateMachine) state.eContainer();

        List transitions = stateMachine.getTransitions();

        for (int i = 0; i < transitions.size(); i++) {
            Transition transition = (Transition) transitions.get(i);

            // Matching is by state name, not identity, so a same-named state in another machine
            // would also match if its transitions were in this list.
            if (transition.getSourceState().getName().equals(state.getName())) {
                return transition;
            }
        }
        // Callers must handle null here; getTransitionsFrom returns an empty list instead.
        return null;
    }

    /**
     * 
     * @param definition
     * @param statename
     * @param event
     * @return List of transitions from a given state executed by a given SACL event.
     */
    public static List getTransitionsFromStateAndEvent(StateMachineDefinition definition, String statename,
            String event) {
        List results = new ArrayList();

        // Filtering by event first and then by source name keeps the result in the order of the
        // whole definition, including transitions in composite machines.
        List transitions = getTransitionsForEvent(definition, event);

        for (int i = 0; i < transitions.size(); i++) {
            Transition transition = (Transition) transitions.get(i);
            // Source states are compared by name only, so same-named states in different machines
            // are not told apart.
            if (transition.getSourceState().getName().equals(statename)) {
                results.add(transition);
            }
        }
        return results;
    }

    /**
     * 
     * @param definition
     * @param eventName
     * @return List of transitions executed by a given SACL event.
     */
    public static List getTransitionsForEvent(StateMachineDefinition definition, String eventName) {
        List results = new ArrayList();

        List allTransitions = getAllTransitions(definition);

        for (int i = 0; i < allTransitions.size(); i++) {
            Transition transition = (Transition) allTransitions.get(i);

            // Transitions without an operation, such as automatic ones, are skipped rather than
            // matched against the event name.
            if ((transition.getOperation() != null) && (transition.getOperation().getName().equals(eventName))) {
                results.add(transition);
            }
        }
        return results;
    }

    /**
     * 
     * @param definition
     * @return List of all transitions in given SACL StateMachineDefinition
     */
    public static List getAllTransitions(StateMachineDefinition definition) {
        List results = new ArrayList();

        // Walks the whole containment tree, so transitions of the main machine and of every
        // composite machine end up in one list.
        for (TreeIterator iter = definition.eAllContents(); iter.hasNext();) {
            EObject element = (EObject) iter.next();
            if (element instanceof Transition) {
                results.add(element);
            }
        }
        return results;
    }

    /**
     * 
     * @param state 
     * @return List of all automatic transitions from the specified state.
     */
    public static List getAutomaticTransitionFrom(GenericState state) {
        List results = new ArrayList();

        StateMachine stateMachine = (StateMachine) state.eContainer();
        List transitions = stateMachine.getTransitions();

        for (int i = 0; i < transitions.size(); i++) {
            Transition transition = (Transition) transitions.get(i);

            if (transition.getSourceState().getName().equals(state.getName())) {
                // Only transitions whose automatic element is set count as automatic; the list is
                // empty when none exist.
                if (transition.getAutomatic() != null) {
                    results.add(transition);
                }
            }
        }
        return results;
    }

    /**
     * 
     * @param state 
     * @return List of all transitions from the specified state.
     */
    public static List getTransitionsFrom(GenericState state) {
        List results = new ArrayList();

        // Only the transitions of the state's own machine are searched, not those of other
        // composite machines.
        StateMachine stateMachine = (StateMachine) state.eContainer();
        List transitions = stateMachine.getTransitions();

        for (int i = 0; i < transitions.size(); i++) {
            Transition transition = (Transition) transitions.get(i);

            if (transition.getSourceState().getName().equals(state.getName())) {
                results.add(transition);
            }
        }
        return results;
    }

    /**
     * @param definition
     * @return List of all initial states of composite state machines in the given SACL StateMachineDefinition
     */
    public static List getCompositeInitialStates(StateMachineDefinition definition) {
        List results = new ArrayList();

        List composites = definition.getCompositeStateMachines();

        for (int i = 0; i < composites.size(); i++) {
            CompositeStateMachine composite = (CompositeStateMachine) composites.get(i);
            // Adds exactly one entry per composite machine, which is null when that machine has no
            // initial state.
            results.add(composite.getInitialState());
        }
        return results;
    }

    /**
     * @param definition
     * @return  List of all final states of composite state machines in the given SACL StateMachineDefinition
     */
    public static List getCompositeFinalStates(StateMachineDefinition definition) {
        List results = new ArrayList();

        List composites = definition.getCompositeStateMachines();

        for (int i = 0; i < composites.size(); i++) {
            CompositeStateMachine composite = (CompositeStateMachine) composites.get(i);
            // Final states are flattened, so one composite machine may add zero, one or many
            // entries.
            results.addAll(composite.getFinalStates());
        }
        return results;
    }

    /**
     * @param definition
     * @return List of all states in the given SACL StateMachineDefinition
     */
    public static List getAllStates(StateMachineDefinition definition) {
        List results = new ArrayList();

        for (TreeIterator iter = definition.eAllContents(); iter.hasNext();) {
            EObject element = (EObject) iter.next();
            // Any GenericState counts, so initial, final, composite and plain states of every
            // machine are all included.
            if (element instanceof GenericState) {
                results.add(element);
            }
        }
        return results;
    }

    /**
     * @param definition
     * @return List of all operations in the given SACL StateMachineDefinition
     */
    public static List getAllOperations(StateMachineDefinition definition) {
        List results = new ArrayList();
        for (TreeIterator iter = definition.eAllContents(); iter.hasNext();) {
            EObject element = (EObject) iter.next();

            if (element instanceof Operation) {
                results.add(element);
            }
        }
        return results;
    }

    /**
     * 
     * @param portType
     * @param name
     * @return specified WSDL Operation from a given WSDL PortType
     */
    public static org.eclipse.wst.wsdl.Operation getOperation(PortType portType, String name) {
        List operations = portType.getOperations();

        for (int i = 0; i < operations.size(); i++) {
            org.eclipse.wst.wsdl.Operation operation = (org.eclipse.wst.wsdl.Operation) operations.get(i);

            // The first operation with a matching name wins; use getOperations to get every
            // operation of that name.
            if (operation.getName().equals(name)) {
                return operation;
            }
        }
        return null;
    }

    /**
     * 
     * @param portType
     * @param name
     * @return List of specified WSDL Operations from a given WSDL PortType
     */
    public static List getOperations(PortType portType, String name) {
        List results = new ArrayList();
        List operations = portType.getOperations();

        for (int i = 0; i < operations.size(); i++) {
            org.eclipse.wst.wsdl.Operation operation = (org.eclipse.wst.wsdl.Operation) operations.get(i);
            // Collects all name matches, so the result is empty when none match and can hold more
            // than one.
            if (operation.getName().equals(name)) {
                results.add(operation);
            }
        }
        return results;
    }

    /**
     * 
     * @param definition
     * @param saclproperty
     * @return List of all property aliases for given SACL Property in the given SACL StateMachineDefinition
     */
    public static List getPropertyAliases(StateMachineDefinition definition, Property saclproperty) {
        List results = new ArrayList();
        List aliases = definition.getPropertyAliases();
        for (int i = 0; i < aliases.size(); i++) {
            PropertyAlias alias = (PropertyAlias) aliases.get(i);
            // Properties are matched by name, not identity, so an alias to a different Property
            // object with the same name is still returned.
            if (alias.getProperty().getName().equals(saclproperty.getName())) {
                results.add(alias);
            }

        }
        return results;
    }

    /**
     * 
     * @param definition
     * @param durationName
     * @return Duration with given name from given SACL StateMachineDefinition
     */
    public static Duration getDurationByName(StateMachineDefinition definition, String durationName) {
        for (TreeIterator iter = definition.eAllContents(); iter.hasNext();) {
            EObject element = (EObject) iter.next();
            if (element instanceof Duration) {
                Duration d = (Duration) element;
                // Returns the first duration in tree order with this name; null means none was
                // found.
                if (d.getName().equals(durationName)) {
                    return d;
                }
            }
        }
        return null;
    }

    /**
     * 
     * @param definition
     * @param name
     * @return State with given name from given SACL StateMachineDefinition
     */
    public static final GenericState getState(StateMachineDefinition definition, String name) {
        // The main machine is searched before composites, so a name used in both resolves to the
        // main machine's state.
        GenericState state = getState(definition.getMainStateMachine(), name);
        if (state != null) {
            return state;
        }

        List composites = definition.getCompositeStateMachines();
        for (int i = 0; i < composites.size(); i++) {
            CompositeStateMachine csm = (CompositeStateMachine) composites.get(i);
            state = getState(csm, name);
            if (state != null) {
                return state;
            }
        }
        return null;
    }

    /**
     * 
     * @param machine
     * @param name
     * @return State with given name from given SACL StateMachine
     */
    public static final GenericState getState(StateMachine machine, String name) {
        // Search order is initial, plain, composite, then final states; the first name match wins.
        // A machine without an initial state is searched in its other states.
        if (machine.getInitialState() != null && machine.getInitialState().getName().equals(name)) {
            return machine.getInitialState();
        }

        List states = machine.getStates();
        for (int i = 0; i < states.size(); i++) {
            GenericState state = (GenericState) states.get(i);
            if (state.getName().equals(name)) {
                return state;
            }
        }

        states = machine.getCompositeStates();
        for (int i = 0; i < states.size(); i++) {
            GenericState state = (GenericState) states.get(i);
            if (state.getName().equals(name)) {
                return state;
            }
        }

        states = machine.getFinalStates();
        for (int i = 0; i < states.size(); i++) {
            GenericState state = (GenericState) states.get(i);
            if (state.getName().equals(name)) {
                return state;
            }
        }

        return null;
    }

    /**
     * 
     * @param state
     * @return CompositeStateMachine corresponding to the given SACL CompositeState
     */
    public static final CompositeStateMachine getCompositeStateMachine(CompositeState state) {
        // The state's container is assumed to be a StateMachine held directly by the definition,
        // or one of these casts throws.
        StateMachine sm = (StateMachine) state.eContainer();
        StateMachineDefinition definition = (StateMachineDefinition) sm.eContainer();
        List comps = definition.getCompositeStateMachines();
        for (int i = 0; i < comps.size(); i++) {
            CompositeStateMachine csm = (CompositeStateMachine) comps.get(i);
            // A composite state is tied to its machine only by having the same name.
            if (csm.getName().equals(state.getName())) {
                return csm;
            }
        }

        return null;
    }

    /**
     * @param portType
     * @param name
     * @return specified WSDL Operation from a given PortType of the older WSDL model
     */
    public static com.ibm.etools.wsdl.Operation getOperation(com.ibm.etools.wsdl.PortType portType, String name) {
        return (com.ibm.etools.wsdl.Operation) getOperation((PortType) portType, name);
    }
}
