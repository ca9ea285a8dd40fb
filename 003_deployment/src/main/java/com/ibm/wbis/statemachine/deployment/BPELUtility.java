/*
 * Static helpers that build pieces of a BPEL process model: copy assignments, conditions, Java
 * snippet activities, scopes with catch-all handlers, throws and fault catches. Most of the Java
 * snippet work goes through createJavaSnippet, which wraps Java source text in an invoke activity;
 * the BSM event, variable initialization and fault handler builders all call it. No state is kept
 * between calls, and each object comes from the shared factory singletons.
 */
package com.ibm.wbis.statemachine.deployment;

import com.ibm.etools.wsdl.Fault;
import com.ibm.etools.wsdl.Operation;
import com.ibm.etools.wsdl.PortType;
import com.ibm.etools.wsdl.WSDLFactory;
import com.ibm.wbit.ae.sacl.StateMachineDefinition;
import com.ibm.wbit.ae.sacl.WSDLPortType;
import com.ibm.wbit.bpel.Activity;
import com.ibm.wbit.bpel.BPELFactory;
import com.ibm.wbit.bpel.BPELVariable;
import com.ibm.wbit.bpel.Catch;
import com.ibm.wbit.bpel.CatchAll;
import com.ibm.wbit.bpel.Condition;
import com.ibm.wbit.bpel.Copy;
import com.ibm.wbit.bpel.FaultHandler;
import com.ibm.wbit.bpel.From;
import com.ibm.wbit.bpel.Invoke;
import com.ibm.wbit.bpel.PartnerLink;
import com.ibm.wbit.bpel.Scope;
import com.ibm.wbit.bpel.Throw;
import com.ibm.wbit.bpel.To;
import com.ibm.wbit.bpel.Variable;
import com.ibm.wbit.bpelpp.BPELPlusFactory;
import com.ibm.wbit.bpelpp.JavaScriptActivity;

import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.QName;

import org.eclipse.xsd.XSDTypeDefinition;
import org.eclipse.xsd.util.XSDUtil;

public class BPELUtility {
	public static final String COPYRIGHT = "(C) Copyright Example Vendor 2003, 2006.";
	
	public Activity addTry(Activity activity) {
		return activity;
	}
	
	/**
	 * The copy's from and to only reference the given variables; neither variable is added to a
	 * process here.
	 */
	public static Copy getCopyFromVariableToVariable(Variable from, Variable to) {
		
		BPELFactory bpelfactory = BPELFactory.eINSTANCE;
		BPELPlusFactory ext_factory = BPELPlusFactory.eINSTANCE;
		Copy copy = bpelfactory.createCopy();
		
		From f = bpelfactory.createFrom();
		copy.setFrom(f);
	
		f.setVariable(from);
		
		To t = bpelfactory.createTo();
		copy.setTo(t);
	
		t.setVariable(to);
		
		return copy;
	}
	
	/**
	 * The literal is stored as plain text on the from side and is not checked against any type.
	 */
	public static Copy getCopyFromLiteralToVariable(XSDTypeDefinition fromtype, String literal, Variable to) {
		
		BPELFactory bpelfactory = BPELFactory.eINSTANCE;
		Copy copy = bpelfactory.createCopy();
		
		From f = bpelfactory.createFrom();
		copy.setFrom(f);
	
		f.setLiteral(literal);
		
		To t = bpelfactory.createTo();
		copy.setTo(t);
	
		t.setVariable(to);
		
		return copy;
	}
	
	/**
	 * Resolves a type by local name in the XML Schema namespace, so "string" yields the built-in
	 * xsd:string definition.
	 */
	public static XSDTypeDefinition getSimpleType(String typename) {
		return XSDUtil.getSchemaForSchema("http://www.w3.org/2001/XMLSchema").resolveTypeDefinition(typename);
	}

	/**
	 * The body is the raw Java source, which the condition holds in place of an XPath expression.
	 */
	public static Condition createJavaSnippetCondition(String code) {
		Condition condition = BPELFactory.eINSTANCE.createCondition();
		condition.setBody(code);
		return condition;
	}
	
