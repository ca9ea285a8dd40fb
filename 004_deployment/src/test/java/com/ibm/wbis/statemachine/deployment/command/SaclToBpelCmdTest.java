/*
 * Tests SaclToBpelCmd as Host.build drives it in full and incremental builds, plus direct calls to
 * its doErrorMarkersExist, determineResources and execute. Each test imports its own copy of the
 * example; oldOutputs fills the three output paths with the text "old" first, so a test can tell
 * whether a build rewrote, removed or left each file. In a plain project the outputs go under
 * gen/src, mirroring the folder of the SACL file.
 */
package com.ibm.wbis.statemachine.deployment.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.JavaCore;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.wbis.statemachine.StateMachinePlugin;

import ide.host.CommandContext;
import ide.host.Host;

/** SaclToBpelCmd as the builder calls it on the example project (a plain project: outputs under gen/src). */
public class SaclToBpelCmdTest {
	/**
	 * Paths relative to the project: OrderProcess.sacl at the root maps to these three files under
	 * gen/src.
	 */
	static final String[] OUTPUTS = { "gen/src/OrderProcess.bpel", "gen/src/OrderProcessArtifact.wsdl", "gen/src/OrderProcess_bpel.mon" };

	@BeforeClass
	public static void start() throws Exception {
		Host.start();
	}

	static IProject example(String name) throws Exception {
		return Host.importProject(name, new File("../examples/statemachine"));
	}

	/** Writes the outputs of an earlier translation of OrderProcess.sacl. */
	static void oldOutputs(IProject project) throws CoreException {
		// gen is created before gen/src because a folder cannot be created while its parent is
		// missing.
		project.getFolder("gen").create(true, true, null);
		project.getFolder("gen/src").create(true, true, null);
		for (int i = 0; i < OUTPUTS.length; i++) {
			project.getFile(OUTPUTS[i]).create(new ByteArrayInputStream("old".getBytes()), true, null);
		}
	}

	static String content(IFile file) throws Exception {
		// Decodes with the platform charset, which is enough for the ASCII text "old".
		return new String(Files.readAllBytes(file.getLocation().toFile().toPath()));
	}

	@Test
	public void removingSaclDeletesItsOutputs() throws Exception {
		IProject project = example("removed");
		oldOutputs(project);
		// A first build runs before the change, so the second incremental build sees only the
		// deletion in its delta.
		Host.build(project, IncrementalProjectBuilder.INCREMENTAL_BUILD);
		project.getFile("OrderProcess.sacl").delete(true, null);
		Host.build(project, IncrementalProjectBuilder.INCREMENTAL_BUILD);
		for (int i = 0; i < OUTPUTS.length; i++) {
			assertFalse(OUTPUTS[i], project.getFile(OUTPUTS[i]).exists());
		}
	}

	@Test
	public void changingSaclCharsetSetsItOnOutputs() throws Exception {
		IProject project = example("encoding");
		oldOutputs(project);
		Host.build(project, IncrementalProjectBuilder.INCREMENTAL_BUILD);
		// The charset set on the SACL file must reach each output; getCharset(false) reads only an
		// explicitly set charset, so an inherited default would not pass.
		project.getFile("OrderProcess.sacl").setCharset("ISO-8859-1", null);
		Host.build(project, IncrementalProjectBuilder.INCREMENTAL_BUILD);
		for (int i = 0; i < OUTPUTS.length; i++) {
			assertEquals(OUTPUTS[i], "ISO-8859-1", project.getFile(OUTPUTS[i]).getCharset(false));
		}
	}

	@Test
	public void saclWithErrorMarkerIsNotTranslated() throws Exception {
		IProject project = example("marked");
		oldOutputs(project);
		// A SACL problem marker of error severity stops translation in a full build, so each
		// output keeps "old".
		IMarker marker = project.getFile("OrderProcess.sacl").createMarker(StateMachinePlugin.SACL_PROBLEM_MARKER_ID);
		marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
		Host.build(project, IncrementalProjectBuilder.FULL_BUILD);
		for (int i = 0; i < OUTPUTS.length; i++) {
			assertEquals(OUTPUTS[i], "old", content(project.getFile(OUTPUTS[i])));
		}
	}

	@Test
	public void onlyErrorProblemMarkersCount() throws Exception {
		IFile sacl = example("markers").getFile("OrderProcess.sacl");
		SaclToBpelCmd cmd = new SaclToBpelCmd();
		// A validation marker without severity, a warning PROBLEM marker and an error TASK marker
		// all leave the answer false; only the error validation marker turns it true, and asking
		// the project finds it on the file too.
		assertFalse(cmd.doErrorMarkersExist(sacl));
		sacl.createMarker(StateMachinePlugin.VALIDATION_PROBLEM_MARKER_ID);
		sacl.createMarker(IMarker.PROBLEM).setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_WARNING);
		sacl.createMarker(IMarker.TASK).setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
		assertFalse(cmd.doErrorMarkersExist(sacl));
		sacl.createMarker(StateMachinePlugin.VALIDATION_PROBLEM_MARKER_ID).setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
		assertTrue(cmd.doErrorMarkersExist(sacl));
		assertTrue(cmd.doErrorMarkersExist(sacl.getProject()));
	}

	@Test
	public void outputsGoUnderGenSrcUnlessTheJavaOutputIsTheProjectRoot() throws Exception {
		IProject project = example("location");
		project.getFolder("a").create(true, true, null);
		IFile sacl = project.getFile("a/X.sacl");
		SaclToBpelCmd cmd = new SaclToBpelCmd();
		// determineResources fills the bpel, wsdl and bpelMon fields, read here directly; a/X.sacl
		// maps to gen/src/a/X.bpel, gen/src/a/XArtifact.wsdl and gen/src/a/X_bpel.mon.
		cmd.determineResources(sacl);
		assertEquals("gen/src/a/X.bpel gen/src/a/XArtifact.wsdl gen/src/a/X_bpel.mon", cmd.bpel.getProjectRelativePath() + " "
				+ cmd.wsdl.getProjectRelativePath() + " " + cmd.bpelMon.getProjectRelativePath());
		IProjectDescription description = project.getDescription();
		// Giving the project the Java nature with an empty classpath whose output location is the
		// project's own full path moves the outputs beside the SACL file, to a/X.bpel and the
		// rest.
		description.setNatureIds(new String[] { JavaCore.NATURE_ID });
		project.setDescription(description, null);
		JavaCore.create(project).setRawClasspath(new IClasspathEntry[0], project.getFullPath(), null);
		cmd.determineResources(sacl);
		assertEquals("a/X.bpel a/XArtifact.wsdl a/X_bpel.mon", cmd.bpel.getProjectRelativePath() + " "
				+ cmd.wsdl.getProjectRelativePath() + " " + cmd.bpelMon.getProjectRelativePath());
	}

	@Test
	public void failedTranslationThrowsCWLDE3000E() throws Exception {
		IProject project = example("failed");
		IFile sacl = project.getFile("Unresolved.sacl");
		sacl.create(new FileInputStream("src/test/resources/Unresolved.sacl"), true, null);
		try {
			// Calls execute directly with no delta; the expected message names the SACL file after
			// the code.
			new SaclToBpelCmd().execute(sacl, null, new CommandContext(IncrementalProjectBuilder.FULL_BUILD, null));
			fail();
		} catch (CoreException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("CWLDE3000E: The state machine Unresolved.sacl could not"));
		}
	}
}
