/*
 * Starts the platform, imports the "resolver" project from the test resources, and asks
 * SACLResolverUtil for the Door definition and for elements named by strings of the form
 * "Kind:/name", with a resource of that project as the place to look from. The tests check what is
 * found by name or type, and expect null for an unknown kind, an unknown name, another definition,
 * or a string without the "Kind:/" form.
 */
package com.ibm.wbis.statemachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.xml.namespace.QName;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.wbit.ae.sacl.CompositeStateMachine;
import com.ibm.wbit.ae.sacl.Duration;
import com.ibm.wbit.ae.sacl.Expiration;
import com.ibm.wbit.ae.sacl.GenericState;
import com.ibm.wbit.ae.sacl.Method;
import com.ibm.wbit.ae.sacl.State;
import com.ibm.wbit.ae.sacl.StateMachineDefinition;
import com.ibm.wbit.ae.sacl.Transition;

import ide.host.Host;

/**
 * Resolves the state machine of a workspace project, and the elements inside it, through the
 * resolver of the running platform.
 */
public class SACLResolverUtilTest {
	/**
	 * Both the namespace and the local name must match: the same namespace with "Window", or
	 * "Door" in another namespace, finds nothing.
	 */
	private static final QName DOOR = new QName("http://example.org/door", "Door"); //$NON-NLS-1$ //$NON-NLS-2$

	/** A resource of the project, the context the resolver looks from. */
	private static Resource context;

	@BeforeClass
	public static void importProject() throws Exception {
		Host.start();
		Host.importProject("resolver", new File("src/test/resources/resolver")); //$NON-NLS-1$ //$NON-NLS-2$
		// createResource only makes a resource with this URI; it is not loaded here and serves as
		// the context.
		context = new ResourceSetImpl().createResource(URI.createPlatformResourceURI("/resolver/Context.sacl", true)); //$NON-NLS-1$
	}

	private static EObject resolve(String element) {
		return SACLResolverUtil.resolve(DOOR, context, element);
	}

	private static String name(EObject object) {
		// Only GenericState, Transition and Method are handled; any other result fails the final
		// cast, so use this only where the result is one of these.
		return object instanceof GenericState ? ((GenericState) object).getName()
				: object instanceof Transition ? ((Transition) object).getName() : ((Method) object).getName();
	}

	@Test
	public void findsTheDefinitionByQName() {
		StateMachineDefinition definition = SACLResolverUtil.getStateMachineDefinition(DOOR, context);
		assertEquals("Door", definition.getName()); //$NON-NLS-1$
		assertEquals(definition, resolve("StateMachineDefinition:/Door")); //$NON-NLS-1$
		assertNull(SACLResolverUtil.getStateMachineDefinition(new QName("http://example.org/door", "Window"), context)); //$NON-NLS-1$ //$NON-NLS-2$
		assertNull(SACLResolverUtil.getStateMachineDefinition(new QName("http://example.org/other", "Door"), context)); //$NON-NLS-1$ //$NON-NLS-2$
		// A null QName gives null rather than an exception.
		assertNull(SACLResolverUtil.getStateMachineDefinition(null, context));
	}

	@Test
	public void resolvesEachKindOfElement() {
		assertEquals("Closed", name(resolve("State:/Closed"))); //$NON-NLS-1$ //$NON-NLS-2$
		EObject swinging = resolve("State:/Swinging"); //$NON-NLS-1$
		// Swinging lies inside a composite state machine, so lookup reaches nested states too.
		assertTrue(swinging instanceof State && swinging.eContainer() instanceof CompositeStateMachine);
		assertEquals("Broken", name(resolve("State:/Broken"))); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("open", name(resolve("Transition:/open"))); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("swing", name(resolve("Transition:/swing"))); //$NON-NLS-1$ //$NON-NLS-2$
		// Guard and Action take the name of a transition and give its method; EntryAction and
		// ExitAction take the name of a state.
		assertEquals("mayOpen", name(resolve("Guard:/open"))); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("countOpening", name(resolve("Action:/open"))); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("closedEntry", name(resolve("EntryAction:/Closed"))); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("closedExit", name(resolve("ExitAction:/Closed"))); //$NON-NLS-1$ //$NON-NLS-2$
		// Timer takes a transition name and gives either a Duration or an Expiration.
		assertTrue(resolve("Timer:/remove") instanceof Duration); //$NON-NLS-1$
		assertTrue(resolve("Timer:/break") instanceof Expiration); //$NON-NLS-1$
	}

	@Test
	public void answersNullForWhatItDoesNotKnow() {
		// "Door" is not a known kind of element, even though "Closed" is a state.
		assertNull(resolve("Door:/Closed")); //$NON-NLS-1$
		assertNull(resolve("State:/Ajar")); //$NON-NLS-1$
		assertNull(resolve("StateMachineDefinition:/Window")); //$NON-NLS-1$
		// The transition "open" exists but has no timer.
		assertNull(resolve("Timer:/open")); //$NON-NLS-1$
		// Without the "Kind:/" form no lookup is made and null comes back.
		assertNull(resolve("Closed")); //$NON-NLS-1$
	}
}
