package com.ibm.wbis.statemachine.validation;

import static com.ibm.wbis.statemachine.validation.SaclValidationTest.assertMarkers;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.wbis.statemachine.validation.validator.ComponentValidator;

import ide.host.Host;

/**
 * The builder validates each .component file (src/test/resources/component) against the .sacl it
 * names. The .sacl files come first in the build, which loads them; MyOrder.sacl comes before
 * Order.sacl, which the components implement.
 */
public class ComponentValidationTest {
	private static IProject project;

	@BeforeClass
	public static void build() throws Exception {
		Host.start();
		project = Host.importProject("component", new File("src/test/resources/component")); //$NON-NLS-1$ //$NON-NLS-2$
		// One full build serves every test. loadFailure adds files and builds again, so later
		// tests see the project after those builds.
		Host.build(project, IncrementalProjectBuilder.FULL_BUILD);
	}

	@Test
	public void job() throws Exception {
		// No expected entries means the file must have no problem markers at all.
		assertMarkers(project, "ok.component"); //$NON-NLS-1$
		assertMarkers(project, "wrong.component", "2 E SCDLInterfaceWithoutSCDLInterface", "5 E SCDLInterfaceWithoutSACLInterface", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"12 E SCDLReferenceWithoutSACLReference", "16 E SCDLImplQualASNotAllowed"); //$NON-NLS-1$ //$NON-NLS-2$
		IResource file = project.getFile("wrong.component"); //$NON-NLS-1$
		// Without subtypes, only markers of exactly this type are found; four of them means every
		// problem listed above uses it.
		IMarker[] found = file.findMarkers(ComponentValidator.PROBLEM_MARKER, false, IResource.DEPTH_ZERO);
		assertEquals(4, found.length);
		// The message has the form "id: absolute path: text", and exactly one of the four must
		// match it.
		String message = "SCDLReferenceWithoutSACLReference: " + file.getLocation().toOSString() + ": the reference Bank is not a reference of the state machine."; //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(1, java.util.Arrays.stream(found).filter(m -> message.equals(m.getAttribute(IMarker.MESSAGE, ""))).count()); //$NON-NLS-1$
	}

