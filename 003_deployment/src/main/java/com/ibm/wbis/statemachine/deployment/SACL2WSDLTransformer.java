package com.ibm.wbis.statemachine.deployment;

import com.ibm.etools.wsdl.Definition;
import com.ibm.etools.wsdl.Import;
import com.ibm.etools.wsdl.PortType;
import com.ibm.etools.wsdl.Types;
import com.ibm.etools.wsdl.WSDLFactory;
import com.ibm.etools.wsdl.XSDSchemaExtensibilityElement;
import com.ibm.wbis.statemachine.ResourceUtil;
import com.ibm.wbis.statemachine.StateMachineDeploymentUnit;
import com.ibm.wbis.statemachine.deployment.helpers.ObjectResolverUtil;
import com.ibm.wbit.ae.sacl.Property;
import com.ibm.wbit.ae.sacl.PropertyAlias;
import com.ibm.wbit.ae.sacl.Reference;
import com.ibm.wbit.ae.sacl.StateMachineDefinition;
import com.ibm.wbit.ae.sacl.WSDLPortType;
import com.ibm.wbit.bpel.services.messageproperties.MessagepropertiesFactory;
import com.ibm.wbit.bpel.services.messageproperties.Query;
import com.ibm.wbit.bpel.services.partnerlinktype.PartnerLinkType;
import com.ibm.wbit.bpel.services.partnerlinktype.PartnerlinktypeFactory;
import com.ibm.wbit.bpel.services.partnerlinktype.Role;
import com.ibm.wbit.bpel.services.partnerlinktype.RolePortType;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDCompositor;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDFactory;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDParticle;
import org.eclipse.xsd.XSDSchema;

public class SACL2WSDLTransformer {
  
  public final WSDLFactory wsdlObjectFactory = WSDLFactory.eINSTANCE;

  public static final String COPYRIGHT =
    "(C) Copyright IBM Corporation 2003, 2006."; //$NON-NLS-1$

