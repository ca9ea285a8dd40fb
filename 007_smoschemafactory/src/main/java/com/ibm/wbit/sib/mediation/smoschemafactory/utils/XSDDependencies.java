package com.ibm.wbit.sib.mediation.smoschemafactory.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.xsd.XSDAttributeDeclaration;
import org.eclipse.xsd.XSDAttributeGroupDefinition;
import org.eclipse.xsd.XSDAttributeUse;
import org.eclipse.xsd.XSDComplexTypeContent;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDModelGroupDefinition;
import org.eclipse.xsd.XSDNamedComponent;
import org.eclipse.xsd.XSDParticle;
import org.eclipse.xsd.XSDParticleContent;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDSimpleTypeDefinition;
import org.eclipse.xsd.XSDTypeDefinition;
import org.eclipse.xsd.util.XSDConstants;

/**
 * 
 * IMPORTANT: This a utility class, designed to assist other SIBPM components. In no way
 * is this a public API, and the signatures may change in the future. As a result, we 
 * advocate that you do not use this API. However, should you do so, the risks are known.
 * Thanks.
 * 
 *
 */
public class XSDDependencies {

	/**
	 * Java source file copyright notice
	 */
	public static final String copyright = "Licensed Material - Property of Example Vendor  5724-I66 (C) Copyright Example Vendor 2005, 2006 - All Rights Reserved. Note to U.S. Government Users Restricted Rights - Use, duplication or disclosure " //$NON-NLS-1$
			+ "restricted by GSA ADP Schedule Contract with Example Vendor.".intern(); //$NON-NLS-1$

    /**
     * Process schema dependencies for the given element.
     * 
     * @param out The schema to contain the dependencies
     * @param elem to process
     * @return a version of the element that is entirely contained in the given schema
     */
    public static XSDElementDeclaration addDependencies(XSDSchema out,XSDElementDeclaration elem) {
        // A fresh map each call, so nothing is shared between separate invocations.
        return getDependencies(out,new HashMap(),elem,elem.getSchema());
    }

    /**
     * Process schema dependencies for the given type.
     * 
     * @param out The schema to contain the dependencies
     * @param type to process
     * @return a version of the type that is entirely contained in the given schema
     */
    public static XSDTypeDefinition addDependencies(XSDSchema out,XSDTypeDefinition type) {
        return getDependencies(out,new HashMap(),type,type.getSchema());
    } 

    /**
     * Compute dependencies for a named element. This method will also add the element itself to the given schema.
     *  
     * @param out The schema to contain the dependencies
     * @param created The dependencies already added. Key is the imported declaration. Value is the found dependency instance already added to schema
     * @param elem The schema element to process
     * @param originalSchema The originating schema for the element
     * @return The version of the element found within the given schema
     */
    public static XSDElementDeclaration getDependencies(XSDSchema out,Map created,XSDElementDeclaration elem,XSDSchema originalSchema) {        
        // The map both caches clones and breaks cycles; the second sight of a component returns
        // what was recorded the first time.
        if (created.containsKey(elem)) {
            return (XSDElementDeclaration) created.get(elem);
        }
        created.put(elem,elem); // Recorded before its type is walked, so a recursive reference stops here
        if (elem.isElementDeclarationReference()) {
            XSDElementDeclaration resolved = getDependencies(out,created,elem.getResolvedElementDeclaration(),originalSchema);
            if (resolved!=elem.getResolvedElementDeclaration()) {
                elem.setResolvedElementDeclaration(resolved);
            }
        } else {
            // A non-reference element has its type processed first; a copied type replaces the
            // original, either as anonymous or as named according to whether it has a name.
            XSDTypeDefinition type = getDependencies(out,created,elem.getType(),originalSchema);
            if (type!=elem.getType()) {
                if (type.getName()==null) {
                    elem.setAnonymousTypeDefinition(type);
                } else {
                    elem.setTypeDefinition(type);
                }
            }
        }
        // Only top-level components are imported or cloned; local ones are returned as they are,
        // after their types have been fixed up.
        if (elem.getContainer() instanceof XSDSchema) { // Must be added to processing schema
            if (originalSchema!=null && elem.getSchema()!=originalSchema) { // Just reference the needed schema
                addImport(out,created,elem);
            } else {
                // The map entry points at the clone, which is what gets added to out and returned.
                created.put(elem,elem = (XSDElementDeclaration) elem.cloneConcreteComponent(true,false));
                out.getContents().add(elem);
            }
        }
        return elem;
    }

