/*
 * Runs DeployCommand and the translator helpers against projects imported into a host workspace
 * that Host.start brings up once for the class. Each test imports the project under its own name,
 * so outputs and markers written by one test never reach another. The deploy helper calls execute
 * directly on one SACL file with a fresh full-build CommandContext, and delta supplies a fake
 * IResourceDelta for it. Tests of the helpers load Billing.sacl into a new ResourceSetImpl through
 * ResourceUtil. The BSMXSLHelper test must set the translator's thread-local context before its
 * calls and clear it afterwards.
 */
package com.ibm.wbis.statemachine.deployment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.etools.wsdl.Definition;
import com.ibm.etools.wsdl.PortType;
import com.ibm.etools.wsdl.WSDLFactory;
import com.ibm.etools.wsdl.util.WSDLResourceImpl;
import com.ibm.wbis.statemachine.ResourceUtil;
import com.ibm.wbis.statemachine.StateMachineDeploymentUnit;
import com.ibm.wbis.statemachine.StateMachinePlugin;
import com.ibm.wbis.statemachine.deployment.helpers.ObjectResolverUtil;
import com.ibm.wbit.ae.sacl.Invoke;
import com.ibm.wbit.ae.sacl.SACLRoot;
import com.ibm.wbit.bpel.FaultHandler;

import ide.host.CommandContext;
import ide.host.Host;

/**
 * DeployCommand as the host runs it, through BaseStateMachineCommand, on the example project; and the
 * older translator classes, which the command no longer reaches, called directly on a small billing
 * project (src/test/resources/billing).
 */
public class DeployCommandTest {
	/**
	 * Project-relative names of the three files a deployment of OrderProcess.sacl writes beside
	 * it; index 0 is the BPEL file, and the first two are the ones errorMarkerDeletesTheOldOutputs
	 * creates in advance.
	 */
	static final String[] OUTPUTS = { "OrderProcess.bpel", "OrderProcessArtifact.wsdl", "OrderProcess_bpel.mon" };

	@BeforeClass
	public static void start() throws Exception {
		Host.start();
	}

	/**
	 * Imports a new copy of the shared example under the given name, so two tests with different
	 * names get separate projects.
	 */
	static IProject example(String name) throws Exception {
		return Host.importProject(name, new File("../examples/statemachine"));
	}

	static boolean deploy(IFile sacl, IResourceDelta delta) throws CoreException {
		// Returns what execute returns: the tests expect true for handled deltas, including a
		// removal, and false when an error marker blocks the file.
		return new DeployCommand().execute(sacl, delta, new CommandContext(IncrementalProjectBuilder.FULL_BUILD, null));
	}

	/**
	 * The handler answers getKind with kind and every other call with flags, so getFlags returns
	 * flags; it returns an Integer for every method, which fits only methods declared to return
	 * int.
	 */
	static IResourceDelta delta(int kind, int flags) {
		return (IResourceDelta) Proxy.newProxyInstance(IResourceDelta.class.getClassLoader(), new Class[] { IResourceDelta.class },
				(proxy, method, args) -> method.getName().equals("getKind") ? kind : flags);
	}

	@Test
	public void deployWritesTheOutputs() throws Exception {
		IProject project = example("deployed");
		project.getFile("BrokenOrder.sacl").delete(true, null); // it would fail
		// Host.deploy goes through the host for the whole project, unlike the deploy helper, which
		// calls execute on a single file.
		Host.deploy(project);
		for (int i = 0; i < OUTPUTS.length; i++) {
			assertTrue(OUTPUTS[i], project.getFile(OUTPUTS[i]).exists());
		}
	}

