/*
 * Stand-in for the IDE's BPEL model (com.ibm.wbit.bpel), its extensions (com.ibm.wbit.bpelpp,
 * com.ibm.wbit.wpc) and the monitor model (com.ibm.wbit.cei.model.mon): the three EMF packages, built
 * here with ExtendedMetaData, so that ModelResource reads and writes this XML.
 *
 * .bpel: BPEL4WS 1.1, namespace http://schemas.xmlsoap.org/ws/2003/03/business-process/ (prefix bpws).
 *   process @name @targetNamespace: import* (@importType @location @namespace), partnerLinks
 *     (partnerLink* @name @partnerLinkType), variables (variable* @name @messageType @type @element),
 *     correlationSets, faultHandlers (catch* @faultName @faultVariable @faultMessageType, catchAll;
 *     each holds one activity), one activity.
 *   Activities (each has @name, then extension elements, target*, source*):
 *     receive @portType, reply @portType @faultName, invoke @partnerLink @portType @operation: correlations;
 *     assign: copy* (from @variable, text = literal; to @variable); throw @faultName @faultVariable;
 *     terminate, wait, empty; sequence, flow (links, then activities): activity*;
 *     switch: case* (condition, activity), otherwise (activity); while: condition, activity;
 *     pick: onMessage* (@portType; correlations, activity), onAlarm* (activity);
 *     scope: variables, correlationSets, faultHandlers, activity.
 *   condition (child of case and while): @expressionLanguage, text = body; for Java conditions
 *     expressionLanguage="http://www.ibm.com/xmlns/prod/websphere/business-process/expression-lang/java/6.0.0/".
 * Extensions, namespace urn:ide:bpel:extensions (prefix wpc):
 *   displayName (text), javaScript (text = Java code), processResolver @processTemplateName (QName):
 *     extension elements, first children of process and of any activity;
 *   javaSnippet: an activity whose javaScript child holds the code. An invoke with a javaScript child
 *     (partnerLink="null" portType="wpc:null" operation="null") is the older form of the same.
 * These attributes are QNames: partnerLinkType, messageType, type, element, portType, faultName,
 * faultMessageType, processTemplateName. They are read with the prefixes in scope (an undeclared prefix
 * is a load error) and written with a prefix declared for their namespace, so they keep their namespace
 * when the post-processor rebinds the prefix tns to the process namespace.
 * Whatever else the file holds (other attributes, e.g. receive/@operation, correlationSet/@properties,
 * whose QNames stay text; the content of correlations, correlationSets and links; other elements) is
 * kept as read and written back after the known content of its element. The namespace declarations
 * of the file are kept (BPELResource.getPrefixToNamespaceMap) and written on the process element.
 * Example:
 *
 * <bpws:process xmlns:bpws="http://schemas.xmlsoap.org/ws/2003/03/business-process/"
 *     xmlns:wpc="urn:ide:bpel:extensions" xmlns:xsd="http://www.w3.org/2001/XMLSchema"
 *     xmlns:tns="urn:a" name="M" targetNamespace="urn:a">
 *   <wpc:displayName>M</wpc:displayName>
 *   <bpws:variables><bpws:variable name="i" type="xsd:int"/></bpws:variables>
 *   <bpws:sequence>
 *     <bpws:receive partnerLink="p" portType="tns:PT" operation="op" variable="v" createInstance="yes"/>
 *     <wpc:javaSnippet name="init"><wpc:javaScript>i = 0;</wpc:javaScript></wpc:javaSnippet>
 *     <bpws:switch><bpws:case><bpws:condition expressionLanguage="...java/6.0.0/">return i == 0;</bpws:condition>
 *       <bpws:empty/></bpws:case><bpws:otherwise><bpws:empty/></bpws:otherwise></bpws:switch>
 *   </bpws:sequence>
 * </bpws:process>
 *
 * .mon: <Monitor xmlns="http://www.ibm.com/xmlns/prod/websphere/monitoring/6.0.0/mon" kind="..."
 *   name="..." targetName="..." targetNamespace="..."><EnableDefaultEvents>false</EnableDefaultEvents></Monitor>
 */