	@Test
	public void qualifiers() throws Exception {
		assertMarkers(project, "qualifiers.component", "4 E SCDLIfSetQualJoinASNotAllowed", "5 E SCDLIfSetQualJoinTranMustBeFalse", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"6 E SCDLIfSetQualMultiOccurence", "7 E SCDLIfQualPreferredInteractstyleNotAsync", "8 E SCDLIfQualJoinTranMustBeFalse", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"10 E SCDLIfQualOpJoinASNotAllowed", "15 E SCDLRefSetQualSuspASNotAllowed", "16 E SCDLRefSetQualDeliverAsyncAtMustBeCommit", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"19 E SCDLRefQualMultiOccurence", "26 E SCDLImplQualTranGlobalMissing", "27 E SCDLImplQualMultiOccurence"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertMarkers(project, "unqualified.component", "4 E SCDLIfQualJoinTranMissing", "15 E SCDLRefQualDeliverAsyncIsRequired", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"17 E SCDLImplQualTranGlobalMissing"); //$NON-NLS-1$
	}

	@Test
	public void interfaces() throws Exception {
		// The third interface matches the state machine's: namespaces and names compare ignoring case and a trailing "/".
		assertMarkers(project, "interfaces.component", "5 E SCDLInterfaceWithoutSACLInterface", "6 E SCDLInterfaceWrongType"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Test
	public void references() throws Exception {
		assertMarkers(project, "references.component", "2 E SCDLReferenceWithoutSCDLReference", "9 E SCDLReferenceWithWrongTypeOfInterfaces", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"10 W SCDLExtraneousWire", "14 E SCDLRefQualSingleMultiplicityOnly", "14 E SCDLReferenceMultipleInterfaces", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"14 E SCDLReferenceWithoutSACLReference", "18 E SCDLReferenceIFWrongType", "18 E SCDLReferenceWithoutSACLReference"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertMarkers(project, "notes.component", "9 E SCDLReferenceWithWrongNoOfInterfaces"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void loadFailure() throws Exception {
		assertMarkers(project, "broken.component", "0 E SCDLExceptionDuringLoad"); //$NON-NLS-1$ //$NON-NLS-2$
		// The file that could not be loaded is tried again, and reported again, by the next build.
		Host.build(project, IncrementalProjectBuilder.FULL_BUILD);
		assertMarkers(project, "broken.component", "0 E SCDLExceptionDuringLoad"); //$NON-NLS-1$ //$NON-NLS-2$
		assertMarkers(project, "missing.component", "5 E SCDLSACLImplDoesNotExist"); //$NON-NLS-1$ //$NON-NLS-2$
		assertMarkers(project, "nameless.component", "5 E SCDLSACLAttributeIsInvalid"); //$NON-NLS-1$ //$NON-NLS-2$
		// A component that is not implemented by a state machine is left alone.
		assertMarkers(project, "plain.component"); //$NON-NLS-1$
		// A state machine that fails to load counts as not loaded for its component.
		project.getFile("Empty.sacl").create(new ByteArrayInputStream(new byte[0]), true, null); //$NON-NLS-1$
		String text = Files.readString(project.getFile("missing.component").getLocation().toFile().toPath()); //$NON-NLS-1$
		project.getFile("empty.component").create(new ByteArrayInputStream(text.replace("Missing%20Order", "Empty").getBytes("UTF-8")), true, null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		Host.build(project, IncrementalProjectBuilder.FULL_BUILD);
		// The empty state machine gets the load marker itself, while its component is reported as
		// if the .sacl did not exist.
		assertMarkers(project, "Empty.sacl", "0 E SCDLExceptionDuringLoad"); //$NON-NLS-1$ //$NON-NLS-2$
		assertMarkers(project, "empty.component", "5 E SCDLSACLImplDoesNotExist"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * The builder's resource set is the workspace's shared one: a build of a changed component alone
	 * finds its state machine, loaded by an earlier build, and a changed state machine is read afresh.
	 */
	@Test
	public void sharedResourceSet() throws Exception {
		// A separate project, so the changes below leave the component project's markers alone.
		// The path is relative to the working directory.
		IProject shared = Host.importProject("shared", new File("../examples/statemachine")); //$NON-NLS-1$ //$NON-NLS-2$
		Host.build(shared, IncrementalProjectBuilder.FULL_BUILD);
		IFile component = shared.getFile("OrderProcessComponent.component"); //$NON-NLS-1$
		replace(component, "WarehouseService", "WarehouseService2"); //$NON-NLS-1$ //$NON-NLS-2$
		Host.build(shared, IncrementalProjectBuilder.INCREMENTAL_BUILD);
		// No markers: the component still resolves against the state machine the full build
		// loaded.
		assertMarkers(shared, component.getName());
		// (?s) lets .* cross line ends, and the greedy .* removes everything from the first
		// reference to the end of the last one.
		replace(shared.getFile("OrderProcess.sacl"), "(?s)<sacl:reference .*</sacl:reference>", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// The component is changed again so the incremental build validates it against the changed
		// state machine.
		replace(component, "WarehouseService2", "WarehouseService3"); //$NON-NLS-1$ //$NON-NLS-2$
		Host.build(shared, IncrementalProjectBuilder.INCREMENTAL_BUILD);
		assertMarkers(shared, component.getName(), "10 E SCDLReferenceWithoutSACLReference"); //$NON-NLS-1$
	}

	private static void replace(IFile file, String regex, String replacement) throws Exception {
		// replaceAll takes a regex, and a "$" or "\" in the replacement would be treated
		// specially.
		String text = Files.readString(file.getLocation().toFile().toPath()).replaceAll(regex, replacement);
		// Written through the workspace rather than straight to disk, so the next incremental
		// build sees the change. Force is true and no history is kept.
		file.setContents(new ByteArrayInputStream(text.getBytes("UTF-8")), true, false, null); //$NON-NLS-1$
	}
}
