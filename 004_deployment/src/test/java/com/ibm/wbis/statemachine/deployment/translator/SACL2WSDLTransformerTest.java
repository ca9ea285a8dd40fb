/*
 * Tests SACL2WSDLTransformer, which writes the shadow WSDL of a state machine: imports of the
 * referenced WSDL files, runtime schema types, partner link types and correlation properties. Each
 * test loads a SACL file into its own resource set; after transform the WSDL is loaded again in a
 * fresh set, so the test checks the saved file. shadowWsdlOfTheExample flattens the definition
 * into one string per item, imports first, then schema types, then extensibility elements, and
 * compares the whole list. The other tests call getRelativePath and getResource directly with null
 * arguments where they are not used.
 */
package com.ibm.wbis.statemachine.deployment.translator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.wst.wsdl.Definition;
import org.eclipse.wst.wsdl.Import;
import org.eclipse.wst.wsdl.Message;
import org.eclipse.wst.wsdl.PortType;
import org.eclipse.wst.wsdl.XSDSchemaExtensibilityElement;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDParticle;
import org.eclipse.xsd.XSDTypeDefinition;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.wbit.ae.sacl.SACLFactory;
import com.ibm.wbit.ae.sacl.SACLPackage;
import com.ibm.wbit.ae.sacl.SACLRoot;
import com.ibm.wbit.ae.sacl.StateMachineDefinition;
import com.ibm.wbit.bpel.services.messageproperties.Property;
import com.ibm.wbit.bpel.services.messageproperties.PropertyAlias;
import com.ibm.wbit.bpel.services.partnerlinktype.PartnerLinkType;
import com.ibm.wbit.bpel.services.partnerlinktype.Role;

import ide.host.Host;

public class SACL2WSDLTransformerTest {
	@BeforeClass
	public static void start() throws Exception {
		Host.start();
	}

	@Test
	public void shadowWsdlOfTheExample() throws Exception {
		IProject project = Host.importProject("shadow", new File("../examples/statemachine"));
		File sacl = project.getFile("OrderProcess.sacl").getLocation().toFile();
		SACLRoot root = (SACLRoot) new ResourceSetImpl().getResource(URI.createFileURI(sacl.getPath()), true).getContents().get(0);
		// gen/src beside the SACL file is where a plain project's build puts the shadow WSDL, so
		// the imports come out two folders up (../../).
		File wsdl = new File(sacl.getParentFile(), "gen/src/OrderProcessArtifact.wsdl");
		new SACL2WSDLTransformer(root.getStateMachineDefinition(), wsdl, new ResourceSetImpl()).transform();

		Definition d = (Definition) new ResourceSetImpl().getResource(URI.createFileURI(wsdl.getPath()), true).getContents().get(0);
		assertEquals("OrderProcessArtifact http://example.org/order-OrderProcess-bpelartifacts", d.getQName().getLocalPart() + " " + d.getTargetNamespace());
		List seen = new ArrayList();
		for (Iterator i = d.getEImports().iterator(); i.hasNext();) {
			Import imp = (Import) i.next();
			seen.add("import " + imp.getNamespaceURI() + " " + imp.getLocationURI());
		}
		XSDSchemaExtensibilityElement types = (XSDSchemaExtensibilityElement) d.getTypes().getEExtensibilityElements().get(0);
		for (Iterator i = types.getSchema().getTypeDefinitions().iterator(); i.hasNext();) {
			XSDComplexTypeDefinition type = (XSDComplexTypeDefinition) i.next();
			String line = "type " + type.getName();
			// Each complex type is read as a particle holding a model group of element particles;
			// other content would throw ClassCastException. Each element adds "name:type", e.g.
			// "faultName:string".
			XSDModelGroup group = (XSDModelGroup) ((XSDParticle) type.getContent()).getContent();
			for (Iterator j = group.getContents().iterator(); j.hasNext();) {
				XSDElementDeclaration e = (XSDElementDeclaration) ((XSDParticle) j.next()).getContent();
				line += " " + e.getName() + ":" + e.getTypeDefinition().getName();
			}
			seen.add(line);
		}
		for (Iterator i = d.getEExtensibilityElements().iterator(); i.hasNext();) {
			Object o = i.next();
			// Any extensibility element that is neither a partner link type nor a property is cast
			// to PropertyAlias; only the first role of a partner link type is recorded.
			if (o instanceof PartnerLinkType) {
				Role role = (Role) ((PartnerLinkType) o).getRole().get(0);
				seen.add("partnerLinkType " + ((PartnerLinkType) o).getName() + " " + role.getName() + " " + ((PortType) role.getPortType().getName()).getQName());
			} else if (o instanceof Property) {
				seen.add("property " + ((Property) o).getName() + " " + ((XSDTypeDefinition) ((Property) o).getType()).getURI());
			} else {
				PropertyAlias alias = (PropertyAlias) o;
				seen.add("propertyAlias " + ((Property) alias.getPropertyName()).getName() + " " + ((Message) alias.getMessageType()).getQName() + " " + alias.getPart());
			}
		}
		// The runtime state type ends with one long per timer, named after the timer plus
		// TimerValue; there is one property alias per message that carries orderId.
		assertEquals(Arrays.asList(new String[] {
				"import http://example.org/order/interface ../../OrderInterface.wsdl",
				"import http://example.org/warehouse ../../Warehouse.wsdl",
				"type runtimeFailureType faultName:string faultNameUri:string messageText:string rootException:string",
				"type runtimeStateType Id:string ActState:string DisplayState:string ActTrans:string NxtState:string NxtTrans:string GuardName:string"
						+ " SkipEntry:boolean InEntry:boolean InExit:boolean InTransition:boolean GuardCnt:int"
						+ " shipTimerTimerValue:long checkTimerTimerValue:long expiryTimerTimerValue:long",
				"partnerLinkType OrderPTPLT OrderPTRole {http://example.org/order/interface}OrderPT",
				"partnerLinkType WarehousePLT WarehousePTRole {http://example.org/warehouse}WarehousePT",
				"property orderId http://www.w3.org/2001/XMLSchema#string",
				"propertyAlias orderId {http://example.org/order/interface}placeOrderRequest orderId",
				"propertyAlias orderId {http://example.org/order/interface}cancelOrderRequest orderId" }), seen);
	}