package ide.bpel;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.util.ExtendedMetaData;
import org.eclipse.emf.ecore.xml.type.XMLTypePackage;

public final class Models {
	public static final String BPEL_NS = "http://schemas.xmlsoap.org/ws/2003/03/business-process/"; //$NON-NLS-1$
	public static final String EXT_NS = "urn:ide:bpel:extensions"; //$NON-NLS-1$
	public static final String MON_NS = "http://www.ibm.com/xmlns/prod/websphere/monitoring/6.0.0/mon"; //$NON-NLS-1$

	private static final EcoreFactory F = EcoreFactory.eINSTANCE;
	private static final EcorePackage E = EcorePackage.eINSTANCE;
	private static final ExtendedMetaData MD = ExtendedMetaData.INSTANCE;

	public static final EPackage BPEL = pkg("bpel", BPEL_NS, "bpws"), EXT = pkg("ext", EXT_NS, "wpc"), MON = pkg("mon", MON_NS, "mon");

	/** The packages for the registry (plugin.xml). */
	public static class Bpel { public static final EPackage eINSTANCE = BPEL; }
	public static class Ext { public static final EPackage eINSTANCE = EXT; }
	public static class Mon { public static final EPackage eINSTANCE = MON; }

	static {
		EClassifier s = E.getEString(), q = XMLTypePackage.Literals.QNAME;
		EClass ee = cls(EXT, "ExtensibilityElement"), act = cls(BPEL, "Activity");
		ee.setAbstract(true);
		act.setAbstract(true);
		att(act, "name", s);
		group(act, "extensibilityElement", ee, EXT_NS);
		elem(act, "target", cls(BPEL, "Target"), -1);
		elem(act, "source", cls(BPEL, "Source"), -1);

		EClass cond = cls(BPEL, "Condition"), corr = cls(BPEL, "Correlations"), css = cls(BPEL, "CorrelationSets");
		att(cond, "expressionLanguage", s);
		text(cond, "body");
		EClass pls = cls(BPEL, "PartnerLinks"), pl = cls(BPEL, "PartnerLink");
		att(pl, "name", s);
		att(pl, "partnerLinkType", q);
		elem(pls, "partnerLink", pl, -1);
		EClass vars = cls(BPEL, "Variables"), var = cls(BPEL, "Variable");
		att(var, "name", s);
		att(var, "messageType", q);
		att(var, "type", q);
		att(var, "element", q);
		elem(vars, "variable", var, -1);
		EClass fhs = cls(BPEL, "FaultHandlers"), c = cls(BPEL, "Catch"), ca = cls(BPEL, "CatchAll");
		att(c, "faultName", q);
		att(c, "faultVariable", s);
		att(c, "faultMessageType", q);
		group(c, "activity", act, BPEL_NS);
		group(ca, "activity", act, BPEL_NS);
		elem(fhs, "catch", c, -1);
		elem(fhs, "catchAll", ca, 1);
		EClass imp = cls(BPEL, "Import");
		att(imp, "importType", s);
		att(imp, "location", s);
		att(imp, "namespace", s);

		EClass p = cls(BPEL, "Process");
		att(p, "name", s);
		att(p, "targetNamespace", s);
		group(p, "extensibilityElement", ee, EXT_NS);
		elem(p, "import", imp, -1);
		elem(p, "partnerLinks", pls, 1);
		elem(p, "variables", vars, 1);
		elem(p, "correlationSets", css, 1);
		elem(p, "faultHandlers", fhs, 1);
		group(p, "activity", act, BPEL_NS);
		EClass root = root(BPEL, "BpelDocumentRoot");
		global(root, "process", p, null);
		EReference head = global(root, "activity", act, null);

		EClass seq = cls(BPEL, "Sequence", act), flow = cls(BPEL, "Flow", act);
		group(seq, "activity", act, BPEL_NS);
		elem(flow, "links", cls(BPEL, "Links"), 1);
		group(flow, "activity", act, BPEL_NS);
		EClass sw = cls(BPEL, "Switch", act), cs = cls(BPEL, "Case"), ow = cls(BPEL, "Otherwise");
		elem(cs, "condition", cond, 1);
		group(cs, "activity", act, BPEL_NS);
		group(ow, "activity", act, BPEL_NS);
		elem(sw, "case", cs, -1);
		elem(sw, "otherwise", ow, 1);
		EClass wh = cls(BPEL, "While", act);
		elem(wh, "condition", cond, 1);
		group(wh, "activity", act, BPEL_NS);
		EClass pick = cls(BPEL, "Pick", act), om = cls(BPEL, "OnMessage"), oa = cls(BPEL, "OnAlarm");
		att(om, "portType", q);
		elem(om, "correlations", corr, 1);
		group(om, "activity", act, BPEL_NS);
		group(oa, "activity", act, BPEL_NS);
		elem(pick, "onMessage", om, -1);
		elem(pick, "onAlarm", oa, -1);
		EClass sc = cls(BPEL, "Scope", act);
		elem(sc, "variables", vars, 1);
		elem(sc, "correlationSets", css, 1);
		elem(sc, "faultHandlers", fhs, 1);
		group(sc, "activity", act, BPEL_NS);
		EClass inv = cls(BPEL, "Invoke", act), rcv = cls(BPEL, "Receive", act), rep = cls(BPEL, "Reply", act);
		att(inv, "partnerLink", s);
		att(inv, "portType", q);
		att(inv, "operation", s);
		elem(inv, "correlations", corr, 1);
		att(rcv, "portType", q);
		elem(rcv, "correlations", corr, 1);
		att(rep, "portType", q);
		att(rep, "faultName", q);
		elem(rep, "correlations", corr, 1);
		EClass asg = cls(BPEL, "Assign", act), cp = cls(BPEL, "Copy"), from = cls(BPEL, "From"), to = cls(BPEL, "To");
		att(from, "variable", s);
		text(from, "literal");
		att(to, "variable", s);
		elem(cp, "from", from, 1);
		elem(cp, "to", to, 1);
		elem(asg, "copy", cp, -1);
		EClass thr = cls(BPEL, "Throw", act);
		att(thr, "faultName", q);
		att(thr, "faultVariable", s);
		cls(BPEL, "Terminate", act);
		cls(BPEL, "Wait", act);
		cls(BPEL, "Empty", act);
		String[] acts = { "receive", "reply", "invoke", "assign", "throw", "terminate", "wait", "empty", "sequence", "switch", "while", "pick", "scope", "flow" };
		for (int i = 0; i < acts.length; i++) {
			global(root, acts[i], (EClass) BPEL.getEClassifier(Character.toUpperCase(acts[i].charAt(0)) + acts[i].substring(1)), head);
		}

		EClass dn = cls(EXT, "DisplayName", ee), js = cls(EXT, "JavaScriptActivity", ee), pr = cls(EXT, "ProcessResolver", ee);
		text(dn, "text");
		text(js, "javaCode");
		att(pr, "processTemplateName", q);
		EClass xroot = root(EXT, "ExtDocumentRoot");
		EReference xhead = global(xroot, "extensibilityElement", ee, null);
		global(xroot, "displayName", dn, xhead);
		global(xroot, "javaScript", js, xhead);
		global(xroot, "processResolver", pr, xhead);
		global(xroot, "javaSnippet", cls(EXT, "JavaSnippet", act), head);

		EClass mt = cls(MON, "MonitorType");
		att(mt, "kind", s);
		att(mt, "name", s);
		att(mt, "targetName", s);
		att(mt, "targetNamespace", s);
		add(mt, F.createEAttribute(), "EnableDefaultEvents", E.getEBooleanObject(), 1, ExtendedMetaData.ELEMENT_FEATURE, MON_NS);
		global(root(MON, "DocumentRoot"), "Monitor", mt, null);
	}