  /**
   * Creates the shadow WSDL ("...Artifact.wsdl") next to the given resource and
   * fills it with partner link types, message properties and property aliases
   * derived from the state machine definition.
   */
  public Resource transform(StateMachineDeploymentUnit unit, IResource resource)
    throws Exception {
    // find the state machine definition in the SACL
    //
    StateMachineDefinition definition = unit.getSACLObject().getRoot().getStateMachineDefinition();
    Definition wsdlDefinition = wsdlObjectFactory.createDefinition();
    MessagepropertiesFactory messagePropertiesFactory = MessagepropertiesFactory.eINSTANCE;
    // Example: for "sm/Order.sacl" the shadow file is "sm/OrderArtifact.wsdl", in the same folder
    // as the resource.
    IPath shadowWsdlPath =
      resource
        .getProjectRelativePath()
        .removeLastSegments(1)
        // put the shadow WSDL in the same folder as the resource
        .append(
          resource.getProjectRelativePath().removeFileExtension().lastSegment() + "Artifact")//$NON-NLS-1$
          .addFileExtension("wsdl");//$NON-NLS-1$
    //
    // create the WSDL file
    //
    IFile shadowWsdlFile = resource.getProject().getFile(shadowWsdlPath);
    // A fresh resource set is used, so the shadow WSDL is loaded separately from any set the
    // caller holds.
    Resource shadowWsdlResource = ResourceUtil.createEMFResource(new ResourceSetImpl(), shadowWsdlFile);
    shadowWsdlResource.getContents().add(wsdlDefinition);

    // The local part of the definition QName is the shadow file name without extension, e.g.
    // "OrderArtifact".
    wsdlDefinition.setQName(
      new QName(
        "http://schemas.xmlsoap.org/wsdl/", //$NON-NLS-1$
        shadowWsdlFile.getProjectRelativePath().removeFileExtension().lastSegment()));
    //
    // make sure the WSDL file gets put on the reindex list
    //
    Map configurationProperties = unit.getCommandContext().getConfigurationProperties();
    String filesToIndexKey = "wbit.index.reindex.files";//$NON-NLS-1$
    // The configuration properties must already hold a List under this key; if absent, the add
    // below throws a NullPointerException.
    List filesToIndex = (List) configurationProperties.get(filesToIndexKey);
    filesToIndex.add(shadowWsdlFile);
    //
    // create shadow WSDL
    //
    if (definition.getTargetNamespace() != null) {
      wsdlDefinition.setTargetNamespace(//
        definition.getTargetNamespace() + "-" + definition.getName() + "-" + "bpelartifacts");//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
      wsdlDefinition.getNamespaces().put("tns", wsdlDefinition.getTargetNamespace());//$NON-NLS-1$
    }
    //
    // Create and add XSD Schema file.
    //
    // Create the <wsdl><types> element.
    Types types = com.ibm.etools.wsdl.WSDLFactory.eINSTANCE.createTypes();
    wsdlDefinition.setTypes(types);
    // Create the <wsdl><types><schema element> element.
    XSDSchemaExtensibilityElement schemaEx =
      WSDLFactory.eINSTANCE.createXSDSchemaExtensibilityElement();
    types.getEExtensibilityElements().add(schemaEx);
    // Create the actual wsdl schema element.
    XSDSchema schema = org.eclipse.xsd.XSDFactory.eINSTANCE.createXSDSchema();
    schemaEx.setSchema(schema);
    // The schema shares the WSDL target namespace, which may be null when the SACL had none.
    schema.setTargetNamespace(wsdlDefinition.getTargetNamespace());
    schema.setSchemaForSchemaQNamePrefix("xsd"); //$NON-NLS-1$
    Map namespaces = schema.getQNamePrefixToNamespaceMap();
    // register the schema prefixes
    namespaces.put("tns", schema.getTargetNamespace());//$NON-NLS-1$
    // The map has to bind the "xsd" prefix, or the string type referenced below cannot be written
    // with a prefix.
    namespaces.put(
      schema.getSchemaForSchemaQNamePrefix(),
      "http://www.w3.org/2001/XMLSchema"); //$NON-NLS-1$
    //
    // Create the <xsd:complexType> declaration for runtime failures.
    //
    XSDComplexTypeDefinition ctd = XSDFactory.eINSTANCE.createXSDComplexTypeDefinition();
    ctd.setName("runtimeFailureType");//$NON-NLS-1$
    schema.getContents().add(ctd);
    //
    // Add the <sequence> particle to the <complexType>
    //
    XSDFactory xsdFactory = XSDFactory.eINSTANCE;
    XSDModelGroup runtimeFailureSequence = xsdFactory.createXSDModelGroup();
    runtimeFailureSequence.setCompositor(XSDCompositor.SEQUENCE_LITERAL);
    XSDParticle runtimeFailureParticle = xsdFactory.createXSDParticle();
    runtimeFailureParticle.setContent(runtimeFailureSequence);
    // Element order in this array is the order of the sequence in the generated schema.
    String[] elementNames = new String[] { "faultName", "faultNameUri",  "messageText", "rootException" };//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    //
    // Add elements to the <complexType> <sequence>
    //
    for (int i = 0; i < elementNames.length; i++) {
      XSDElementDeclaration elementDeclaration = xsdFactory.createXSDElementDeclaration();
      // all elements are of type string
      elementDeclaration.setName(elementNames[i]);
      elementDeclaration.setTypeDefinition(BPELUtility.getSimpleType("string"));//$NON-NLS-1$
      XSDParticle elementParticle = xsdFactory.createXSDParticle();
      elementParticle.setContent(elementDeclaration);
      runtimeFailureSequence.getContents().add(elementParticle);
    }
    ctd.setContent(runtimeFailureParticle);
    //
    // Get all the service interfaces so we can get to the portTypes that define the resources  
    //
    NamespaceMap namespacesMap =
      new NamespaceMap("sacl", "http://www.ibm.com/xmlns/prod/websphere/wbi/sacl/6.0.0"); //$NON-NLS-1$ //$NON-NLS-2$
    // Each interface becomes one partnerLinkType with a single role.
    List interfaces =
      new ObjectResolverUtil("*/sacl:interface", namespacesMap)//$NON-NLS-1$
      .select(definition);
    // Create<partnerLinkType> and <role> for each interface
    for (int i = 0; i < interfaces.size(); i++) {
      WSDLPortType iface = (WSDLPortType) interfaces.get(i);
      addPartnerLink(iface, wsdlDefinition);
    }
    // Create PartnerLinks for all references 
    List references =
      new ObjectResolverUtil("*/sacl:reference", namespacesMap)//$NON-NLS-1$
      .select(definition);
    // Each reference becomes one partnerLinkType with one role per interface it lists.
    for (int i = 0; i < references.size(); i++) {
      Reference reference = (Reference) references.get(i);
      addPartnerLink(wsdlDefinition, reference);
    }
    // message properties
    List properties =
      new ObjectResolverUtil("*/sacl:property", namespacesMap)//$NON-NLS-1$
      .select(definition);
    for (int j = 0; j < properties.size(); j++) {
      Property property = (Property) properties.get(j);
      // add message property at the top level
      com.ibm.wbit.bpel.services.messageproperties.Property bpelMessageProperty =
        messagePropertiesFactory.createProperty();
      bpelMessageProperty.setName(property.getName());
      bpelMessageProperty.setType(property.getType());
      if (property.getType() != null) {
        // The prefix is "ns" plus the current map size, e.g. "ns3" when three prefixes exist. A
        // namespace may be bound again under a new prefix if it is already declared.
        wsdlDefinition.getNamespaces().put(
          "ns" + wsdlDefinition.getNamespaces().size(),//$NON-NLS-1$
          property.getType().getTargetNamespace());
      }
      wsdlDefinition.addExtensibilityElement(bpelMessageProperty);

      // search for alias
      List propertyAliases =
        new ObjectResolverUtil("*/sacl:propertyAlias", namespacesMap)//$NON-NLS-1$
        .select(definition);
      for (int i = 0; i < propertyAliases.size(); i++) {
        PropertyAlias saclPropertyAlias = (PropertyAlias) propertyAliases.get(i);
        // Only aliases that point at this property are emitted, and they reference the BPEL
        // property made just above.
        if (saclPropertyAlias.getProperty().equals(property)) {
          com.ibm.wbit.bpel.services.messageproperties.PropertyAlias bpelPropertyAlias =
            messagePropertiesFactory.createPropertyAlias();
          {
            Query query = messagePropertiesFactory.createQuery();
            query.setValue(saclPropertyAlias.getQuery());
            bpelPropertyAlias.setQuery(query);
          }
          bpelPropertyAlias.setPart(saclPropertyAlias.getPart());
          bpelPropertyAlias.setMessageType(saclPropertyAlias.getMessage());
          // "interfacewsdl" is overwritten on each alias, so it keeps the namespace of the last
          // message handled.
          wsdlDefinition.getNamespaces().put("interfacewsdl",//$NON-NLS-1$ 
          saclPropertyAlias.getMessage().getQName().getNamespaceURI());
          bpelPropertyAlias.setPropertyName(bpelMessageProperty);
          wsdlDefinition.addExtensibilityElement(bpelPropertyAlias);
        }
      }
    }
    // Save the resource
    shadowWsdlResource.save(Collections.EMPTY_MAP);
    // The file is saved before being reported as modified and marked derived.
    unit.getModifiedFiles().add(shadowWsdlFile);
    shadowWsdlFile.setDerived(true);
    return shadowWsdlResource;
  }

