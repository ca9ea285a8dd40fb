/* Stand-in for the implementation classes of the IDE's BPEL, BPEL extension and monitor models: thin views on the features of Models. */
package ide.bpel;

import javax.xml.namespace.QName;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;
import org.eclipse.xsd.XSDTypeDefinition;

import com.ibm.wbit.bpel.Activity;
import com.ibm.wbit.bpel.BPELVariable;
import com.ibm.wbit.bpel.Case;
import com.ibm.wbit.bpel.Catch;
import com.ibm.wbit.bpel.CatchAll;
import com.ibm.wbit.bpel.Condition;
import com.ibm.wbit.bpel.Copy;
import com.ibm.wbit.bpel.FaultHandler;
import com.ibm.wbit.bpel.From;
import com.ibm.wbit.bpel.Import;
import com.ibm.wbit.bpel.Invoke;
import com.ibm.wbit.bpel.OnMessage;
import com.ibm.wbit.bpel.Otherwise;
import com.ibm.wbit.bpel.PartnerLink;
import com.ibm.wbit.bpel.Pick;
import com.ibm.wbit.bpel.Process;
import com.ibm.wbit.bpel.Scope;
import com.ibm.wbit.bpel.Sequence;
import com.ibm.wbit.bpel.Switch;
import com.ibm.wbit.bpel.Throw;
import com.ibm.wbit.bpel.To;
import com.ibm.wbit.bpel.Variable;
import com.ibm.wbit.bpelpp.DisplayName;
import com.ibm.wbit.bpelpp.JavaScriptActivity;
import com.ibm.wbit.cei.model.mon.DocumentRoot;
import com.ibm.wbit.cei.model.mon.MonitorType;
import com.ibm.wbit.wpc.ProcessResolver;

final class Impl {
	static class Obj extends DynamicEObjectImpl {
		Object get(String name) { return eGet(eClass().getEStructuralFeature(name)); }
		void set(String name, Object value) { eSet(eClass().getEStructuralFeature(name), value); }
		EList list(String name) { return (EList) get(name); }
		public String getName() { return (String) get("name"); } //$NON-NLS-1$
		public void setName(String name) { set("name", name); } //$NON-NLS-1$
		/** The one activity of a container (its activity group). */
		public Activity getActivity() { EList l = list("activity"); return l.isEmpty() ? null : (Activity) l.get(0); } //$NON-NLS-1$
		public void setActivity(Activity activity) {
			EList l = list("activity"); //$NON-NLS-1$
			l.clear();
			if (activity != null) {
				l.add(activity);
			}
		}
	}

