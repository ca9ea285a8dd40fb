/*
 * Checks what the SMO schema factory generates from the StockQuote WSDL, a message or element,
 * optional context types and a root path. load runs once before any test: it starts the host,
 * reads the WSDL and Common.xsd, and keeps the WSDL's inlined schema, two Common.xsd types and the
 * singleton factory in static fields that every test reads. Most tests inspect the generated
 * schema: its target namespace, its imports as "namespace location" strings in document order, the
 * smo element and its context and body children. Other tests walk schema components with JXPath
 * once the XSD pointer factory is registered. Others copy dependencies out of Dependencies.xsd
 * into fresh schemas, or build a message-parts helper by reflection.
 */
package com.ibm.wbit.sib.mediation.smoschemafactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.xml.namespace.QName;

import org.apache.commons.jxpath.JXPathContext;
import org.apache.commons.jxpath.ri.model.beans.PropertyPointer;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDFactory;
import org.eclipse.xsd.XSDForm;
import org.eclipse.xsd.XSDImport;
import org.eclipse.xsd.XSDInclude;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDTypeDefinition;
import org.eclipse.xsd.util.XSDConstants;
import org.eclipse.xsd.util.XSDResourceImpl;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.etools.wsdl.Definition;
import com.ibm.etools.wsdl.Message;
import com.ibm.etools.wsdl.Part;
import com.ibm.etools.wsdl.util.WSDLResourceImpl;
import com.ibm.wbit.model.utils.wsdl.WSDLUtils;
import com.ibm.wbit.sib.mediation.smoschemafactory.utils.XSDDependencies;
import com.ibm.wbit.sib.mediation.smoschemafactory.utils.XSDTypedElement;
import com.ibm.wbit.sib.mediation.smoschemafactory.utils.XSDUtils;
import com.ibm.wbit.sib.mediation.smoschemafactory.xpath.XSDNodePointerFactory;
import com.ibm.wbit.sib.mediation.smoschemafactory.xpath.XSDPointer;

import ide.host.Host;

/** The jobs of the SMO schema factory, on src/test/resources/StockQuote.wsdl, in the running platform. */
public class SMOSchemaFactoryTest {
	/**
	 * STOCK is the namespace of the WSDL's messages and inlined schema. SMO is the namespace that
	 * generated schemas import from ENVELOPE.
	 */
	static final String STOCK = "http://example.com/stock", SMO = "http://www.ibm.com/websphere/sibx/smo/v6.0.1";
	/**
	 * namespaceRules checks that a schema whose target namespace is SMO itself does not import
	 * this location.
	 */
	static final String ENVELOPE = "platform:/plugin/com.ibm.ws.sibx.smo/smo.xsd";
	/**
	 * Set once by load and shared by all tests, so no test may depend on the order in which JUnit
	 * runs them.
	 */
	static SMOSchemaFactory factory;
	static Definition definition;
	static XSDSchema stock;
	static XSDTypeDefinition transientType, correlationType;

	@BeforeClass
	public static void load() throws Exception {
		// The host is started before any resource is read or the factory instance is taken.
		Host.start();
		ResourceSet rs = new ResourceSetImpl();
		// The relative path resolves against the working directory, so the tests must run from the
		// project root. The location later appears in the expected import strings through
		// definition.eResource().getURI().
		definition = ((WSDLResourceImpl) rs.getResource(URI.createFileURI(new File("src/test/resources/StockQuote.wsdl").getAbsolutePath()), true)).getDefinition();
		stock = WSDLUtils.getInlinedSchema(definition);
		// Common.xsd is read into the same resource set as the WSDL. Its two types serve as the
		// transient and correlation context types.
		XSDSchema common = ((XSDResourceImpl) rs.getResource(URI.createFileURI(new File("src/test/resources/Common.xsd").getAbsolutePath()), true)).getSchema();
		transientType = common.resolveTypeDefinition("TransientType");
		correlationType = common.resolveTypeDefinition("CorrelationType");
		factory = SMOSchemaFactory.getInstance();
	}

	static Message message(String name) {
		// Only local names are passed in, because every message looked up here is in the STOCK
		// namespace.
		return (Message) definition.getMessage(new QName(STOCK, name));
	}

	/** The imports of the schema, "namespace location" each. */
	static List imports(XSDSchema schema) {
		// Lists only direct XSDImport contents, in document order, so includes are skipped. The
		// assertions on toString() therefore depend on the order in which the factory writes its
		// imports. An import with no location shows the text null.
		List result = new ArrayList();
		for (Iterator i = schema.getContents().iterator(); i.hasNext();) {
			Object o = i.next();
			if (o instanceof XSDImport) {
				result.add(((XSDImport) o).getNamespace() + " " + ((XSDImport) o).getSchemaLocation());
			}
		}
		return result;
	}

