/* Stand-in for the BPEL partner link type extension of WSDL (BPEL4WS 1.1): the factory and the model classes. */
package com.ibm.wbit.bpel.services.partnerlinktype.impl;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

import com.ibm.etools.wsdl.PortType;
import com.ibm.etools.wsdl.impl.WSDLElementImpl;
import com.ibm.wbit.bpel.services.partnerlinktype.PartnerLinkType;
import com.ibm.wbit.bpel.services.partnerlinktype.PartnerlinktypeFactory;
import com.ibm.wbit.bpel.services.partnerlinktype.Role;
import com.ibm.wbit.bpel.services.partnerlinktype.RolePortType;

public class PartnerlinktypeFactoryImpl implements PartnerlinktypeFactory {
	public PartnerLinkType createPartnerLinkType() {
		return new PartnerLinkTypeImpl();
	}

	public Role createRole() {
		return new RoleImpl();
	}

	public RolePortType createRolePortType() {
		return new RolePortTypeImpl();
	}

	public static class PartnerLinkTypeImpl extends WSDLElementImpl implements PartnerLinkType {
		public EList getRole() {
			return contents();
		}
	}

	public static class RoleImpl extends WSDLElementImpl implements Role {
		public RolePortType getPortType() {
			return (RolePortType) first(RolePortType.class);
		}

		public void setPortType(RolePortType portType) {
			set(RolePortType.class, portType);
		}
	}

	public static class RolePortTypeImpl extends DynamicEObjectImpl implements RolePortType {
		private Object name;

		public RolePortTypeImpl() {
			super(WSDLElementImpl.ECLASS);
		}

		public Object getName() {
			return WSDLElementImpl.resolved(this, name, PortType.class);
		}

		public void setName(Object portType) {
			name = portType;
		}
	}
}
