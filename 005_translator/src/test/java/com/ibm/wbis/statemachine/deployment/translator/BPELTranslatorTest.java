/*
 * Translates Prefixes.sacl in the prefixes test project once, before any test, into the given
 * BPEL, WSDL and monitor files, and keeps the project and translator in static fields for the
 * tests. One test parses the resulting BPEL to check a variable's type prefix and the namespace it
 * resolves to. The other checks that an element declaration without a type yields null from both
 * the translator and BSMXSLHelper.
 */
package com.ibm.wbis.statemachine.deployment.translator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IProject;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDFactory;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import ide.host.CommandContext;
import ide.host.Host;

/** The translator run directly on test/resources/prefixes, with the stylesheet found on the class path. */
public class BPELTranslatorTest {
	static IProject project;
	static BPELTranslator translator;

	@BeforeClass
	public static void translate() throws Exception {
		Host.start();
		project = Host.importProject("prefixes", new File("src/test/resources/prefixes"));
		translator = new BPELTranslator(project.getFile("Prefixes.sacl"), project.getFile("Prefixes.bpel"),
				project.getFile("PrefixesArtifact.wsdl"), project.getFile("Prefixes_bpel.mon"), new CommandContext(6, null));
		translator.translate();
	}

	@Test
	public void newTypePrefixKeepsAPrefixTheSaclDeclares() throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		// Without namespace awareness, getElementsByTagNameNS and lookupNamespaceURI below would
		// see no namespaces, and no variable would match.
		f.setNamespaceAware(true);
		NodeList variables = f.newDocumentBuilder().parse(project.getFile("Prefixes.bpel").getLocation().toFile())
				.getElementsByTagNameNS("http://schemas.xmlsoap.org/ws/2003/03/business-process/", "variable");
		for (int i = 0; i < variables.getLength(); i++) {
			Element variable = (Element) variables.item(i);
			if (variable.getAttribute("name").equals("item")) {
				assertEquals("ns4:Item", variable.getAttribute("type"));
				// The prefix must be bound, in scope at the variable, to the data namespace, so
				// the type names the right schema rather than only matching as text.
				assertEquals("http://example.org/prefixes/data", variable.lookupNamespaceURI("ns4"));
				return;
			}
		}
		// Reached only when no variable is named item; the project's problems in the message show
		// why.
		throw new AssertionError("no variable item in " + Host.problems(project));
	}

	@Test
	public void elementDeclarationWithoutTypeHasNone() {
		XSDElementDeclaration declaration = XSDFactory.eINSTANCE.createXSDElementDeclaration();
		declaration.setName("value");
		assertNull(translator.getTypeFromElementDeclaration(declaration));
		assertNull(new BSMXSLHelper().getTypeFromElementDeclaration(declaration));
	}
}
