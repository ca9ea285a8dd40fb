/* Stand-in for the state-machine (SACL) model: its factory; an object of class X is a SACLObjects.XImpl. */
package com.ibm.wbit.ae.sacl.impl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

import com.ibm.wbit.ae.sacl.SACLFactory;
import com.ibm.wbit.ae.sacl.SACLPackage;

public class SACLFactoryImpl extends EFactoryImpl implements SACLFactory {
	public EObject create(EClass eClass) {
		try {
			DynamicEObjectImpl object = (DynamicEObjectImpl) Class.forName(SACLObjects.class.getName() + "$" + eClass.getName() + "Impl") //$NON-NLS-1$ //$NON-NLS-2$
					.getDeclaredConstructor().newInstance();
			object.eSetClass(eClass);
			return object;
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/** An enumeration value is the Java enumerator of its literal. */
	public Object createFromString(EDataType eDataType, String value) {
		Object result = super.createFromString(eDataType, value);
		return result instanceof EEnumLiteral ? ((EEnumLiteral) result).getInstance() : result;
	}

	public SACLPackage getSACLPackage() {
		return (SACLPackage) getEPackage();
	}
}