	static class ActivityImpl extends Obj implements Activity {}
	static class SequenceImpl extends ActivityImpl implements Sequence { public EList getActivities() { return list("activity"); } } //$NON-NLS-1$
	static class PickImpl extends ActivityImpl implements Pick { public EList getMessages() { return list("onMessage"); } } //$NON-NLS-1$
	static class ScopeImpl extends ActivityImpl implements Scope { public void setFaultHandlers(FaultHandler f) { set("faultHandlers", f); } } //$NON-NLS-1$
	static class ThrowImpl extends ActivityImpl implements Throw { public void setFaultVariable(BPELVariable v) { set("faultVariable", v.getName()); } } //$NON-NLS-1$
	static class CaseImpl extends Obj implements Case { public void setCondition(Condition c) { set("condition", c); } } //$NON-NLS-1$
	static class OtherwiseImpl extends Obj implements Otherwise {}
	static class OnMessageImpl extends Obj implements OnMessage {}
	static class CatchAllImpl extends Obj implements CatchAll {}
	static class PartnerLinkImpl extends Obj implements PartnerLink {}
	static class FaultHandlersImpl extends Obj implements FaultHandler { public EList getCatch() { return list("catch"); } public void setCatchAll(CatchAll c) { set("catchAll", c); } } //$NON-NLS-1$
	static class CopyImpl extends Obj implements Copy {
		public void setFrom(From from) { set("from", from); } //$NON-NLS-1$
		public void setTo(To to) { set("to", to); } //$NON-NLS-1$
	}
	static class FromImpl extends Obj implements From {
		public void setVariable(Variable v) { set("variable", v.getName()); } //$NON-NLS-1$
		public void setLiteral(String literal) { set("literal", literal); } //$NON-NLS-1$
	}
	static class ToImpl extends Obj implements To { public void setVariable(Variable v) { set("variable", v.getName()); } } //$NON-NLS-1$
	static class VariableImpl extends Obj implements BPELVariable {
		public void setType(XSDTypeDefinition t) { set("type", t == null || t.getName() == null ? null : new QName(t.getTargetNamespace(), t.getName())); } //$NON-NLS-1$
	}
	static class ProcessImpl extends Obj implements Process {
		public String getTargetNamespace() { return (String) get("targetNamespace"); } //$NON-NLS-1$
		public void setTargetNamespace(String tns) { set("targetNamespace", tns); } //$NON-NLS-1$
		public EList getImports() { return list("import"); } //$NON-NLS-1$
	}
	static class SwitchImpl extends ActivityImpl implements Switch {
		public EList getCases() { return list("case"); } //$NON-NLS-1$
		public Otherwise getOtherwise() { return (Otherwise) get("otherwise"); } //$NON-NLS-1$
		public void setOtherwise(Otherwise o) { set("otherwise", o); } //$NON-NLS-1$
	}
	static class ConditionImpl extends Obj implements Condition {
		public String getExpressionLanguage() { return (String) get("expressionLanguage"); } //$NON-NLS-1$
		public Object getBody() { return get("body"); } //$NON-NLS-1$
		public void setBody(Object body) { set("body", body); } //$NON-NLS-1$
	}
	static class InvokeImpl extends ActivityImpl implements Invoke {
		public void setPortType(javax.wsdl.PortType pt) { set("portType", pt.getQName()); } //$NON-NLS-1$
		public void setOperation(javax.wsdl.Operation op) { set("operation", op.getName()); } //$NON-NLS-1$
		public void setPartnerLink(PartnerLink pl) { set("partnerLink", pl.getName()); } //$NON-NLS-1$
		public EList getExtensibilityElements() { return list("extensibilityElement"); } //$NON-NLS-1$
	}
	static class CatchImpl extends Obj implements Catch {
		public void setFaultMessageType(javax.wsdl.Message m) { set("faultMessageType", m.getQName()); } //$NON-NLS-1$
		public void setFaultName(QName name) { set("faultName", name); } //$NON-NLS-1$
		public void setFaultVariable(BPELVariable v) { set("faultVariable", v.getName()); } //$NON-NLS-1$
	}
	static class ImportImpl extends Obj implements Import {
		public void setImportType(String t) { set("importType", t); } //$NON-NLS-1$
		public void setLocation(String l) { set("location", l); } //$NON-NLS-1$
		public void setNamespace(String ns) { set("namespace", ns); } //$NON-NLS-1$
	}
	static class DisplayNameImpl extends Obj implements DisplayName {
		public String getText() { return (String) get("text"); } //$NON-NLS-1$
		public void setText(String text) { set("text", text); } //$NON-NLS-1$
	}
	static class JavaScriptActivityImpl extends Obj implements JavaScriptActivity {
		public String getJavaCode() { return (String) get("javaCode"); } //$NON-NLS-1$
		public void setJavaCode(String code) { set("javaCode", code); } //$NON-NLS-1$
	}
	static class ProcessResolverImpl extends Obj implements ProcessResolver {
		public Object getProcessTemplateName() { return get("processTemplateName"); } //$NON-NLS-1$
		public void setProcessTemplateName(Object name) { set("processTemplateName", name); } //$NON-NLS-1$
	}
	static class DocumentRootImpl extends Obj implements DocumentRoot { public void setMonitor(MonitorType m) { set("Monitor", m); } } //$NON-NLS-1$
	static class MonitorTypeImpl extends Obj implements MonitorType {
		public void setKind(String kind) { set("kind", kind); } //$NON-NLS-1$
		public void setTargetName(String name) { set("targetName", name); } //$NON-NLS-1$
		public void setTargetNamespace(String tns) { set("targetNamespace", tns); } //$NON-NLS-1$
		public void setEnableDefaultEvents(boolean b) { set("EnableDefaultEvents", Boolean.valueOf(b)); } //$NON-NLS-1$
	}
}