	private static EPackage pkg(String name, String ns, String prefix) {
		EPackage p = F.createEPackage();
		p.setName(name);
		p.setNsURI(ns);
		p.setNsPrefix(prefix);
		p.setEFactoryInstance(new Factory());
		return p;
	}

	private static EClass cls(EPackage p, String name, EClass... supers) {
		EClass c = F.createEClass();
		c.setName(name);
		for (int i = 0; i < supers.length; i++) {
			c.getESuperTypes().add(supers[i]);
		}
		p.getEClassifiers().add(c);
		MD.setName(c, name);
		MD.setContentKind(c, ExtendedMetaData.ELEMENT_ONLY_CONTENT);
		return c;
	}

	private static EStructuralFeature add(EClass c, EStructuralFeature f, String name, EClassifier type, int upper, int kind, String ns) {
		f.setName(name);
		f.setEType(type);
		f.setUpperBound(upper);
		if (f instanceof EReference) {
			((EReference) f).setContainment(true);
		}
		c.getEStructuralFeatures().add(f);
		MD.setFeatureKind(f, kind);
		MD.setName(f, name);
		MD.setNamespace(f, ns);
		return f;
	}

	private static void att(EClass c, String name, EClassifier type) {
		add(c, F.createEAttribute(), name, type, 1, ExtendedMetaData.ATTRIBUTE_FEATURE, null);
	}

