/*
 * Checks the BPEL a build generates from SACL. The class setup imports the rules project, runs a
 * full build and parses gen/src/Rules.bpel once into the shared rules document that most tests
 * query; the example and Lookups tests import their own projects. The helpers wrap javax.xml
 * XPath: nodes evaluates with a namespace context, values collects text contents, attributes joins
 * named attributes into one line, and state builds the path to a state's case in the event loop.
 * Results are compared in document order.
 */
package com.ibm.wbis.statemachine.deployment.translator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.wst.wsdl.Definition;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDFactory;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.ibm.wbis.statemachine.deployment.SACLResolver;
import com.ibm.wbis.statemachine.deployment.command.SaclToBpelCmd;
import com.ibm.wbit.ae.sacl.SACLPackage;
import com.ibm.wbit.ae.sacl.SACLRoot;
import com.ibm.wbit.ae.sacl.StateMachineDefinition;
import com.ibm.wbit.bpel.Process;
import com.ibm.wbit.bpel.services.partnerlinktype.PartnerLinkType;
import com.ibm.wbit.bpel.services.partnerlinktype.Role;

import ide.host.CommandBuilder;
import ide.host.CommandContext;
import ide.host.Host;

/**
 * The stylesheet as the build runs it: the example is translated, then the rules of the mapping on
 * rules/Rules.sacl (nested composite states, guards, timers, an invoke, faults, status queries).
 */
public class StylesheetTest {
	/**
	 * Set once in the class setup and only read by the tests.
	 */
	static Document rules;

	@BeforeClass
	public static void build() throws Exception {
		Host.start();
		IProject project = Host.importProject("rules", new File("src/test/resources/rules"));
		Host.build(project, IncrementalProjectBuilder.FULL_BUILD);
		rules = parse(project.getFile("gen/src/Rules.bpel"));
	}

