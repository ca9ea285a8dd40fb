/*
 * The SMO schema example: loads examples/smo/StockQuote.wsdl inside the running platform, generates
 * the SMO schema for the input message of its operation with the factory of 007 (once plain, once
 * with the transient and correlation types of Common.xsd and the root XPath "/body"), prints both as
 * XML, and selects a nested element of the first one by XPath over the schema.
 */
package ide.start;

import java.io.File;

import org.apache.commons.jxpath.JXPathContext;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDTypeDefinition;
import org.eclipse.xsd.util.XSDResourceImpl;

import com.ibm.etools.wsdl.Message;
import com.ibm.etools.wsdl.Operation;
import com.ibm.etools.wsdl.PortType;
import com.ibm.etools.wsdl.util.WSDLResourceImpl;
import com.ibm.wbit.sib.mediation.smoschemafactory.SMOSchemaFactory;
import com.ibm.wbit.sib.mediation.smoschemafactory.xpath.XSDNodePointerFactory;

public class SmoExample {
	public static void run(File examples) throws Exception {
		File folder = new File(examples, "smo").getCanonicalFile(); //$NON-NLS-1$
		ResourceSet rs = new ResourceSetImpl();
		WSDLResourceImpl wsdl = (WSDLResourceImpl) rs.getResource(URI.createFileURI(new File(folder, "StockQuote.wsdl").getPath()), true); //$NON-NLS-1$
		Operation operation = (Operation) ((PortType) wsdl.getDefinition().getEPortTypes().get(0)).getEOperations().get(0);
		Message input = operation.getEInput().getEMessage();
		SMOSchemaFactory factory = SMOSchemaFactory.getInstance();
		XSDSchema smo = factory.generateSMOSchema(null, input, (XSDTypeDefinition) null, null, null);
		print("SMO schema for the input message " + input.getQName() + " of operation " + operation.getName(), smo); //$NON-NLS-1$ //$NON-NLS-2$

		XSDSchema common = ((XSDResourceImpl) rs.getResource(URI.createFileURI(new File(folder, "Common.xsd").getPath()), true)).getSchema(); //$NON-NLS-1$
		XSDSchema rooted = factory.generateSMOSchema(null, input, common.resolveTypeDefinition("TransientType"), //$NON-NLS-1$
				common.resolveTypeDefinition("CorrelationType"), "/body"); //$NON-NLS-1$ //$NON-NLS-2$
		print("The same with transient and correlation types, rooted at /body", rooted); //$NON-NLS-1$

		XSDNodePointerFactory.init();
		String path = "/body/getQuote/detail/currency"; //$NON-NLS-1$
		XSDElementDeclaration selected = (XSDElementDeclaration) JXPathContext.newContext(smo).getValue(path);
		System.out.println("XPath " + path + " over the first schema selects element " + selected.getName() //$NON-NLS-1$ //$NON-NLS-2$
				+ " of type " + selected.getTypeDefinition().getQName()); //$NON-NLS-1$
	}

	private static void print(String title, XSDSchema schema) {
		System.out.println(title + ":"); //$NON-NLS-1$
		schema.updateElement();
		XSDResourceImpl.serialize(System.out, schema.getElement());
		System.out.println();
	}
}