	static XSDElementDeclaration child(XSDTypeDefinition type, String name) {
		// Casts to a complex type without a check, so it suits only complex types. Anything else
		// throws ClassCastException.
		return XSDUtils.resolveElement((XSDComplexTypeDefinition) type, name);
	}

	@Test
	public void schemaForMessage() {
		// The cast picks the overload that takes a type as its third argument. With no context
		// types and no root path, the whole smo element is generated in a schema without a target
		// namespace.
		XSDSchema schema = factory.generateSMOSchema(null, message("getQuoteRequest"), (XSDTypeDefinition) null, null, null);
		assertNull(schema.getTargetNamespace());
		// The message's namespace is imported from the WSDL first, then SMO from the envelope.
		assertEquals("[" + STOCK + " " + definition.eResource().getURI() + ", " + SMO + " " + ENVELOPE + "]", imports(schema).toString());
		XSDElementDeclaration smo = schema.resolveElementDeclaration("smo");
		XSDTypeDefinition smoType = schema.resolveTypeDefinition(SMOSchemaFactory.SMO_TYPE_NAME);
		assertSame(smoType, smo.getTypeDefinition());
		assertEquals(SMO, child(smoType, "context").getTypeDefinition().getTargetNamespace());
		XSDTypeDefinition body = child(smoType, "body").getTypeDefinition();
		// The body type is named after the message and declared in the generated schema. The
		// part's type, by contrast, is the very object from the WSDL's schema, as assertSame
		// shows.
		assertSame(schema.resolveTypeDefinition("getQuoteRequest"), body);
		assertSame(stock.resolveTypeDefinition("GetQuoteType"), child(body, "getQuote").getTypeDefinition());
	}

	@Test
	public void schemaForElementWithContextAndRoot() {
		XSDElementDeclaration getQuote = stock.resolveElementDeclaration("getQuote");
		XSDSchema schema = factory.generateSMOSchema(null, getQuote, transientType, correlationType, "/context");
		// Assumes the root element is the first element declaration in the schema.
		XSDElementDeclaration root = (XSDElementDeclaration) schema.getElementDeclarations().get(0);
		assertEquals("context", root.getName());
		assertNull(root.getTypeDefinition().getName());
		// The types are compared by URI, not by identity.
		assertEquals(transientType.getURI(), child(root.getTypeDefinition(), "transient").getTypeDefinition().getURI());
		assertEquals(correlationType.getURI(), child(root.getTypeDefinition(), "correlation").getTypeDefinition().getURI());
		// The SMO type can still be resolved but has no container, so it is not among the schema's
		// contents.
		assertNull(schema.resolveTypeDefinition(SMOSchemaFactory.SMO_TYPE_NAME).getContainer());
		assertTrue(imports(schema).contains(STOCK + " " + definition.eResource().getURI()));
		// A root with a named type takes it by reference: here the body, typed by the element's type.
		schema = factory.generateSMOSchema(null, getQuote, transientType, correlationType, "/body");
		root = (XSDElementDeclaration) schema.getElementDeclarations().get(0);
		assertEquals("body", root.getName());
		assertEquals(new QName(STOCK, "GetQuoteType"), new QName(root.getTypeDefinition().getTargetNamespace(), root.getTypeDefinition().getName()));
	}

	@Test
	public void xpathOverSchema() {
		// Called in each test that uses JXPath, since JUnit does not fix test order and no test
		// may rely on another having called it first.
		XSDNodePointerFactory.init();
		XSDSchema schema = factory.generateSMOSchema(null, message("getQuoteRequest"), (XSDTypeDefinition) null, null, null);
		// The steps go through element declarations: body, then the part element getQuote, its
		// child detail, and finally currency, which is typed by xsd string.
		XSDElementDeclaration currency = (XSDElementDeclaration) JXPathContext.newContext(schema).getValue("/body/getQuote/detail/currency");
		assertEquals("currency", currency.getName());
		assertEquals("string", currency.getTypeDefinition().getName());
		XSDElementDeclaration getQuote = stock.resolveElementDeclaration("getQuote");
		// A relative path works from a bare element declaration as well, not only from a generated
		// schema.
		assertEquals("symbol", ((XSDElementDeclaration) JXPathContext.newContext(getQuote).getValue("symbol")).getName());
		// A path to a child that does not exist is expected to give null here.
		assertNull(JXPathContext.newContext(schema).getValue("/body/getQuote/price"));
	}