	/** The text content of the element. */
	private static void text(EClass c, String name) {
		MD.setContentKind(c, ExtendedMetaData.SIMPLE_CONTENT);
		MD.setName(add(c, F.createEAttribute(), name, E.getEString(), 1, ExtendedMetaData.SIMPLE_FEATURE, null), ":0"); //$NON-NLS-1$
	}

	private static void elem(EClass c, String name, EClass type, int upper) {
		add(c, F.createEReference(), name, type, upper, ExtendedMetaData.ELEMENT_FEATURE, c.getEPackage().getNsURI());
	}

	/** Children of every element that substitutes the head element (a substitution group). */
	private static void group(EClass c, String head, EClass type, String ns) {
		EStructuralFeature g = add(c, F.createEAttribute(), head + "Group", E.getEFeatureMapEntry(), -1, ExtendedMetaData.GROUP_FEATURE, null); //$NON-NLS-1$
		MD.setName(g, head + ":group"); //$NON-NLS-1$
		MD.setGroup(derived(add(c, F.createEReference(), head, type, -1, ExtendedMetaData.ELEMENT_FEATURE, ns)), g);
	}

	private static EStructuralFeature derived(EStructuralFeature f) {
		f.setTransient(true);
		f.setVolatile(true);
		f.setDerived(true);
		return f;
	}

	private static EClass root(EPackage p, String name) {
		EClass c = cls(p, name);
		MD.setDocumentRoot(c);
		MD.setName(add(c, F.createEAttribute(), "mixed", E.getEFeatureMapEntry(), -1, ExtendedMetaData.ELEMENT_WILDCARD_FEATURE, null), ":mixed"); //$NON-NLS-1$ //$NON-NLS-2$
		String[][] maps = { { "xMLNSPrefixMap", "xmlns:prefix" }, { "xSISchemaLocation", "xsi:schemaLocation" } }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		for (int i = 0; i < maps.length; i++) {
			EStructuralFeature f = add(c, F.createEReference(), maps[i][0], E.getEStringToStringMapEntry(), -1, ExtendedMetaData.ATTRIBUTE_FEATURE, null);
			f.setTransient(true);
			MD.setName(f, maps[i][1]);
		}
		return c;
	}

	/** A global element; affiliation is the head of its substitution group. */
	private static EReference global(EClass root, String name, EClass type, EReference affiliation) {
		EReference r = (EReference) derived(add(root, F.createEReference(), name, type, -2, ExtendedMetaData.ELEMENT_FEATURE, root.getEPackage().getNsURI()));
		if (affiliation != null) {
			MD.setAffiliation(r, affiliation);
		}
		return r;
	}
}
