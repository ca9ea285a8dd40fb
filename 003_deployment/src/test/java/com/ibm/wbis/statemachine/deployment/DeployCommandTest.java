package com.ibm.wbis.statemachine.deployment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Proxy;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.wbis.statemachine.StateMachinePlugin;

import ide.host.CommandContext;
import ide.host.Host;

/** DeployCommand as the host runs it, through BaseStateMachineCommand, on the example project. */
public class DeployCommandTest {
	static final String[] OUTPUTS = { "OrderProcess.bpel", "OrderProcessArtifact.wsdl", "OrderProcess_bpel.mon" };

	@BeforeClass
	public static void start() throws Exception {
		Host.start();
	}

	static IProject example(String name) throws Exception {
		return Host.importProject(name, new File("../examples/statemachine"));
	}

	static boolean deploy(IFile sacl, IResourceDelta delta) throws CoreException {
		return new DeployCommand().execute(sacl, delta, new CommandContext(IncrementalProjectBuilder.FULL_BUILD, null));
	}

	static IResourceDelta delta(int kind, int flags) {
		return (IResourceDelta) Proxy.newProxyInstance(IResourceDelta.class.getClassLoader(), new Class[] { IResourceDelta.class },
				(proxy, method, args) -> method.getName().equals("getKind") ? kind : flags);
	}

	@Test
	public void deployWritesTheOutputs() throws Exception {
		IProject project = example("deployed");
		project.getFile("BrokenOrder.sacl").delete(true, null); // it would fail
		Host.deploy(project);
		for (int i = 0; i < OUTPUTS.length; i++) {
			assertTrue(OUTPUTS[i], project.getFile(OUTPUTS[i]).exists());
		}
	}

	@Test
	public void onlyAddedOrChangedContentsAreDeployed() throws Exception {
		IFile sacl = example("unchanged").getFile("OrderProcess.sacl");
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
		sacl.createMarker(StateMachinePlugin.VALIDATION_PROBLEM_MARKER_ID).setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
		assertFalse(deploy(sacl, null));
		for (int i = 0; i < 2; i++) {
			assertFalse(OUTPUTS[i], project.getFile(OUTPUTS[i]).exists());
		}
	}

	@Test
	public void failedTranslationMarksTheFileAndRethrows() throws Exception {
		IFile sacl = example("failed").getFile("Unresolved.sacl");
		sacl.create(new FileInputStream("src/test/resources/Unresolved.sacl"), true, null);
		// the second deployment is tried again, not blocked by the first one's marker
		for (int i = 0; i < 2; i++) {
			try {
				deploy(sacl, null);
				fail();
			} catch (CoreException e) {
				assertTrue(e.getMessage(), e.getMessage().startsWith("CWLDE3000E"));
			}
		}
		IMarker[] markers = sacl.findMarkers(StateMachinePlugin.SACL_PROBLEM_MARKER_ID, false, IResource.DEPTH_ZERO);
		assertEquals(1, markers.length);
		assertEquals("The state machine could not be deployed. See the workspace log for details.", markers[0].getAttribute(IMarker.MESSAGE));
		assertEquals(IMarker.SEVERITY_ERROR, markers[0].getAttribute(IMarker.SEVERITY, 0));
	}
}