	/**
	 * An invoke needs a port type, an operation and a partner link, so each is filled with an
	 * object named "null"; the real content is the JavaScriptActivity added as an extensibility
	 * element.
	 */
	public static Invoke createJavaSnippet(String code) {
		Invoke invoke = BPELFactory.eINSTANCE.createInvoke();
		
		PortType pt = WSDLFactory.eINSTANCE.createPortType();
		pt.setQName(new QName("wpc:null"));
		invoke.setPortType(pt);
		
		Operation operation = WSDLFactory.eINSTANCE.createOperation();
		operation.setName("null");
		invoke.setOperation(operation);
		
		PartnerLink partnerLink = BPELFactory.eINSTANCE.createPartnerLink();
		partnerLink.setName("null");
		invoke.setPartnerLink(partnerLink);
		
		JavaScriptActivity script = BPELPlusFactory.eINSTANCE.createJavaScriptActivity();
		script.setJavaCode(code);
		invoke.getExtensibilityElements().add(script);
		return invoke;
	}
	
	/**
	 * Only state is quoted in the generated call; id and instancedata go in as raw Java
	 * expressions, so state "A:B" with id "x" and data "d" gives
	 * EventManager.log(this,"A:B",x,d);.
	 */
	public static Activity createBSMEvent(String state, String id, String instancedata) {
		
		// fire event manager log event
		Activity invoke = createJavaSnippet(new StringBuffer("com.ibm.wbiserver.statemachine.EventManager.log(this,\"")
				.append(state)
				.append("\",")
				.append(id)
				.append(",")
				.append(instancedata)
				.append(");").toString());
		// State must contain a colon, or index 1 of the split throws; "Open:Active" gives the name
		// "BSMEventOpen_Active".
		invoke.setName(new StringBuffer("BSMEvent").append(state.split(":")[0]).append("_").append(state.split(":")[1]).toString());
		return invoke;
	}
	
	/**
	 * The variable name appears both as a quoted string and as the assignment target, so it must
	 * be a valid Java identifier; the snippet finds the BOFactory service, reads the variable's
	 * type and assigns a new object of that type.
	 */
	public static Activity getVariableInitialization(String variable) {	
		String javacode = new StringBuffer("com.ibm.websphere.bo.BOFactory factory = (com.ibm.websphere.bo.BOFactory)com.ibm.websphere.sca.ServiceManager.INSTANCE.locateService(\"com/ibm/websphere/bo/BOFactory\");\n" +
			"commonj.sdo.Type outputType = getVariableType(\"").append(variable).append("\");").append(variable).append("=factory.createByType(outputType);").toString();
		return createJavaSnippet(javacode);
	}
	

	/**
	 * Every argument except params and paramvalues is wrapped in quotes; those two are placed
	 * unquoted inside array initializers, so each must be a comma-separated list of Java
	 * expressions, such as "\"a\",\"b\"" and "x,y".
	 */
	public static Activity createBSMEvent(StateMachineDefinition stateMachine, String type, String guid, String state, String template_name, String params, String paramvalues) {
		
		// fire event manager log event
	    String statement = new StringBuffer("com.ibm.wbiserver.statemachine.BSMEventManager.fireEventWithTrace(\"")
	    .append(stateMachine.getTargetNamespace()).append("\",")
	    .append("\"").append(stateMachine.getName()).append("\",")
	    .append("\"").append(stateMachine.getValidFrom()).append("\",")
	    .append("\"").append(type).append("\",")
	    .append("\"").append(guid).append("\",")
	    .append("\"").append(state).append("\",")
	    .append("\"").append(template_name).append("\",")
		.append("this,")
		.append("new String[]{")
		.append(params)
		.append("},")
		.append("new Object[]{")
		.append(paramvalues)
		.append("});").toString();
		return createJavaSnippet(statement);
	}
	
	/**
	 * The catch-all sends any fault raised by activity to errorActivity, which runs in its place.
	 */
	public static Scope wrapInScope(Activity activity, Activity errorActivity) {
		
		Scope scope = BPELFactory.eINSTANCE.createScope();
		FaultHandler faultHandler = BPELFactory.eINSTANCE.createFaultHandler();
		scope.setActivity(activity);
		scope.setFaultHandlers(faultHandler);
		
		CatchAll catchAll = BPELFactory.eINSTANCE.createCatchAll();
		faultHandler.setCatchAll(catchAll);
		catchAll.setActivity(errorActivity);
		
		return scope;
	}
	