	/** A wildcard step gives each child in turn, and a property pointer set to an index alone gives the child at it. */
	@Test
	public void xpathChildrenByPosition() {
		XSDNodePointerFactory.init();
		XSDElementDeclaration getQuote = stock.resolveElementDeclaration("getQuote");
		List names = new ArrayList();
		for (Iterator i = JXPathContext.newContext(getQuote).iterate("*"); i.hasNext();) {
			names.add(((XSDElementDeclaration) i.next()).getName());
		}
		assertEquals("[symbol, detail]", names.toString());
		// The pointer is made with no parent, directly on the declaration. Its property index
		// counts children from 0, so index 1 is detail, the second child after symbol.
		PropertyPointer property = new XSDPointer(null, getQuote, Locale.getDefault()).getPropertyPointer();
		property.setPropertyIndex(1);
		assertEquals("detail", ((XSDElementDeclaration) property.getImmediateNode()).getName());
	}

	static XSDSchema newSchema() {
		// A fresh schema outside any resource and without a target namespace, with xsd as the
		// prefix for the 2001 XML Schema namespace.
		XSDSchema schema = XSDFactory.eINSTANCE.createXSDSchema();
		schema.setSchemaForSchemaQNamePrefix("xsd");
		schema.getQNamePrefixToNamespaceMap().put("xsd", XSDConstants.SCHEMA_FOR_SCHEMA_URI_2001);
		return schema;
	}

	static XSDSchema dependencies() {
		// Each call reads the file into a new resource set, so every call returns a separate copy
		// of the schema and its components.
		return ((XSDResourceImpl) new ResourceSetImpl().getResource(URI.createFileURI(new File("src/test/resources/Dependencies.xsd").getAbsolutePath()), true)).getSchema();
	}

	/** Copies a recursive type, an attribute group, a named model group used in a sequence or as the content, and a type outside any schema. */
	@Test
	public void dependencyCopies() {
		XSDSchema out = newSchema();
		// The returned component has out as its schema, which means the recursive type Node was
		// copied into out.
		assertSame(out, XSDDependencies.addDependencies(out, dependencies().resolveTypeDefinition("Node")).getSchema());
		XSDSchema source = dependencies();
		// The empty map means nothing has been copied yet. The attribute group comes back placed
		// in out.
		assertSame(out, XSDDependencies.getDependencies(out, new HashMap(), source.resolveAttributeGroupDefinition("stamp"), source).getSchema());
		for (Iterator i = Arrays.asList(new String[] {"Order", "Basket"}).iterator(); i.hasNext();) {
			// A fresh target schema for each type, so the Order and Basket cases are checked
			// independently.
			out = newSchema();
			XSDDependencies.addDependencies(out, dependencies().resolveTypeDefinition((String) i.next()));
			assertSame(out, out.resolveModelGroupDefinition("items").getContainer());
			assertSame(out, out.resolveTypeDefinition("Item").getContainer());
		}
		// cloneConcreteComponent(true, false) gives a deep copy that belongs to no schema.
		// addDependencies hands such a type back as the same object.
		XSDTypeDefinition detached = (XSDTypeDefinition) dependencies().resolveTypeDefinition("Item").cloneConcreteComponent(true, false);
		assertSame(detached, XSDDependencies.addDependencies(out, detached));
	}

	/** The older message variant leaves an anonymous part type in its element, and takes a type that has no schema as it is. */
	@Test
	public void olderMessageParts() throws Exception {
		Constructor create = Class.forName(XSDUtils.class.getPackage().getName() + ".WSDLMessageParts").getConstructor(new Class[] {Message.class});
		// Lets the test call the constructor even when the class or the constructor is not public.
		create.setAccessible(true);
		XSDSchema schema = newSchema();
		XSDElementDeclaration body = XSDFactory.eINSTANCE.createXSDElementDeclaration();
		schema.getContents().add(body);
		((XSDTypedElement) create.newInstance(new Object[] {message("mixedRequest")})).applyTypeToElement(body);
		// The part's element must keep its anonymous type after the call. In EMF, adding a
		// contained object to another container removes it from the first, so reusing that type
		// object would strip it from the WSDL.
		assertNotNull(((Part) message("mixedRequest").getEParts().get(0)).getElementDeclaration().getAnonymousTypeDefinition());
		assertNotNull(child(body.getTypeDefinition(), "rate").getAnonymousTypeDefinition());
		// A part type that belongs to no schema is referenced as it is and keeps its name Unknown.
		assertEquals("Unknown", child(body.getTypeDefinition(), "unknown").getTypeDefinition().getName());
	}

