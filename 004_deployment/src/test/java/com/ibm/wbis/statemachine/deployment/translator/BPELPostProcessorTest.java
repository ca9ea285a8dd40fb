/*
 * Runs BPELPostProcessor on temporary copies of test BPEL files and compares the text it saves, so
 * the files in src/test/resources stay unchanged.
 */
package com.ibm.wbis.statemachine.deployment.translator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.wbit.bpel.resource.BPELResource;

import ide.host.Host;

public class BPELPostProcessorTest {
	@BeforeClass
	public static void start() throws Exception {
		Host.start();
	}

	/** Post-processes a copy of the test file and answers the saved text. */
	static String postProcess(String name) throws Exception {
		// createTempFile already creates the file, so the copy needs REPLACE_EXISTING or it throws
		// FileAlreadyExistsException.
		File file = File.createTempFile("post", ".bpel");
		Files.copy(new File("src/test/resources", name).toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		BPELResource resource = (BPELResource) new ResourceSetImpl().getResource(URI.createFileURI(file.getAbsolutePath()), true);
		// The text is read back from the temporary file, so the test relies on postProcess saving
		// the resource it is given.
		new BPELPostProcessor().postProcess(null, resource);
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	@Test
	public void prunesAndNamesTheProcess() throws Exception {
		String expected = new String(Files.readAllBytes(new File("src/test/resources/Prune.expected.bpel").toPath()), "UTF-8");
		assertEquals(expected, postProcess("Prune.bpel"));
	}

	@Test
	public void displayNamesAreCutAtTrThenSourceTypeThenAt64AndOnlyJavaCodeIsCleaned() throws Exception {
		String text = postProcess("Texts.bpel");
		// Display names are cut after the state name, and the 64 digits show the length limit; the
		// last text keeps its escaped line break, since only Java code is cleaned.
		assertTrue(text, text.contains(">State=AVeryLongStateNameThatGoesOnAndOn</"));
		assertTrue(text, text.contains(">0123456789012345678901234567890123456789012345678901234567890123</"));
		assertTrue(text, text.contains(">State=Short Tr=t1</"));
		assertTrue(text, text.contains(">a&amp;#xA;b</"));
	}
}
