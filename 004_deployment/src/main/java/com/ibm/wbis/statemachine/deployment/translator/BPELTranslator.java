/*
 * Translates a state machine definition into a BPEL process, a shadow WSDL and a monitor file.
 * translate builds a prefix map from the state machine's namespaces and from the types of every
 * operation's inputs and outputs, then writes the WSDL through SACL2WSDLTransformer. Next it adds
 * those prefixes to a bundled XSL stylesheet and runs it with Xalan over the state machine input
 * stream. The output is loaded as BPEL, saved, reloaded from disk and cleaned by
 * BPELPostProcessor, and the monitor file is generated last. While the transform runs, a
 * BSMXSLHelper sits in a ThreadLocal so that XSL extension functions can reach it through
 * getBPELTranslator.
 */
package com.ibm.wbis.statemachine.deployment.translator;

import com.ibm.wbis.statemachine.base.AbstractPlugin;
import com.ibm.wbis.statemachine.deployment.StateMachineDeploymentPlugin;
import com.ibm.wbis.statemachine.deployment.templates.BpelMonTemplate;
import com.ibm.wbit.ae.sacl.SACLRoot;
import com.ibm.wbit.ae.sacl.StateMachineDefinition;
import com.ibm.wbit.ae.sacl.WSDLPortType;
import com.ibm.wbit.bpel.resource.BPELResource;
import com.ibm.wbit.model.utils.wsdl.WSDLUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.xalan.processor.TransformerFactoryImpl;
import org.apache.xalan.trace.PrintTraceListener;
import org.apache.xalan.transformer.TransformerImpl;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.wst.wsdl.Operation;
import org.eclipse.wst.wsdl.Part;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDNamedComponent;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class BPELTranslator {
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003, 2009."; //$NON-NLS-1$
	
    /**
     * Classpath location of the stylesheet, loaded through this class's class loader.
     */
    private static final String sacl2bpelXslPath = "com/ibm/wbis/statemachine/deployment/xsl/mapping.sacl2bpel.xsl";

    /**
     * Holds one BSMXSLHelper per thread during a transform, so translations running on separate
     * threads each see only their own helper.
     */
    private static ThreadLocal threadLocalContext = new ThreadLocal();
	
    /**
     * Read by the XSL transform; it is not reset here.
     */
    final InputStream saclInputStream;
	final File bpelFile;
	final File wsdlFile;
    final File bpelMonFile;
	final AbstractPlugin plugin;
	final SACLRoot saclRoot;
	final ResourceSet resourceSet;
	final String className = getClass().getName();
    
	/**
	 * Filled in by translate and null until that step succeeds. The same holds for the WSDL and
	 * monitor resources below.
	 */
	private Resource bpelResource = null;
	public Resource getBpelResource() { return bpelResource; }
	private void setBpelResource(Resource bpelResource) { this.bpelResource = bpelResource; }

	private Resource wsdlResource = null;
	public Resource getWsdlResource() { return wsdlResource; }
	private void setWsdlResource(Resource wsdlResource) { this.wsdlResource = wsdlResource; }
	
    private Resource monResource = null;
    public Resource getMonResource() { return monResource; }
    private void setMonResource(Resource monResource ) {this.monResource = monResource; }
    
    
    public BPELTranslator(SACLRoot saclRoot, InputStream saclInputStream, File bpelFile, File wsdlFile, File bpelMonFile, ResourceSet resourceSet) {
    	// The deployment plugin supplies logging, the debugging flag, formatted messages and the
    	// plugin id.
    	plugin = StateMachineDeploymentPlugin.getDefault();
    	this.saclInputStream = saclInputStream;
    	this.saclRoot = saclRoot;
    	this.bpelFile = bpelFile;
    	this.wsdlFile = wsdlFile;
        this.bpelMonFile = bpelMonFile;
    	this.resourceSet = resourceSet;
    }
    
	
	public void translate() throws CoreException {
		
		try {
			
			StateMachineDefinition definition = saclRoot.getStateMachineDefinition();
			
			String saclTNS = definition.getTargetNamespace();
			String saclName = definition.getName();
			
			// Namespace prefixes from the state machine document feed the stylesheet; the "sacl"
			// and "deploymentpkg" prefixes are dropped and "artifacts" is bound to
			// namespace-name-bpelartifacts. A copy, so that the state machine model keeps its own.
			Map nsmap = new LinkedHashMap(saclRoot.getXMLNSPrefixMap().map());
			nsmap.remove("sacl");
			nsmap.remove("deploymentpkg");
			// For example, target namespace "urn:sm" and name "Order" give
			// "urn:sm-Order-bpelartifacts".
			nsmap.put("artifacts", saclTNS + "-" + saclName + "-" + "bpelartifacts");
			
			// process namespaces 
			List interfaces = definition.getInterfaces().getInterface();
            
			for (int i=0; i<interfaces.size(); i++) {
				
				WSDLPortType pt = (WSDLPortType)interfaces.get(i);
				
                // A port type that cannot be resolved is only traced and skipped, so its
                // operations add no prefixes.
                if (pt.getPortType() != null) {
					List operations = pt.getPortType().getOperations();
                    
					for (int j=0; j<operations.size(); j++) {
						
						Operation op = (Operation)operations.get(j);
						
						// process inputs
						List list = WSDLUtils.getInputs(op);
						
						for (int k=0; k<list.size(); k++) {
							
							WSDLUtils.NameTypeWrapper wrapper = (WSDLUtils.NameTypeWrapper)list.get(k);
							// Yields the XSD type behind an element or a part. When it is null, no
							// prefix is added.
							XSDNamedComponent namedComp = getTypeFromTypeContainingObject(wrapper.getTypeContainingEObject());
                            
							if (namedComp != null) {
								String tns = namedComp.getTargetNamespace();
								
								if (!nsmap.containsValue(tns)) {
									// New prefixes are numbered from the current map size on,
									// skipping those already taken, e.g. a map of 3 entries gives
									// "ns3"; a namespace already present under any prefix is not
									// added again.
									nsmap.put(freePrefix(nsmap), tns);
								}
							}
						}
						
						// process outputs
                        list = WSDLUtils.getOutputs(op);
						
						for (int k=0; k<list.size(); k++) {
							
							WSDLUtils.NameTypeWrapper wrapper = (WSDLUtils.NameTypeWrapper)list.get(k);
							XSDNamedComponent namedComp = getTypeFromTypeContainingObject(wrapper.getTypeContainingEObject());
                            
							if (namedComp != null) {
								String tns = namedComp.getTargetNamespace();
                                
								if (!nsmap.containsValue(tns)) {
									nsmap.put(freePrefix(nsmap), tns);
								}
							}
						}
					}
				}
                else {
					plugin.logTrace(className, "translate","Port type referred to by QName " + pt.getPortTypeQName() + " could not be resolved by the AL");
				}
			}			
			
		    // Generate the Shadow WSDL
		    Resource shadowWSDLResource =  new SACL2WSDLTransformer(definition, wsdlFile, resourceSet).transform();
		    setWsdlResource(shadowWSDLResource);
		    
			// load the style resource
            InputStream styleStream = getClass().getClassLoader().getResourceAsStream(sacl2bpelXslPath);
			
			// A missing stylesheet raises an IOException, which the outer catch turns into a
			// CoreException.
			if (styleStream == null) {
				throw new java.io.IOException("BSM internal: resource " + sacl2bpelXslPath);
			}
            
            Document doc;
            
            try {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                // Namespace awareness keeps the stylesheet's elements in their namespaces when the
                // DOM is handed to Xalan.
                dbf.setNamespaceAware(true);
                DocumentBuilder db = dbf.newDocumentBuilder();
                doc = db.parse(styleStream);
            }
            finally {
                if (styleStream!=null)
                    styleStream.close();
            }
            
			// set the namespaces in the root node
			addNamespaces(doc, nsmap);
			
            Source style = new DOMSource(doc);
			
			BSMXSLHelper xslHelper = new BSMXSLHelper(saclRoot, nsmap);
			
			// thread context for XSL extension functions
			threadLocalContext.set(xslHelper);
            
            try {
                // prep output resource
                BPELResource bpelResource = (BPELResource)resourceSet.createResource(
                        URI.createFileURI(bpelFile.getAbsolutePath()));
                
                byte[] bpelBuffer = null;
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                
                try {
    				
                    Source data = new StreamSource(saclInputStream);
                    Result output = new StreamResult(outStream);
                    // Uses the Xalan factory directly, which the cast to TransformerImpl in the
                    // debug branch depends on.
                    TransformerFactoryImpl transformerFactory = new TransformerFactoryImpl();
                    Transformer xslt = transformerFactory.newTransformer(style);
                    
                    StringWriter sw = new StringWriter();
                    
                    // Tracing is added only while debugging. Otherwise sw stays empty, and an
                    // empty trace is logged.
                    if (plugin.isDebugging()) {
                        // xalan uses its own trace listener to allow you to filter certain types of events
                        PrintTraceListener ptracer = new PrintTraceListener(new java.io.PrintWriter(sw));
                        ptracer.m_traceElements = true;
                        ptracer.m_traceSelection = true;
                        ptracer.m_traceGeneration = true;
                        ptracer.m_traceTemplates = true;
                        TransformerImpl impl = (TransformerImpl) xslt;
                        impl.getTraceManager().addTraceListener(ptracer);
                    }
                    
                    try {
                        xslt.transform(data, output);
                    }
                    finally {
                        // Sits in a finally block, so the trace is logged even when the transform
                        // throws.
                        plugin.logTrace(className, "translate", sw.toString());
                    }
                    
                    bpelBuffer = outStream.toByteArray();
                }
                finally {
                    if (outStream!=null) 
                        outStream.close();
                    
                }
                
                // load the resource
                InputStream bpelIS = new ByteArrayInputStream(bpelBuffer);
                // Parses the transform output from memory as BPEL before it is written to
                // bpelFile.
                bpelResource.load(bpelIS, Collections.EMPTY_MAP);
                bpelIS.close();

                // save the bpel to disk
                bpelResource.save(Collections.EMPTY_MAP);
                
                // get an EMF resource for it
                bpelResource = (BPELResource)getEMFResource(bpelFile,true);
                
                // post process
                BPELPostProcessor postProcessor = new BPELPostProcessor();
                // Works on the resource reloaded from bpelFile by getEMFResource. That method logs
                // load failures instead of throwing them.
                postProcessor.postProcess(definition, bpelResource);
                
                // save the references in the translator
                setBpelResource(bpelResource);
            }
            finally {
                // Cleared even when the transform fails, so the thread does not keep the helper.
                threadLocalContext.set(null); // done with the helper
            }
	        
            // A missing BPEL file is only traced, not thrown.
            if (!bpelFile.exists()) {
	            plugin.logTrace(className, "translate", "BPEL file "+bpelFile.getAbsolutePath()+" was not created");
	        }
            
            // Create the *.mon artifact
            genBPELMonFile(saclTNS + "-process", saclName);
            
            
		}
        catch (Exception e) {
			
            // The user message names only the file's last segment, while the log keeps the full
            // device path.
            URI uri = saclRoot.eResource().getURI();
            String path = uri.devicePath();
			String name = uri.lastSegment();
            
			String message = plugin.getFormattedResourceString("CWLDE3000E", new Object[] { name }); //$NON-NLS-1$
			message.indexOf(':');
	        plugin.logException(className, "translate", "Exception while translating sacl file: " + path, e);		
			throw new CoreException(new Status(IStatus.ERROR, plugin.getPluginId(), 0, message, e));			
		}
	}
	    
    /**
     * Generates the monitor XML for QName(bpelTNS, bpelName), loads it into a new resource at
     * bpelMonFile and saves it. translate passes the state machine namespace plus "-process",
     * which matches the namespace postProcess gives the BPEL.
     */
    private void genBPELMonFile(String bpelTNS, String bpelName ) throws CoreException, IOException {
        URI uri = URI.createFileURI(bpelMonFile.getAbsolutePath() );
        Resource bpelMonResource = resourceSet.createResource(uri);
        QName argument = new QName(bpelTNS, bpelName);
        // Created with plain new, so the template uses the system line separator.
        BpelMonTemplate t = new BpelMonTemplate();
        String result = t.generate(argument);
        // getBytes uses the platform default charset.
        InputStream bpelMonIS = new ByteArrayInputStream(result.getBytes());
        bpelMonResource.load(bpelMonIS,  Collections.EMPTY_MAP);
        bpelMonIS.close();
        bpelMonResource.save(Collections.EMPTY_MAP);
        setMonResource(bpelMonResource);
    }
    
	/**
	 * Returns the <code>BSMXSLHelper</code> bound to the current thread.
	 * 
	 * @return a <code>BSMXSLHelper</code>, or <code>null</code> outside a translation.
	 */
	public static BSMXSLHelper getBPELTranslator() {		
		return (BSMXSLHelper) threadLocalContext.get();
	}
	
	/**
	 * Returns the EMF resource for the given file.
	 * 
	 * @param file the file.
	 * @param reload whether or not the resource should be reloaded from its file.
	 * 
	 * @return the EMF resource for the given file.
	 */	
	public final Resource getEMFResource(File file, boolean reload) {
		
		plugin.logEntering(className,"getEMFResource","reload= "+reload+"file uri= "+file.toURI());
		Resource emfResource = null;
			
		try {
			URI uri = URI.createFileURI(file.getAbsolutePath());
			
			// Looks up an existing resource without demand-loading it, so a resource already known
			// to the set is reused instead of duplicated.
			emfResource = resourceSet.getResource(uri, false);
			
			if ( emfResource == null) {
				emfResource = resourceSet.createResource(uri);
			}
			
			// An unloaded resource is loaded once. A loaded one is re-read only when reload is
			// true, which discards its in-memory state. translate relies on this to re-read the
			// BPEL resource created earlier for the same URI.
			if (!emfResource.isLoaded()) {
				emfResource.load(resourceSet.getLoadOptions());
			}
			else if (reload) {
                emfResource.unload();
                emfResource.load(resourceSet.getLoadOptions());
            }
		}
		catch (Exception re) {
			
			// No need to rethrow an exception if it cannot be loaded via EMF
            plugin.logException(className, "getEMFResource","Exception while attempting to load resource " + file.getAbsolutePath(), re);
		}
		
		plugin.logExiting(className, "getEMFResource", "loaded emfResource= "+(emfResource != null ? emfResource.getURI() : "<null>"));
		return emfResource;
	}
	
	
	// UTIL
	
	
	public void addNamespaces(Node source, Map namespaces) throws Exception {
        
		// Accepts a Document or any node inside one, since getOwnerDocument returns null only for
		// a Document. The declarations go on the document element.
		Document doc = source.getOwnerDocument();
        
		if (doc==null)
			doc = (Document)source;
		
		Element node = doc.getDocumentElement();
		
	    Iterator iterator = namespaces.keySet().iterator();
	    
	    while (iterator.hasNext()) {
	    	String alias = (String)iterator.next();
	    	String uri = (String)namespaces.get(alias);
	    	// Declarations must use the XMLNS namespace URI to count as namespace declarations. An
	    	// existing declaration with the same prefix is replaced.
	    	Attr attribute = doc.createAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:" + alias);
	    	attribute.setNodeValue(uri);
	    	node.setAttributeNode(attribute);
	    }
	}

	
	/**
	 * Element declarations go through getTypeFromElementDeclaration, and parts give their type
	 * definition. Any other object yields null.
	 */
	public XSDNamedComponent getTypeFromTypeContainingObject(
		EObject typeContainingEObject) {
	
			XSDNamedComponent typeDef = null;
			if (typeContainingEObject instanceof XSDElementDeclaration) {
				typeDef = getTypeFromElementDeclaration((XSDElementDeclaration) typeContainingEObject);
			}
			else if (typeContainingEObject instanceof Part) {
				Part part = (Part) typeContainingEObject;
				typeDef = part.getTypeDefinition();
			}		
			return typeDef;	
	}	

	
	/**
	 * Tries the named type first, then the anonymous type, then the referenced declaration
	 * recursively.
	 */
	public XSDNamedComponent getTypeFromElementDeclaration(
			XSDElementDeclaration inputElemDec) {
		
			XSDNamedComponent typeDef = null;
			XSDElementDeclaration elemDec = inputElemDec;
			
			// Try getting the type definition in the element declaration
			typeDef = elemDec.getTypeDefinition();
			String elemDecName = elemDec.getName();
			// A type is returned only when the declaration has a name. Unnamed declarations fall
			// through to reference resolution.
			if (typeDef != null && elemDecName != null)
				return typeDef;
			
			// Try getting the anonymous type definition in the element declaration
			typeDef = elemDec.getAnonymousTypeDefinition();
			if (typeDef != null && elemDecName != null)
				return typeDef;
			
			// Try getting the ref'd element that is in the element declaration; a declaration that
			// is not a reference resolves to itself and is not followed.
			XSDElementDeclaration refElemDec = elemDec.getResolvedElementDeclaration();
			if (refElemDec != null && refElemDec != elemDec) {
				return getTypeFromElementDeclaration(refElemDec);
			}		
			// Returns the anonymous type lookup result here, which may be null.
			return typeDef;	
		}

	/**
	 * Returns the first ns&lt;N&gt; prefix, counting from the map size, that the map does not hold yet.
	 */
	private static String freePrefix(Map nsmap) {
		// For example, keys a, b and ns2 give size 3 and return "ns3". Keys a, ns3 and ns4 also
		// give size 3, but ns3 and ns4 are taken, so the result is "ns5".
		int n = nsmap.size();
		while (nsmap.containsKey("ns" + n)) {
			n++;
		}
		return "ns" + n;
	}
}