  //
  // Constructor of <role> for a service
  //
  public void addPartnerLink(
    WSDLPortType iface,
    Definition wsdlDefinition) {
    // Create the <partnerLinkType> extensibility element
    PartnerLinkType type = PartnerlinktypeFactory.eINSTANCE.createPartnerLinkType();
    // The element is added to the definition before it is filled in, so the name and roles set
    // below are made on the contained object.
    wsdlDefinition.addExtensibilityElement(type);
    // Associate it with the portType for the service
    org.eclipse.emf.ecore.xml.type.internal.QName portTypeQName =
              (org.eclipse.emf.ecore.xml.type.internal.QName) iface.getPortTypeQName();
    type.setName(portTypeQName.getLocalPart() + "PLT");//$NON-NLS-1$
    // Create the <role> to be used on the interface
    Role role = PartnerlinktypeFactory.eINSTANCE.createRole();
    type.getRole().add(role);
    role.setName(portTypeQName.getLocalPart() + "Role"); //$NON-NLS-1$
    // Create the <rolePortType> 
    RolePortType rpt = PartnerlinktypeFactory.eINSTANCE.createRolePortType();
    role.setPortType(rpt);
    rpt.setName(iface.getPortType());
    this.add(wsdlDefinition, iface);
  }

  //
  // Constructor of <role> for a reference
  //
  public void addPartnerLink(Definition wsdlDefinition, Reference reference) {
    // Create the <partnerLinkType> extensibility element
    PartnerLinkType type = PartnerlinktypeFactory.eINSTANCE.createPartnerLinkType();
    wsdlDefinition.addExtensibilityElement(type);
    // Names come from the reference name, so two references with the same name give two
    // partnerLinkTypes with the same name.
    type.setName(reference.getName() + "PLT");//$NON-NLS-1$
    // Create a <role> for each interface of the reference
    List interfaces = List.of(reference.getInterface());
    for (int i = 0; i < interfaces.size(); i++) {
      WSDLPortType iface = (WSDLPortType) interfaces.get(i);
      Role role = PartnerlinktypeFactory.eINSTANCE.createRole();
      type.getRole().add(role);
      // Role names use each port type's local name, so two interfaces with the same local name in
      // different namespaces give roles with the same name.
      role.setName(iface.getPortType().getQName().getLocalPart() + "Role");//$NON-NLS-1$
      // Create the <rolePortType> 
      RolePortType rpt = PartnerlinktypeFactory.eINSTANCE.createRolePortType();
      role.setPortType(rpt);
      rpt.setName(iface.getPortType());
      this.add(wsdlDefinition, iface);
    }
  }