	static Document parse(IFile file) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		// Namespace awareness is needed for the prefixed XPath steps; without it, bpws: steps
		// select nothing.
		f.setNamespaceAware(true);
		return f.newDocumentBuilder().parse(file.getLocation().toFile());
	}

	/** The nodes the expression selects (prefixes bpws and wpc). */
	static NodeList nodes(Document doc, String expression) throws Exception {
		XPath xpath = XPathFactory.newInstance().newXPath();
		xpath.setNamespaceContext(new NamespaceContext() {
			public String getNamespaceURI(String prefix) {
				// wpc maps to the extension namespace and every other prefix to the BPEL
				// namespace, so bpws and any other prefix query BPEL elements; the reverse lookups
				// are left returning null.
				return "wpc".equals(prefix) ? "urn:ide:bpel:extensions" : "http://schemas.xmlsoap.org/ws/2003/03/business-process/"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}

			public String getPrefix(String uri) {
				return null;
			}

			public Iterator getPrefixes(String uri) {
				return null;
			}
		});
		return (NodeList) xpath.evaluate(expression, doc, XPathConstants.NODESET);
	}

	/** The string values of the selected nodes. */
	static List values(Document doc, String expression) throws Exception {
		NodeList nodes = nodes(doc, expression);
		List result = new ArrayList();
		for (int i = 0; i < nodes.getLength(); i++) {
			// For an attribute node the text content is its value; for an element it is the joined
			// text of its descendants.
			result.add(nodes.item(i).getTextContent());
		}
		return result;
	}

	static List values(String expression) throws Exception {
		return values(rules, expression);
	}

	/** The named attributes of the selected elements, in one line. */
	static String attributes(Document doc, String expression, String names) throws Exception {
		NodeList nodes = nodes(doc, expression);
		String[] n = names.split(" "); //$NON-NLS-1$
		String line = ""; //$NON-NLS-1$
		for (int i = 0; i < nodes.getLength(); i++) {
			for (int j = 0; j < n.length; j++) {
				// Attribute values go in node order, then in the order of names, separated by
				// single spaces: nodes with name and variable item/submit_Input_item and ok/ok
				// give "item submit_Input_item ok ok". A missing attribute adds an empty string.
				line += (line.length() == 0 ? "" : " ") + ((Element) nodes.item(i)).getAttribute(n[j]); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return line;
	}

	static String attributes(String expression, String names) throws Exception {
		return attributes(rules, expression, names);
	}

	static List list(String words) {
		return Arrays.asList(words.split(" ")); //$NON-NLS-1$
	}

	/** The case of the state in the event loop. */
	static String state(String name) {
		// The name is matched with its double quotes, so "Busy" does not match a longer name that
		// starts with Busy; a name containing an apostrophe would end the XPath literal.
		return "//bpws:while/bpws:switch/bpws:case[contains(bpws:condition, '\"" + name + "\"')]"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void exampleIsTranslatedOnBuild() throws Exception {
		IProject project = Host.importProject("example", new File("../examples/statemachine"));
		Host.build(project, IncrementalProjectBuilder.FULL_BUILD);
		IFile bpel = project.getFile("gen/src/OrderProcess.bpel");
		IFile wsdl = project.getFile("gen/src/OrderProcessArtifact.wsdl");
		IFile mon = project.getFile("gen/src/OrderProcess_bpel.mon");
		assertTrue(bpel.exists() && wsdl.exists() && mon.exists());
		// Only the BPEL and monitor files are required to be derived; the WSDL is not checked for
		// it.
		assertTrue(bpel.isDerived() && mon.isDerived());
		// lastContext is the context of the latest build; its REINDEX_FILES list must hold all
		// three outputs.
		List reindex = (List) CommandBuilder.lastContext.getConfigurationProperties().get(CommandContext.REINDEX_FILES);
		assertTrue(reindex.containsAll(Arrays.asList(new IFile[] { bpel, wsdl, mon })));

		ResourceSet rs = new ResourceSetImpl();
		Process process = (Process) rs.getResource(URI.createFileURI(bpel.getLocation().toString()), true).getContents().get(0);
		assertEquals("http://example.org/order-process", process.getTargetNamespace());
		Definition shadow = (Definition) rs.getResource(URI.createFileURI(wsdl.getLocation().toString()), true).getContents().get(0);
		String linkTypes = ""; //$NON-NLS-1$
		for (Iterator i = shadow.getEExtensibilityElements().iterator(); i.hasNext();) {
			Object o = i.next();
			if (o instanceof PartnerLinkType) {
				// Built in the shadow WSDL's order with a leading space, which trim removes; the
				// first partner link must use the first link type with myRole, the second the next
				// with partnerRole.
				linkTypes += " artifacts:" + ((PartnerLinkType) o).getName() + " " + ((Role) ((PartnerLinkType) o).getRole().get(0)).getName();
			}
		}
		Document doc = parse(bpel);
		assertEquals(linkTypes.trim(), attributes(doc, "//bpws:partnerLink[1]", "partnerLinkType myRole") + " "
				+ attributes(doc, "//bpws:partnerLink[2]", "partnerLinkType partnerRole"));
		assertEquals(list("OrderPT Warehouse"), values(doc, "//bpws:partnerLink/@name"));
		// the instance starts with placeOrder; in the loop, Start and Waiting receive their operations
		assertEquals(list("placeOrder placeOrder cancelOrder"), values(doc, "//bpws:onMessage/@operation"));
		// One initiate value per correlation in onMessage order: only the receive that creates the
		// instance initiates.
		assertEquals(list("yes no no"), values(doc, "//bpws:onMessage/bpws:correlations/bpws:correlation/@initiate"));
		assertEquals(list("artifacts:orderId"), values(doc, "//bpws:correlationSet/@properties"));
		// the message that creates the instance tells which part carries the correlation property
		assertEquals(list("orderId"), values(doc, "//wpc:parameter/wpc:property/@name"));
	}

	@Test
	public void guardsChooseTheTransitionElseTheFaultIsReplied() throws Exception {
		// The switch inside the Busy state's receive of submit, whose cases hold the guards.
		String submit = state("Busy") + "//bpws:onMessage[@operation='submit']/bpws:sequence/bpws:switch";
		assertEquals(Arrays.asList(new String[] { "return submit_Input_item.length() < 5;", "return submit_Input_item.length() > 10;" }),
				values(submit + "/bpws:case/bpws:condition"));
		String reply = submit + "/bpws:otherwise/bpws:sequence/";
		// Only the start of the fault text is fixed; the rest may vary.
		assertTrue(values(reply + "bpws:assign//bpws:from").get(0).toString().startsWith("The operation cannot be accepted."));
		assertEquals("submit_Fault text", attributes(reply + "bpws:assign//bpws:to", "variable part"));
		assertEquals(list("if:failure"), values("//bpws:variable[@name='submit_Fault']/@messageType"));
		assertEquals("if:rejected submit_Fault", attributes(reply + "bpws:reply", "faultName variable"));
		// a one-way operation has no fault reply; a state with only automatic transitions ends when none is enabled
		assertEquals(0, nodes(rules, state("Busy") + "//bpws:onMessage[@operation='cancel']//bpws:otherwise").getLength());
		assertEquals(Collections.singletonList("return true;"), values(state("InnerStart") + "/bpws:switch/bpws:case/bpws:condition"));
		// With no guard true, the otherwise branch of InnerStart terminates the process.
		assertEquals(1, nodes(rules, state("InnerStart") + "/bpws:switch/bpws:otherwise/bpws:terminate").getLength());
	}

	@Test
	public void timersAreStartedOnEntryAndAwaitedInThePick() throws Exception {
		assertEquals(Arrays.asList(new String[] { "return new java.util.Date(RuntimeState.getLong(\"waitTimerValue\"));",
				"return new java.util.Date(RuntimeState.getLong(\"dueTimerValue\"));" }), values(state("Busy") + "/bpws:pick/bpws:onAlarm/bpws:until"));
		List started = values(state("InnerStart") + "//wpc:javaScript");
		// The relative timer computes its deadline from the PT10M duration and the current time;
		// the fixed one stores a set calendar value.
		assertTrue(started.get(0).toString().endsWith("newDuration(\"PT10M\").getTimeInMillis(new java.util.Date()));"));
		assertEquals("RuntimeState.setLong(\"dueTimerValue\", new java.util.GregorianCalendar(2030,5,1,0,0,0).getTimeInMillis());", started.get(1));
		// a guarded timer that fires with its guard false is spent; an unguarded one takes its transition
		String wait = state("Busy") + "/bpws:pick/bpws:onAlarm[1]/bpws:switch/";
		assertEquals(Collections.singletonList("return !ok.booleanValue();"), values(wait + "bpws:case/bpws:condition"));
		// Storing Long.MAX_VALUE puts the timer's until date at the end of the Date range, so the
		// spent alarm does not fire again.
		assertEquals(Collections.singletonList("RuntimeState.setLong(\"waitTimerValue\", Long.MAX_VALUE);"), values(wait + "bpws:otherwise//wpc:javaScript"));
		assertEquals(Collections.singletonList("deadline SourceType=transition"), values(state("Busy") + "/bpws:pick/bpws:onAlarm[2]/bpws:sequence/wpc:displayName"));
	}

	@Test
	public void compositeStatesAreEnteredAndLeft() throws Exception {
		// composite states are never current: entering one enters the initial state of its machine
		List current = values("//bpws:while/bpws:switch/bpws:case/bpws:condition");
		for (int i = 0; i < current.size(); i++) {
			// Splitting on the double quote takes the text between the first pair, the state name.
			current.set(i, current.get(i).toString().split("\"")[1]); //$NON-NLS-1$
		}
		assertEquals(list("Start OuterStart OuterDone InnerStart Busy InnerDone"), current);
		// The values the instance-creating pick copies into RuntimeState, in document order.
		assertEquals(list("Start Start OuterStart OuterStart"), values("//bpws:pick[@createInstance='yes']//bpws:copy[bpws:to/@variable='RuntimeState']/bpws:from"));
		// an operation of a composite state is received in its inner states; leaving exits the innermost first
		assertEquals(list("busy(); inner(); outer();"), values(state("Busy") + "//bpws:onMessage[@operation='cancel']//wpc:javaScript"));
		assertEquals(list("End End"), values(state("Busy") + "//bpws:onMessage[@operation='cancel']//bpws:from"));
		// the final state of a composite's machine takes the composite's automatic transition
		assertEquals(list("inner(); OuterDone"), values(state("InnerDone") + "//wpc:javaScript | " + state("InnerDone") + "//bpws:copy[1]/bpws:from"));
		assertEquals(list("outer(); End"), values(state("OuterDone") + "//wpc:javaScript | " + state("OuterDone") + "//bpws:copy[1]/bpws:from"));
		// The loop ends once the current state is End; the trailing false closes the joined
		// or-expression.
		assertTrue(values("//bpws:while/bpws:condition").get(0).toString().endsWith("return !(s.equals(\"End\") || false);"));
	}

	@Test
	public void invokesCallTheReferenceAndReplyItsFaultsToTheCaller() throws Exception {
		assertEquals("artifacts:ServicePLT ServicePTRole", attributes("//bpws:partnerLink[@name='Service']", "partnerLinkType partnerRole"));
		String small = state("Busy") + "//bpws:onMessage[@operation='submit']//bpws:case[1]//bpws:scope/";
		assertEquals("Service if:ServicePT check", attributes(small + "bpws:invoke", "partnerLink portType operation"));
		assertEquals(list("Checker"), values(small + "bpws:invoke/wpc:processResolver/@processTemplateName"));
		// Input then output parameters: the submit input item feeds item, and the result goes to
		// the variable ok.
		assertEquals("item submit_Input_item ok ok", attributes(small + "bpws:invoke//wpc:parameter", "name variable"));
		// the reference's fault has the message of a fault of submit: it is replied as that fault
		assertEquals("failed if:failure", attributes(small + "bpws:variables/bpws:variable", "name messageType"));
		assertEquals("if:failed failed", attributes(small + "bpws:faultHandlers/bpws:catch", "faultName faultVariable"));
		assertEquals("submit if:rejected failed", attributes(small + "bpws:faultHandlers//bpws:reply", "operation faultName variable"));
		// After the fault is replied, the handler terminates the process.
		assertEquals(1, nodes(rules, small + "bpws:faultHandlers//bpws:terminate").getLength());
		// the transition is internal: no exit, no entry, only its action
		assertEquals(0, nodes(rules, small + "../wpc:javaSnippet | " + small + "../bpws:assign").getLength());
	}

	@Test
	public void statusQueriesAreAnsweredInEveryWaitingState() throws Exception {
		assertEquals(list("submit"), values("//bpws:pick[@createInstance='yes']/bpws:onMessage/@operation"));
		assertEquals(list("cancel submit getState getDisplayState"), values(state("Busy") + "/bpws:pick/bpws:onMessage/@operation"));
		// Variables for getState take their message types in document order, input first.
		assertEquals(list("if:item if:state"), values("//bpws:variable[starts-with(@name, 'getState_')]/@messageType"));
		String query = state("Busy") + "//bpws:onMessage[@operation='getDisplayState']/bpws:sequence/";
		// The display state is read from RuntimeState with the query /DisplayState and copied to
		// the state part of the reply variable.
		assertEquals("RuntimeState /DisplayState", attributes(query + "bpws:assign//bpws:from", "variable query"));
		assertEquals("getDisplayState_Output state /state", attributes(query + "bpws:assign//bpws:to", "variable part query"));
		assertEquals(list("getDisplayState_Output"), values(query + "bpws:reply/@variable"));
	}

	@Test
	public void prefixesAndReferencesAreLookedUpAsDeclared() throws Exception {
		// Lookups.sacl declares ns3, the name the first new prefix would get; its reference Notice
		// has a one-way check
		IProject project = Host.importProject("lookups", new File("src/test/resources/rules"));
		IFile sacl = project.getFile("Lookups.sacl");
		sacl.create(new FileInputStream("src/test/resources/Lookups.sacl"), true, null);
		// Runs the command directly on the one file instead of building the project.
		new SaclToBpelCmd().execute(sacl, null, new CommandContext(IncrementalProjectBuilder.FULL_BUILD, null));
		Document doc = parse(project.getFile("gen/src/Lookups.bpel"));
		// Because Lookups.sacl already declares ns3, the prefix generated for the XSD string type
		// is ns4.
		assertEquals("ns4:string", attributes(doc, "//bpws:variable[@name='submit_Input_item']", "type"));
		// the invoke of Service.check has its faults and output, not those of Notice.check
		assertEquals("ns3:failed failed", attributes(doc, "(//bpws:catch)[1]", "faultName faultVariable"));
		assertEquals("ok ok", attributes(doc, "(//bpws:invoke)[1]/wpc:output/wpc:parameter", "name variable"));
		// a prefix missing from the map is taken as the namespace (of LocalPT, "local") for the parts too
		SACLRoot root = (SACLRoot) new ResourceSetImpl().getResource(URI.createFileURI(sacl.getLocation().toString()), true).getContents().get(0);
		// An empty prefix map leaves local unresolved, so the input type comes out with the
		// namespace null.
		BSMXSLHelper helper = new BSMXSLHelper(root, new HashMap());
		assertEquals("null:item", helper.inputType("local:LocalPT.close"));
		assertEquals("item", ((Element) helper.inputParts("local:LocalPT.close", "no").item(0)).getAttribute("name"));
	}

	@Test
	public void elementDeclarationWithoutTypeHasNone() {
		XSDElementDeclaration declaration = XSDFactory.eINSTANCE.createXSDElementDeclaration();
		declaration.setName("value");
		// All six constructor arguments are null, which is enough for this lookup; a declaration
		// with a name and no type yields null.
		assertNull(new BPELTranslator(null, null, null, null, null, null).getTypeFromElementDeclaration(declaration));
	}

	@Test
	public void statesAreFoundInCompositeMachinesWithoutInitialState() throws Exception {
		// Busy sits in a composite machine that has no initial state; getState must still find it
		// and answer null for a name no machine holds.
		String sacl = "<sacl:stateMachineDefinition xmlns:sacl='" + SACLPackage.eNS_URI + "' name='S' targetNamespace='urn:s'>"
				+ "<sacl:mainStateMachine><sacl:initialState name='Start'/></sacl:mainStateMachine>"
				+ "<sacl:compositeStateMachine name='Outer'><sacl:state name='Busy'/></sacl:compositeStateMachine></sacl:stateMachineDefinition>";
		// A relative URI and a stream load keep the model off disk; nothing is read from or
		// written to a file.
		Resource resource = new ResourceSetImpl().createResource(URI.createFileURI("S.sacl"));
		resource.load(new ByteArrayInputStream(sacl.getBytes()), null);
		StateMachineDefinition definition = ((SACLRoot) resource.getContents().get(0)).getStateMachineDefinition();
		assertEquals("Busy", SACLResolver.getState(definition, "Busy").getName());
		assertNull(SACLResolver.getState(definition, "Nowhere"));
	}
}