	/**
	 * Returns a Java expression with no trailing semicolon, so callers can embed it inside a
	 * larger statement.
	 */
	public static String getBSMEventManagerSnippet(StateMachineDefinition stateMachine) {
		StringBuffer statement = new StringBuffer("com.ibm.wbiserver.statemachine.BSMEventManager.getStateMachineEventManager(")
			.append("\"").append(stateMachine.getTargetNamespace()).append("\",")
			.append("\"").append(stateMachine.getName()).append("\",")
			.append("\"").append(stateMachine.getValidFrom()).append("\")");
		
		return statement.toString();
	}
	
	/**
	 * The throw names its fault variable "fault"; no variable of that name is created in any
	 * process here.
	 */
	public static Throw createThrow() {
		Throw thrw = BPELFactory.eINSTANCE.createThrow();
		BPELVariable faultVariable = BPELFactory.eINSTANCE.createBPELVariable();
		faultVariable.setName("fault");
		thrw.setFaultVariable(faultVariable);
		return thrw;
	}
	
	/**
	 * No fault name or message type is set, so only the activity defines this catch.
	 */
	public static Catch getRuntimeFailureHandler(Activity fromActivity) {
		Catch failure = BPELFactory.eINSTANCE.createCatch();
		failure.setActivity(fromActivity);
		return failure;
	}
	
	
	/**
	 * The catch matches on the fault's name, qualified by the target namespace of the definition
	 * holding it; no activity is set, so the caller must add one.
	 */
	public static Catch getFailureHandler(Fault fault) {
		Catch failure = BPELFactory.eINSTANCE.createCatch();
		failure.setFaultMessageType(fault.getEMessage());
		failure.setFaultName(new QName(fault.getEnclosingDefinition().getTargetNamespace(), fault.getName()));
		return failure;
	}
	
	public static FaultHandler createFaultHandler(Scope scope, String snippet, com.ibm.wbit.ae.sacl.Invoke saclInvoke) {
		
		FaultHandler fh = BPELFactory.eINSTANCE.createFaultHandler();
		//-------------------------------------------------
	    // put each fault into a faulthandler catch activity
	    //-------------------------------------------------
	    
	    // go through each fault for the given operation and
	    // add a java snippet as the activity of each catch
	    // The operation named by the invoke, on the port type of its reference; the scope
	    // parameter is not read.
	    Operation operation = SACLResolver.getOperation(((WSDLPortType)saclInvoke.getReference().getInterface()).getPortType(), saclInvoke.getOperation());
	    // One catch is built for each entry of the operation's fault map, in the map's key order;
	    // an operation with no faults yields a handler with no catches.
	    Map faultsmap = operation.getFaults();
	    Iterator i = faultsmap.keySet().iterator();
	    while (i.hasNext()) {
	    	Object key = i.next();
	    	Fault fault = (Fault)faultsmap.get(key);
	   
	    	Catch catchfault = BPELFactory.eINSTANCE.createCatch();
	    	catchfault.setFaultName(new QName(fault.getEnclosingDefinition().getTargetNamespace(), fault.getName()));

	    	BPELVariable faultVariable = BPELFactory.eINSTANCE.createBPELVariable();
	    	// The fault variable is named after the fault.
	    	faultVariable.setName(fault.getName());
	    	catchfault.setFaultVariable(faultVariable);
	    		    
	    	// Only the first "VARIABLE" is replaced, and replaceFirst reads it as a regex, so a
	    	// snippet "log(VARIABLE)" with fault "badInput" becomes "log(badInput)".
	    	String code = snippet.replaceFirst("VARIABLE", faultVariable.getName());
	    	Invoke invoke = BPELUtility.createJavaSnippet(code);
	    	catchfault.setActivity(invoke);	   
	    	fh.getCatch().add(catchfault);
	    }
	    
	    return fh;
	}
	
}