	/** Several parts give one child each, named after the part; a single part is named after its element. */
	@Test
	public void messagePartRules() {
		XSDSchema schema = factory.generateSMOSchema(null, message("multiRequest"), (XSDTypeDefinition) null, null, null);
		XSDTypeDefinition body = schema.resolveTypeDefinition("multiRequest");
		XSDElementDeclaration symbol = child(body, "symbol");
		assertEquals("string", symbol.getTypeDefinition().getName());
		// Part children are local elements with unqualified form.
		assertEquals(XSDForm.UNQUALIFIED_LITERAL, symbol.getForm());
		// An element part of anonymous type gets a placeholder type, served through an smo: import.
		XSDTypeDefinition placeholder = child(body, "result").getTypeDefinition();
		// The placeholder name wraps the child's name in underscores, so the child result gives
		// _result_.
		assertEquals(new QName(STOCK, "_result_"), new QName(placeholder.getTargetNamespace(), placeholder.getName()));
		// The smo: location is made of path segments name, transientContext (empty here),
		// correlationContext, message and xpath, with = written as %3D. Values inside are escaped
		// twice, so ':' becomes %253A, which is %3A escaped again.
		assertEquals(STOCK + " smo://smo/name%3Dsmo-wrapper/transientContext%3D/correlationContext%3Dhttp%253A%252F%252Fexample.com%252Fstock"
				+ "/message%3D%257Bhttp%253A%252F%252Fexample.com%252Fstock%257DmultiRequest/xpath%3D/smo.xsd", imports(schema).get(0));
		schema = factory.generateSMOSchema(null, message("getQuoteResponse"), (XSDTypeDefinition) null, null, null);
		assertEquals("_parameters_", child(schema.resolveTypeDefinition("getQuoteResponse"), "getQuoteResponse").getTypeDefinition().getName());
	}

	/** An element of anonymous type is inlined, with the imports of its schema; one of a schema inlined in the same WSDL points at the WSDL. */
	@Test
	public void anonymousElementRules() {
		XSDSchema schema = factory.generateSMOSchema(null, stock.resolveElementDeclaration("quote"), null, null, null);
		String wsdl = definition.eResource().getURI().toString();
		// Expected order: STOCK from the WSDL, STOCK/types also from the WSDL, the common
		// namespace from Common.xsd next to the WSDL, then the envelope.
		assertEquals("[" + STOCK + " " + wsdl + ", " + STOCK + "/types " + wsdl + ", http://example.com/common " + wsdl.replace("StockQuote.wsdl", "Common.xsd")
				+ ", " + SMO + " " + ENVELOPE + "]", imports(schema).toString());
		XSDTypeDefinition body = child(schema.resolveTypeDefinition(SMOSchemaFactory.SMO_TYPE_NAME), "body").getTypeDefinition();
		// The body type has no name, so the element's anonymous type was inlined rather than
		// referenced, while its children still refer to named types such as Money.
		assertNull(body.getName());
		assertEquals("Money", child(body, "price").getTypeDefinition().getName());
	}

	/** A namespace becomes the target namespace; the SMO namespace includes the envelope parts; a context schema keeps its own. */
	@Test
	public void namespaceRules() {
		XSDTypeDefinition type = stock.resolveTypeDefinition("GetQuoteType");
		// This overload takes the target namespace as its second argument. The prefix tns is bound
		// to that namespace as well.
		XSDSchema schema = factory.generateSMOSchema(null, "urn:smo-test", type, null, null, null);
		assertEquals("urn:smo-test", schema.getTargetNamespace());
		assertEquals("urn:smo-test", schema.getQNamePrefixToNamespaceMap().get("tns"));
		schema = factory.generateSMOSchema(null, SMO, type, null, null, null);
		// Index 1 assumes the include comes right after the first item of the contents.
		assertEquals("platform:/plugin/com.ibm.ws.sibx.smo/smo-parts.xsd", ((XSDInclude) schema.getContents().get(1)).getSchemaLocation());
		assertFalse(imports(schema).toString().contains(ENVELOPE));
		XSDSchema given = XSDFactory.eINSTANCE.createXSDSchema();
		given.setTargetNamespace("urn:given");
		// With a context that holds a schema, the factory writes into that schema and returns it.
		// urn:ignored does not replace its target namespace.
		assertSame(given, factory.generateSMOSchema(new SMOSchemaFactoryContext(given, null), "urn:ignored", type, null, null, null));
		assertEquals("urn:given", given.getTargetNamespace());
		assertSame(given.resolveTypeDefinition("urn:given", SMOSchemaFactory.SMO_TYPE_NAME).getSchema(), given);
	}
}