    /**
     * Compute dependencies for a named type. This method will also add the type itself to the given schema if required.
     * 
     * @param out The schema to contain the dependencies
     * @param created The dependencies already added. Key is the imported declaration. Value is the found dependency instance already added to schema
     * @param type The type to process
     * @param originalSchema The originating schema for the type
     * @return The version of the type found within the given schema
     */
    public static XSDTypeDefinition getDependencies(XSDSchema out,Map created,XSDTypeDefinition type,XSDSchema originalSchema) {
    	// Built-in XML Schema types are returned unchanged and never copied or imported.
    	if (XSDConstants.isSchemaForSchemaNamespace(type.getTargetNamespace())) {
            return type;
        }
        if (created.containsKey(type)) {
            return (XSDTypeDefinition) created.get(type);
        }
        created.put(type,type); // Recorded before its content is walked, so a recursive type stops here
        // Content is walked only for components in the source schema, or with no schema;
        // components from other schemas just get imported further down.
        boolean merge = originalSchema==null || type.getSchema()==originalSchema || type.getSchema()==null;
        if (merge) {
            if (type instanceof XSDComplexTypeDefinition) {
                XSDComplexTypeDefinition ctype = (XSDComplexTypeDefinition) type;
                if (type.getBaseType()!=null) {
                    XSDTypeDefinition base = getDependencies(out,created,type.getBaseType(),originalSchema);
                    if (base!=type.getBaseType()) {
                        ctype.setBaseTypeDefinition(base);
                    }
                }
                XSDComplexTypeContent content = ctype.getContent();
                if (content!=null && content instanceof XSDParticle) {
                    // Walks the content's element particles so that the element types used there
                    // are also copied or imported.
                    XSDParticleContent term = ((XSDParticle)content).getContent();
                    if (term instanceof XSDModelGroupDefinition) {
                        getDependencies(out,created,(XSDModelGroupDefinition)term,originalSchema);
                    } else {
                        getDependencies(out,created,(XSDModelGroup)term,originalSchema);
                    }
                }
                for (Iterator iter = ctype.getAttributeUses().iterator(); iter.hasNext();) {
                    XSDAttributeUse attr = (XSDAttributeUse) iter.next();
                    getDependencies(out,created,attr.getAttributeDeclaration(),originalSchema);
                }
            } else {
                if (type.getBaseType()!=null) {
                    XSDTypeDefinition base = getDependencies(out,created,type.getBaseType(),originalSchema);
                    if (base!=type.getBaseType()) {
                        ((XSDSimpleTypeDefinition)type).setBaseTypeDefinition((XSDSimpleTypeDefinition)base);
                    }
                }
            }
        }
        // Nested anonymous types stay in place; a named top-level type from another schema becomes
        // an import, and one from the source schema becomes a clone in out.
        if (type.getContainer() instanceof XSDSchema) { // Must be added to processing schema
            if (originalSchema!=null && type.getSchema()!=originalSchema) {
                addImport(out,created,type);
            } else {
                created.put(type,type = (XSDTypeDefinition) type.cloneConcreteComponent(true,false));
                out.getContents().add(type);
            }
        }
        return type;
    }

    /**
     * Compute dependencies for an attribute. This method will also add the attribute itself to the given schema if required.
     * 
     * @param out The schema to contain the dependencies
     * @param created The dependencies already added. Key is the imported declaration. Value is the found dependency instance already added to schema
     * @param attr The attribute to process
     * @param originalSchema The originating schema for the attribute
     * @return The version of the attribute found within the given schema
     */
    public static XSDAttributeDeclaration getDependencies(XSDSchema out,Map created,XSDAttributeDeclaration attr,XSDSchema originalSchema) {
    	if (XSDConstants.isSchemaForSchemaNamespace(attr.getTargetNamespace())) {
            return attr;
        }
    	if (created.containsKey(attr)) {
            return (XSDAttributeDeclaration) created.get(attr);
        }
        // Same rule as for types: only attributes from the source schema, or with no schema, have
        // their references or types walked.
        if (originalSchema==null || attr.getSchema()==originalSchema || attr.getSchema()==null) { // Indicates we must traverse and duplicate dependencies
            if (attr.isAttributeDeclarationReference()) {
                XSDAttributeDeclaration resolved = getDependencies(out,created,attr.getResolvedAttributeDeclaration(),originalSchema);
                if (resolved!=attr.getResolvedAttributeDeclaration()) {
                    attr.setResolvedAttributeDeclaration(resolved);
                }
            } else {
                XSDTypeDefinition type = getDependencies(out,created,attr.getType(),originalSchema);
                if (type!=attr.getType()) {
                    attr.setTypeDefinition((XSDSimpleTypeDefinition)type);
                }
            }
        }
        if (attr.getContainer() instanceof XSDSchema) { // Must be added to processing schema
            if (originalSchema!=null && attr.getSchema()!=originalSchema) {
                addImport(out,created,attr);
            } else {
                created.put(attr,attr = (XSDAttributeDeclaration) attr.cloneConcreteComponent(true,false));
                out.getContents().add(attr);
            }
        }
        return attr;
    }