  private XSDComplexTypeDefinition getRuntimeFailureComplexTypeDefinition(
    StateMachineDefinition definition,
    XSDSchema schema) {
    return null;
  }

  /**
   * Declares a prefix for the interface's namespace and imports its WSDL,
   * unless either already exists.
   */
  private void add(Definition wsdlDefinition, WSDLPortType iface) {
    String namespace = iface.getPortType().getQName().getNamespaceURI();
    //
    // alias for namespace
    //
    boolean aliasExists = false;
    Map nsmap = wsdlDefinition.getNamespaces();
    // The scan matches on value, so any prefix already bound to the namespace, including "tns",
    // blocks a new one.
    for (Iterator keys = nsmap.keySet().iterator(); keys.hasNext();) {
      String key = (String) keys.next();
      String value = (String) nsmap.get(key);
      if (value != null && value.equals(namespace)) {
        aliasExists = true;
        break;
      }
    }
    if (!aliasExists) {
      // This uses the same "ns" plus map size scheme as the message property types, so the
      // prefixes stay unique as the map grows.
      String nsprefix = "ns" + wsdlDefinition.getNamespaces().size(); //$NON-NLS-1$
      wsdlDefinition.getNamespaces().put(//
        nsprefix,
      iface.getPortType().getQName().getNamespaceURI());
    }
    //
    // set up import on interface file
    //
    boolean importExists = false;
    // One import per namespace: once that namespace is imported, other port types from it get no
    // import of their own.
    if (wsdlDefinition.getImports(namespace) != null && wsdlDefinition.getImports(namespace).size() > 0) {
      importExists = true;
    }
    if (!importExists) {
      // The definition must already sit in a resource backed by a workspace file, or the relative
      // path cannot be worked out.
      IFile thisWsdlFile = (IFile) ResourceUtil.getResource(wsdlDefinition);
      PortType portType = ObjectResolverUtil.getPortType(iface);
      IFile interfaceWsdlFile = (IFile) ResourceUtil.getResource(portType);
      Import imprt = wsdlObjectFactory.createImport();
      imprt.setNamespaceURI(ObjectResolverUtil.convert(iface.getPortTypeQName()).getNamespaceURI());
      // The location is relative to the shadow WSDL, e.g. "../intf/Order.wsdl".
      imprt.setLocationURI(ResourceUtil.getRelativePath(interfaceWsdlFile, thisWsdlFile));
      wsdlDefinition.addImport(imprt);
    }
  }
}
