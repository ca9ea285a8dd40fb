package com.ibm.wbis.statemachine.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.wbis.statemachine.base.MarkerManager;
import com.ibm.wbis.statemachine.validation.validator.SaclValidator;
import com.ibm.wbis.statemachine.validation.validator.SaclValidatorHelper;

import ide.host.Host;

/**
 * The builder validates each .sacl file of a project (src/test/resources/sacl): one file or two per
 * rule family, each with several mistakes, checked by the markers they get ("line severity id").
 */
public class SaclValidationTest {
	private static IProject project;

	@BeforeClass
	public static void build() throws Exception {
		Host.start();
		project = Host.importProject("sacl", new File("src/test/resources/sacl")); //$NON-NLS-1$ //$NON-NLS-2$
		// Built once for all tests. job builds again, so the markers the tests expect must hold
		// after any number of builds.
		Host.build(project, IncrementalProjectBuilder.FULL_BUILD);
	}

	/** The problem markers of a file, "line severity source-id" each, in line order. */
	static List<String> markers(IProject project, String path) throws CoreException {
		List<String> result = new ArrayList<String>();
		// All problem types, subtypes included, so markers of the validators' own types are
		// counted with the rest.
		for (IMarker m : project.getFile(path).findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_ZERO)) {
			result.add(m.getAttribute(IMarker.LINE_NUMBER, 0) + " " + "IWE".charAt(m.getAttribute(IMarker.SEVERITY, 0)) + " " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					+ m.getAttribute(IMarker.SOURCE_ID, "")); //$NON-NLS-1$
		}
		result.sort(Comparator.comparing((String s) -> Integer.valueOf(s.substring(0, s.indexOf(' ')))).thenComparing(s -> s));
		return result;
	}

	static void assertMarkers(IProject project, String path, String... expected) throws CoreException {
		// The expected list must follow that order; the path labels a failure.
		assertEquals(path, Arrays.asList(expected), markers(project, path));
	}

	/** Validates a file the way SaclValidationCmd does, with or without per-problem markers. */
	static void validate(IFile file, ResourceSet resourceSet, boolean createMarkers) throws CoreException {
		final SaclValidator validator = new SaclValidator(ValidationPlugin.getDefault(), file.getLocation().toFile(), resourceSet, createMarkers);
		validator.setMarkerManager(new MarkerManager(ValidationPlugin.getDefault(), file, null, validator.getMarkerId(), createMarkers));
		// Run as one workspace operation, so the marker changes are made in a single batch.
		ResourcesPlugin.getWorkspace().run(monitor -> validator.validate(), null);
	}

	@Test
	public void job() throws Exception {
		// The files generated from a state machine with errors are deleted, also in a folder whose name holds ".sacl".
		String job = "old.sacl.files/Job"; //$NON-NLS-1$
		assertMarkers(project, job + ".sacl", "9 W validation_34a", "12 E validation_07a", "12 W validation_08a"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		// Exactly this type, no subtypes: three here matches the three above, so all of them are
		// of it.
		IMarker[] found = project.getFile(job + ".sacl").findMarkers(SaclValidator.PROBLEM_MARKER, false, IResource.DEPTH_ZERO); //$NON-NLS-1$
		assertEquals(3, found.length);
		// Each message starts with its source id and ": ".
		assertTrue(found[0].getAttribute(IMarker.MESSAGE, "").startsWith(found[0].getAttribute(IMarker.SOURCE_ID, "") + ": ")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		for (String generated : new String[] { ".bpel", "_bpel.mon", "Artifact.wsdl" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			assertFalse(project.getFile(job + generated).exists());
			// Shop.sacl, free of errors, keeps its generated files: only a state machine with
			// errors loses them.
			assertTrue(project.getFile("Shop" + generated).exists()); //$NON-NLS-1$
		}
		assertMarkers(project, "Shop.sacl"); //$NON-NLS-1$
		// A new build replaces the markers.
		Host.build(project, IncrementalProjectBuilder.FULL_BUILD);
		// Still three after the second build: the old markers are removed, not added to.
		assertEquals(3, markers(project, job + ".sacl").size()); //$NON-NLS-1$
	}

	@Test
	public void repeatedRuns() throws Exception {
		// A project of its own from the same files, so these runs leave the markers of the shared
		// project alone.
		IProject again = Host.importProject("again", new File("src/test/resources/sacl")); //$NON-NLS-1$ //$NON-NLS-2$
		// Each run replaces the markers of the run before; without per-problem markers there is one summary marker.
		validate(again.getFile("Response.sacl"), new ResourceSetImpl(), true); //$NON-NLS-1$
		// The next two runs make no per-problem markers.
		validate(again.getFile("Response.sacl"), new ResourceSetImpl(), false); //$NON-NLS-1$
		validate(again.getFile("Response.sacl"), new ResourceSetImpl(), false); //$NON-NLS-1$
		// Only the summary marker remains: the first run's markers are gone, and the third run did
		// not add a second summary.
		assertMarkers(again, "Response.sacl", "3 E validation_125a"); //$NON-NLS-1$ //$NON-NLS-2$
		// An empty file left in the resource set by its failed load is reported again by the next run.
		IFile empty = again.getFile("Empty.sacl"); //$NON-NLS-1$
		empty.create(new ByteArrayInputStream(new byte[0]), true, null);
		ResourceSet resourceSet = new ResourceSetImpl();
		// Both runs use one resource set, so the second finds the resource its failed load left
		// behind.
		validate(empty, resourceSet, true);
		validate(empty, resourceSet, true);
		// One marker, not two: the second run replaces the first's.
		assertMarkers(again, "Empty.sacl", "0 E SCDLExceptionDuringLoad"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void durations() throws Exception {
		SaclValidatorHelper helper = new SaclValidatorHelper(ValidationPlugin.getDefault());
		// Accepted: date and time parts together or alone, months ("P2M") or minutes ("PT5M"), and
		// a leading minus.
		for (String duration : new String[] { "P1Y2M3DT4H5M6S", "P1D", "P2M", "PT5M", "-P1YT1S" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			assertTrue(duration, helper.validateDuration(duration));
		}
		// Rejected: no leading P, a fraction in the days, days after T, and trailing text.
		for (String duration : new String[] { "1D", "P1.5D", "PT1H2D", "P1Dx" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			assertFalse(duration, helper.validateDuration(duration));
		}
	}

	@Test
	public void statesAndTransitions() throws Exception {
		assertMarkers(project, "States.sacl", "12 E validation_07a", "12 E validation_24a", "13 E validation_07a", "13 E validation_24a", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				"14 E validation_35a", "15 E validation_28a", "16 I validation_12a", "17 E validation_10a", "21 E validation_04a", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				"25 E validation_135a", "25 E validation_30a", "27 E validation_16a", "29 E validation_06a", "32 E validation_02a"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		// Composite machines: one named like a final state of the main machine is unused (23a).
		assertMarkers(project, "Composite.sacl", "11 E validation_22a", "20 E validation_05a", "23 E validation_05a", "27 E validation_21a", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				"38 E validation_102a", "38 E validation_23a"); //$NON-NLS-1$ //$NON-NLS-2$
		// A composite machine named MAIN has states of its own.
		assertMarkers(project, "Main.sacl", "20 E validation_102a", "21 E validation_126a"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Test
	public void operationsAndInterfaces() throws Exception {
		assertMarkers(project, "Operations.sacl", "6 E validation_43a", "7 E validation_67a", "7 E validation_90a", "21 E validation_44a", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				"21 E validation_46a", "24 E validation_41a", "27 E validation_25a", "30 E validation_46a"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	@Test
	public void correlationAndProperties() throws Exception {
		// Repeated ids on one line are separate markers and must all be listed.
		assertMarkers(project, "Correlation.sacl", "3 E validation_87a", "3 E validation_87a", "3 W validation_88a", "3 W validation_88a", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				"5 E validation_57a", "5 E validation_58a", "8 E validation_59a", "8 E validation_96a", "10 E validation_99a", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				"11 E validation_132a", "12 E xpath", "16 E validation_101a", "22 E validation_128a", "22 E validation_129a", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				"27 E validation_131a"); //$NON-NLS-1$
		// The only operation initiates the correlation on its response: its input needs an alias too.
		IMarker[] found = project.getFile("Response.sacl").findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_ZERO); //$NON-NLS-1$
		// Response.sacl has only this mistake, so there is exactly one problem of any type.
		assertEquals(1, found.length);
		// The message names the initial operation and the property id.
		assertEquals("validation_134a: The initial operation reserve initiates the correlation on its response, so its input and its output need an alias for the property id.", //$NON-NLS-1$
				found[0].getAttribute(IMarker.MESSAGE, "")); //$NON-NLS-1$
	}

	@Test
	public void variablesAndInvokes() throws Exception {
		assertMarkers(project, "Variables.sacl", "5 E validation_11a", "6 E validation_108a", "7 E validation_109a", "8 E validation_13a", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				"9 E validation_13a", "10 E validation_70a", "11 E validation_71a", "27 E validation_78a", "28 E validation_81a", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				"34 E validation_112a", "37 E validation_107a", "41 E validation_113a", "49 E validation_81a", "52 E validation_111a", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				"53 E validation_106a"); //$NON-NLS-1$
	}

	@Test
	public void timers() throws Exception {
		assertMarkers(project, "Timers.sacl", "20 W validation_17a", "29 E validation_27a", "32 E validation_27a", "35 E validation_94a", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				"38 W validation_95a", "41 E validation_14a"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
