/* Stand-in for the factories of the IDE's BPEL, BPEL extension and monitor models: one instance per package. */
package ide.bpel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

import com.ibm.wbit.bpel.BPELFactory;
import com.ibm.wbit.bpel.BPELVariable;
import com.ibm.wbit.bpel.Catch;
import com.ibm.wbit.bpel.CatchAll;
import com.ibm.wbit.bpel.Condition;
import com.ibm.wbit.bpel.Copy;
import com.ibm.wbit.bpel.FaultHandler;
import com.ibm.wbit.bpel.From;
import com.ibm.wbit.bpel.Import;
import com.ibm.wbit.bpel.Invoke;
import com.ibm.wbit.bpel.PartnerLink;
import com.ibm.wbit.bpel.Scope;
import com.ibm.wbit.bpel.Throw;
import com.ibm.wbit.bpel.To;
import com.ibm.wbit.bpelpp.BPELPlusFactory;
import com.ibm.wbit.bpelpp.JavaScriptActivity;
import com.ibm.wbit.cei.model.mon.DocumentRoot;
import com.ibm.wbit.cei.model.mon.MonFactory;
import com.ibm.wbit.cei.model.mon.MonitorType;

public class Factory extends EFactoryImpl implements BPELFactory, BPELPlusFactory, MonFactory {
	/** An instance of Impl.<name>Impl for the class or its nearest super type that has one. */
	protected EObject basicCreate(EClass eClass) {
		List types = new ArrayList();
		types.add(eClass);
		types.addAll(eClass.getEAllSuperTypes());
		for (int i = 0; i < types.size(); i++) {
			try {
				Class impl = Class.forName(Impl.class.getName() + "$" + ((EClass) types.get(i)).getName() + "Impl"); //$NON-NLS-1$ //$NON-NLS-2$
				DynamicEObjectImpl o = (DynamicEObjectImpl) impl.getDeclaredConstructor().newInstance();
				o.eSetClass(eClass);
				return o;
			} catch (ClassNotFoundException e) {
				// try the super types
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return super.basicCreate(eClass);
	}

	private EObject create(String name) {
		return create((EClass) getEPackage().getEClassifier(name));
	}

	public Copy createCopy() { return (Copy) create("Copy"); } //$NON-NLS-1$
	public From createFrom() { return (From) create("From"); } //$NON-NLS-1$
	public To createTo() { return (To) create("To"); } //$NON-NLS-1$
	public Condition createCondition() { return (Condition) create("Condition"); } //$NON-NLS-1$
	public Invoke createInvoke() { return (Invoke) create("Invoke"); } //$NON-NLS-1$
	public PartnerLink createPartnerLink() { return (PartnerLink) create("PartnerLink"); } //$NON-NLS-1$
	public Scope createScope() { return (Scope) create("Scope"); } //$NON-NLS-1$
	public FaultHandler createFaultHandler() { return (FaultHandler) create("FaultHandlers"); } //$NON-NLS-1$
	public CatchAll createCatchAll() { return (CatchAll) create("CatchAll"); } //$NON-NLS-1$
	public BPELVariable createBPELVariable() { return (BPELVariable) create("Variable"); } //$NON-NLS-1$
	public Throw createThrow() { return (Throw) create("Throw"); } //$NON-NLS-1$
	public Catch createCatch() { return (Catch) create("Catch"); } //$NON-NLS-1$
	public Import createImport() { return (Import) create("Import"); } //$NON-NLS-1$
	public JavaScriptActivity createJavaScriptActivity() { return (JavaScriptActivity) create("JavaScriptActivity"); } //$NON-NLS-1$
	public DocumentRoot createDocumentRoot() { return (DocumentRoot) create("DocumentRoot"); } //$NON-NLS-1$
	public MonitorType createMonitorType() { return (MonitorType) create("MonitorType"); } //$NON-NLS-1$
}