	@Test
	public void onlyAddedOrChangedContentsAreDeployed() throws Exception {
		IFile sacl = example("unchanged").getFile("OrderProcess.sacl");
		// CHANGED with only the MARKERS flag is a marker change, not a content change, yet execute
		// still returns true; the REMOVED delta then deletes the BPEL output, and CHANGED with
		// REPLACED counts as new content and writes it again.
		assertTrue(deploy(sacl, delta(IResourceDelta.CHANGED, IResourceDelta.MARKERS)));
		assertTrue(deploy(sacl, delta(IResourceDelta.REMOVED, 0)));
		assertFalse(sacl.getProject().getFile(OUTPUTS[0]).exists());
		assertTrue(deploy(sacl, delta(IResourceDelta.CHANGED, IResourceDelta.REPLACED)));
		assertTrue(sacl.getProject().getFile(OUTPUTS[0]).exists());
	}

	@Test
	public void errorMarkerDeletesTheOldOutputs() throws Exception {
		IProject project = example("marked");
		for (int i = 0; i < 2; i++) {
			project.getFile(OUTPUTS[i]).create(new ByteArrayInputStream("old".getBytes()), true, null);
		}
		IFile sacl = project.getFile("OrderProcess.sacl");
		// A validation marker of error severity is enough for execute to return false and to
		// delete the two outputs that were created with content "old".
		sacl.createMarker(StateMachinePlugin.VALIDATION_PROBLEM_MARKER_ID).setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
		assertFalse(deploy(sacl, null));
		for (int i = 0; i < 2; i++) {
			assertFalse(OUTPUTS[i], project.getFile(OUTPUTS[i]).exists());
		}
	}

	@Test
	public void failedTranslationMarksTheFileAndRethrows() throws Exception {
		IFile sacl = example("failed").getFile("Unresolved.sacl");
		// The SACL content comes from a test resource that cannot be translated, so every
		// deployment of it throws.
		sacl.create(new FileInputStream("src/test/resources/Unresolved.sacl"), true, null);
		// the second deployment is tried again, not blocked by the first one's marker
		for (int i = 0; i < 2; i++) {
			// fail throws an AssertionError, which the CoreException catch does not catch, so a
			// deploy that returns normally fails the test.
			try {
				deploy(sacl, null);
				fail();
			} catch (CoreException e) {
				assertTrue(e.getMessage(), e.getMessage().startsWith("CWLDE3000E"));
			}
		}
		// DEPTH_ZERO with includeSubtypes false counts only markers of exactly this type on the
		// file itself; two failed deployments must leave one marker, not two.
		IMarker[] markers = sacl.findMarkers(StateMachinePlugin.SACL_PROBLEM_MARKER_ID, false, IResource.DEPTH_ZERO);
		assertEquals(1, markers.length);
		assertEquals("The state machine could not be deployed. See the workspace log for details.", markers[0].getAttribute(IMarker.MESSAGE));
		// The default 0 is returned when the attribute is missing; it differs from SEVERITY_ERROR,
		// so a marker without severity fails here.
		assertEquals(IMarker.SEVERITY_ERROR, markers[0].getAttribute(IMarker.SEVERITY, 0));
	}

	static IProject billing(String name) throws Exception {
		return Host.importProject(name, new File("src/test/resources/billing"));
	}

	static Resource sacl(IProject project) {
		// Each call uses a new resource set, so every test works on its own loaded copy of the
		// model.
		return ResourceUtil.getEMFResource(new ResourceSetImpl(), project.getFile("Billing.sacl"));
	}

	/** Sets the translator's per-thread context, as translate does while the stylesheet runs. */
	static void context(BSMDeploymentContext context) throws Exception {
		// The field is private and static (hence get(null)); it holds a ThreadLocal, so the
		// context set here is seen only on the test's own thread.
		Field field = BPELTranslator.class.getDeclaredField("threadLocalContext");
		field.setAccessible(true);
		((ThreadLocal) field.get(null)).set(context);
	}