	@Test
	public void importPathsAreRelativeToTheShadowWsdlFolder() {
		// The StateMachineDefinition EClass is reached through the class that contains its Name
		// attribute; an empty definition with null file and resource set is enough for
		// getRelativePath.
		EClass definition = SACLPackage.eINSTANCE.getStateMachineDefinition_Name().getEContainingClass();
		SACL2WSDLTransformer t = new SACL2WSDLTransformer((StateMachineDefinition) SACLFactory.eINSTANCE.create(definition), null, null);
		URI wsdl = URI.createFileURI("/p/gen/src/a/XArtifact.wsdl");
		// Relative to the WSDL's folder /p/gen/src/a: the same folder gives Y.wsdl, /p/a climbs a,
		// src and gen (../../../a/Y.wsdl), and a subfolder b gives b/Y.wsdl.
		assertEquals("Y.wsdl", t.getRelativePath(URI.createFileURI("/p/gen/src/a/Y.wsdl"), wsdl));
		assertEquals("../../../a/Y.wsdl", t.getRelativePath(URI.createFileURI("/p/a/Y.wsdl"), wsdl));
		assertEquals("b/Y.wsdl", t.getRelativePath(URI.createFileURI("/p/gen/src/a/b/Y.wsdl"), wsdl));
	}

	@Test
	public void getResourceIsTheFileOfTheObjectsResource() throws Exception {
		IProject project = Host.importProject("resource", new File("../examples/statemachine"));
		File sacl = project.getFile("OrderProcess.sacl").getLocation().toFile();
		ResourceSetImpl rs = new ResourceSetImpl();
		SACLRoot root = (SACLRoot) rs.getResource(URI.createFileURI(sacl.getPath()), true).getContents().get(0);
		SACL2WSDLTransformer t = new SACL2WSDLTransformer(root.getStateMachineDefinition(), null, null);
		// getResource answers the java.io.File for a file URI and also for a platform URI, whose
		// first segment is the project name given at import.
		assertEquals(sacl, t.getResource(root.getStateMachineDefinition()));
		root = (SACLRoot) rs.getResource(URI.createPlatformResourceURI("/resource/OrderProcess.sacl", true), true).getContents().get(0);
		assertEquals(sacl, t.getResource(root));
	}

	@Test
	public void machinesWithoutReferencesHaveAShadowWsdl() throws Exception {
		IProject project = Host.importProject("noreferences", new File("../examples/statemachine"));
		File sacl = project.getFile("OrderProcess.sacl").getLocation().toFile();
		StateMachineDefinition definition = ((SACLRoot) new ResourceSetImpl().getResource(URI.createFileURI(sacl.getPath()), true).getContents().get(0)).getStateMachineDefinition();
		// eUnset removes every reference of the definition; transform must still write the WSDL.
		definition.eUnset(definition.eClass().getEStructuralFeature("references"));
		// Written beside the SACL file rather than under gen/src.
		File wsdl = new File(sacl.getParentFile(), "OrderProcessArtifact.wsdl");
		new SACL2WSDLTransformer(definition, wsdl, new ResourceSetImpl()).transform();
		assertTrue(wsdl.exists());
	}
}