    /**
     * Compute dependencies for an attribute group. This method will also add the attribute group itself to the given schema if required.
     * 
     * @param out The schema to contain the dependencies
     * @param created The dependencies already added. Key is the imported declaration. Value is the found dependency instance already added to schema
     * @param grp The attribute group to process
     * @param originalSchema The originating schema for the group
     * @return The version of the attribute group found within the given schema
     */
    public static XSDAttributeGroupDefinition getDependencies(XSDSchema out,Map created,XSDAttributeGroupDefinition grp,XSDSchema originalSchema) {
        if (XSDConstants.isSchemaForSchemaNamespace(grp.getTargetNamespace())) {
            return grp;
        }
        if (created.containsKey(grp)) {
            return (XSDAttributeGroupDefinition) created.get(grp);
        }
        if (originalSchema==null || grp.getSchema()==originalSchema || grp.getSchema()==null) {
        // Indicates we must traverse and duplicate dependencies
            if (grp.getName()!=null) {
                for (Iterator iter = grp.getAttributeUses().iterator(); iter.hasNext();) {
                    XSDAttributeDeclaration attr = ((XSDAttributeUse) iter.next()).getAttributeDeclaration();
                    getDependencies(out,created,attr,originalSchema);
                }
            } else {
                XSDAttributeGroupDefinition resolved = getDependencies(out,created,grp.getResolvedAttributeGroupDefinition(),originalSchema);
                if (resolved!=grp.getResolvedAttributeGroupDefinition()) {
                    grp.setResolvedAttributeGroupDefinition(resolved);
                }
            }
        }
        if (grp.getContainer() instanceof XSDSchema) { // Must be added to processing schema
            if (originalSchema!=null && grp.getSchema()!=originalSchema) {
                addImport(out,created,grp);
            } else {
                created.put(grp,grp = (XSDAttributeGroupDefinition) grp.cloneConcreteComponent(true,false));
                out.getContents().add(grp);
            }
        }
        return grp;
    }

    /**
     * Compute dependencies for a model group. This method will also add the model group itself to the given schema if required.
     * 
     * @param out The schema to contain the dependencies
     * @param created The dependencies already added. Key is the imported declaration. Value is the found dependency instance already added to schema
     * @param grp The model group to process
     * @param originalSchema The originating schema for the group
     * @return The version of the model group found within the given schema
     */
    public static XSDModelGroupDefinition getDependencies(XSDSchema out,Map created,XSDModelGroupDefinition grp,XSDSchema originalSchema) {
        if (XSDConstants.isSchemaForSchemaNamespace(grp.getTargetNamespace())) {
            return grp;
        }
        if (created.containsKey(grp)) {
            return (XSDModelGroupDefinition) created.get(grp);
        }
        created.put(grp,grp); // Recorded before its particles are walked, so a recursive group stops here
        if (originalSchema==null || grp.getSchema()==originalSchema || grp.getSchema()==null) { // Indicates we must traverse and duplicate dependencies
            // An unnamed group is a reference and is redirected to the processed definition; a
            // named group has its particles walked.
            if (grp.getName()==null) {
                XSDModelGroupDefinition resolved = getDependencies(out,created,grp.getResolvedModelGroupDefinition(),originalSchema);
                if (resolved!=grp.getResolvedModelGroupDefinition()) {
                    grp.setResolvedModelGroupDefinition(resolved);
                }
            } else {
                getDependencies(out,created,grp.getModelGroup(),originalSchema);
            }
        }
        if (grp.getContainer() instanceof XSDSchema) { // Must be added to processing schema
            if (originalSchema!=null && grp.getSchema()!=originalSchema) {
                addImport(out,created,grp);
            } else {
                created.put(grp,grp = (XSDModelGroupDefinition) grp.cloneConcreteComponent(true,false));
                out.getContents().add(grp);
            }
        }
        return grp;
    }
    
    /**
     * Process dependencies in a model group.
     * 
     * @param out The schema to contain the dependencies
     * @param created The dependencies already added. Key is the imported declaration. Value is the found dependency instance already added to schema
     * @param grp The model group
     * @param originalSchema The original schema for the model group
     * @return Processed model group
     */
    public static XSDModelGroup getDependencies(XSDSchema out,Map created,XSDModelGroup grp,XSDSchema originalSchema) {
        // Particles are walked in place and the group itself is never cloned; wildcard particles
        // are skipped.
        for (Iterator iter = grp.getParticles().iterator(); iter.hasNext();) {
            XSDParticle part = (XSDParticle) iter.next();
            XSDParticleContent content = part.getContent();
            if (content instanceof XSDElementDeclaration) {
                getDependencies(out,created,(XSDElementDeclaration)content,originalSchema);
            } else if (content instanceof XSDModelGroup) {
                getDependencies(out,created,(XSDModelGroup)content,originalSchema);
            } else if (content instanceof XSDModelGroupDefinition) {
                getDependencies(out,created,(XSDModelGroupDefinition)content,originalSchema);
            }
        }
        return grp;
    }
    
    /**
     * Import a named component to a schema.
     * 
     * @param out The schema
     * @param created The collection tracking created items
     * @param decl The named component to import
     */
    private static void addImport(XSDSchema out,Map created,XSDNamedComponent decl) {
        String ns = decl.getTargetNamespace();
        // The component maps to itself, so later lookups return the original and stop further
        // recursion into it.
        created.put(decl,decl);
        // One import per namespace: the namespace string is a key in the same map as the
        // components, so repeated components from one namespace add only one import.
        if (!created.containsKey(ns)) {
            created.put(ns,XSDUtils.addImport(out, decl, true));
        }
    }
}
