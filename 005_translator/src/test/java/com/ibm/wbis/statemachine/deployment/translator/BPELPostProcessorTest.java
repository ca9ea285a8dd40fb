/*
 * Runs BPELPostProcessor on a temporary copy of a test BPEL file and reads the result back from
 * disk. The test expects a switch with no cases and an empty otherwise to be gone, while the
 * activity named kept remains.
 */
package com.ibm.wbis.statemachine.deployment.translator;

import static org.junit.Assert.assertFalse;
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
		File file = File.createTempFile("post", ".bpel");
		// Works on a copy so the file under src/test/resources stays unchanged; REPLACE_EXISTING
		// is needed because createTempFile has already made the empty target.
		Files.copy(new File("src/test/resources", name).toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		BPELResource resource = (BPELResource) new ResourceSetImpl().getResource(URI.createFileURI(file.getAbsolutePath()), true);
		new BPELPostProcessor().postProcess(null, resource);
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	@Test
	public void caselessSwitchWithEmptyOtherwiseIsRemoved() throws Exception {
		String text = postProcess("EmptyOtherwise.bpel");
		// The whole saved text is the failure message, so a failing run shows what was written.
		assertFalse(text, text.contains("switch"));
		assertTrue(text, text.contains("name=\"kept\""));
	}
}