	@Test
	public void postProcessingDropsASwitchLeftWithNothing() throws Exception {
		// the switch loses its case, and its otherwise its empty sequence, in the same pass
		IProject project = billing("pruned");
		IFile bpel = project.getFile("Billing.bpel");
		// The unit needs a command context because getSACLObject loads the SACL file through the
		// context's resource set; the BPEL file is set by hand, since no translation runs here.
		StateMachineDeploymentUnit unit = new StateMachineDeploymentUnit(project.getFile("Billing.sacl"));
		unit.setCommandContext(new CommandContext(IncrementalProjectBuilder.FULL_BUILD, null));
		unit.setBpelResource(bpel);
		new BPELPostProcessor().postProcess(unit);
		// Reads the file from disk as UTF-8, so the assertions check what postProcess saved, not a
		// model in memory.
		String text = new String(Files.readAllBytes(bpel.getLocation().toFile().toPath()), "UTF-8");
		assertTrue(text, text.contains("\"first\""));
		assertFalse(text, text.contains("switch"));
	}

	@Test
	public void faultHandlerCatchesEachFaultOfTheInvokedOperation() throws Exception {
		Invoke invoke = null;
		// getAllContents walks the tree in document order; any non-Invoke sets invoke back to
		// null, so the loop stops at the first Invoke or at the end.
		for (Iterator i = sacl(billing("handled")).getAllContents(); invoke == null && i.hasNext();) {
			Object o = i.next();
			invoke = o instanceof Invoke ? (Invoke) o : null;
		}
		// Exactly one child is expected, a catch whose faultVariable, read through EMF's
		// reflective API by feature name, is "declined".
		FaultHandler handler = BPELUtility.createFaultHandler(null, "log(VARIABLE);", invoke);
		assertEquals(1, handler.eContents().size());
		EObject catchfault = (EObject) handler.eContents().get(0);
		assertEquals("declined", catchfault.eGet(catchfault.eClass().getEStructuralFeature("faultVariable")));
	}

	@Test
	public void bsmFaultMayHaveAPartDeclaredByType() throws Exception {
		// The map binds the prefix bill; the helper resolves "bill:BillingPT.charge" (prefix, port
		// type, operation) through it and answers the fault QName with the same prefix.
		Map nsmap = new HashMap();
		nsmap.put("bill", "http://example.org/billing");
		context(new BSMDeploymentContext(sacl(billing("typed")), nsmap));
		try {
			BSMXSLHelper helper = new BSMXSLHelper();
			assertTrue(helper.hasBSMFault("bill:BillingPT.charge"));
			assertEquals("bill:declined", helper.getBSMFaultQName("bill:BillingPT.charge"));
		} finally {
			// Clearing in finally keeps the context from leaking into later tests on this thread,
			// even when an assertion fails.
			context(null);
		}
	}

	@Test
	public void wsdlWildcardSelectsThePortTypes() throws Exception {
		SACLRoot root = (SACLRoot) sacl(billing("selected")).getContents().get(0);
		// The pattern must select exactly one object from the state machine definition, the
		// BillingPT port type.
		List list = new ObjectResolverUtil("*/wsdl:", null).select(root.getStateMachineDefinition());
		assertEquals(1, list.size());
		assertEquals("BillingPT", ((PortType) list.get(0)).getQName().getLocalPart());
	}

	@Test
	public void generatedPrefixSkipsOneAlreadyTaken() {
		WSDLResourceImpl wsdl = new WSDLResourceImpl(URI.createURI("Target.wsdl"));
		Definition definition = WSDLFactory.eINSTANCE.createDefinition();
		wsdl.getContents().add(definition);
		definition.addNamespace("ns1", "urn:taken");
		// ns1 is already bound to urn:taken, so the prefix generated for urn:added must skip it:
		// ns2 comes out, and ns1 keeps its namespace.
		NamespaceUtil.addNamespaceReference(null, "urn:added", null, wsdl);
		assertEquals("urn:taken", definition.getNamespace("ns1"));
		assertEquals("ns2", definition.getPrefix("urn:added"));
	}
}
