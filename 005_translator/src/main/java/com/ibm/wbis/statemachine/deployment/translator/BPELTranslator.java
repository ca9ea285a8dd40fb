package com.ibm.wbis.statemachine.deployment.translator;

import com.ibm.etools.wsdl.Operation;
import com.ibm.etools.wsdl.Part;
import com.ibm.wbis.statemachine.base.AbstractPlugin;
import com.ibm.wbis.statemachine.deployment.StateMachineDeploymentPlugin;
import com.ibm.wbit.ae.sacl.SACLRoot;
import com.ibm.wbit.ae.sacl.StateMachineDefinition;
import com.ibm.wbit.ae.sacl.WSDLPortType;
import com.ibm.wbit.bpel.resource.BPELResource;
import com.ibm.wbit.cei.model.mon.DocumentRoot;
import com.ibm.wbit.cei.model.mon.MonFactory;
import com.ibm.wbit.cei.model.mon.MonitorType;
import com.ibm.wbit.model.utils.wsdl.WSDLUtils;
import com.ibm.wtp.emf.common.deploy.ICommandContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.xalan.trace.PrintTraceListener;
import org.apache.xalan.transformer.TransformerImpl;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDNamedComponent;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Translates sacl file into a bpel file.
 */
public class BPELTranslator
{
  	 public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003, 2006.";

	 // Path to the mapping.sacl2bpel.xsl
     private final static String sacl2bpelXslPath = "com/ibm/wbis/statemachine/deployment/xsl/mapping.sacl2bpel.xsl";
     /**
      * Holds the BSMXSLHelper only while translate() runs the transform on this thread. XSL
      * extension code reaches it through the static getBPELTranslator().
      */
     private static ThreadLocal threadLocalContext = new ThreadLocal();
     
	 // *.sacl resource file.
	 IFile saclIFile;
	
	 // *.bpel resource file.
	 IFile bpelIFile;

	 // The new or existing sample generated WSDL file.
	 IFile wsdlIFile;

	 // The new or existing *.bpelmon file.
	 IFile bpelMonIFile;

	 // Our main plugin class.
     AbstractPlugin plugin;
    
	 // Our wrapped command context object...
     ICommandContext commandContext;
    
	 // The root of the user's SACL model.
     SACLRoot saclRoot;

	 // The SACL EMF resource.
	 Resource saclResource;
	 
 	 // The SACL's ResourceSet.
 	 ResourceSet saclResourceSet;
	

	 // This class name, for logging & tracing purposes.
	 String className = this.getClass().getName();
	 
	 /**
	  * A lazily cached Class object, used only to build the error message in getSACLRoot().
	  */
	 static Class saclRootClass;

	
    public BPELTranslator(IFile saclIFile,  IFile bpelIFile, IFile wsdlIFile, IFile bpelMonIFile, ICommandContext commandContext)
    {
    	this.plugin = StateMachineDeploymentPlugin.getDefault();
    	this.saclIFile = saclIFile;
    	this.bpelIFile = bpelIFile;
    	this.wsdlIFile = wsdlIFile;
    	this.bpelMonIFile = bpelMonIFile;
    	this.commandContext = commandContext;
    	
    	// Load the *.sacl file through the command context's resource set.
    	saclResourceSet = commandContext.getResourceSet();
    	// If loading fails, getEMFResource logs the failure and may still return a resource that
    	// is not loaded. getSACLRoot would then fail on get(0).
    	saclResource = getEMFResource(saclResourceSet, this.saclIFile);
    }
      
	 /**
	  * Translate a *.sacl file into a *.bpel file.
	  */
    public void translate()
    {
    	try
    	{   		
		    // 0) Get the TNS and Name from the SACL definition.
			SACLRoot saclRoot = getSACLRoot();
			StateMachineDefinition definition = saclRoot.getStateMachineDefinition();
			String saclTNS = definition.getTargetNamespace();
			String saclName = definition.getName();
    
    		// 1) Add all the artifact specific namespaces and prefixes to a copy of the sacl's current
    		// set, so the loaded SACL model's own prefix map is left unchanged.
    		Map nsmap = new LinkedHashMap(saclRoot.getXMLNSPrefixMap().map());
    		// The "sacl" and "deploymentpkg" prefixes are dropped so they are not declared on the
    		// generated stylesheet.
    		nsmap.remove("sacl");
    		nsmap.remove("deploymentpkg");
    		nsmap.put("artifacts", saclTNS+"-"+saclName+"-"+"bpelartifacts");
    		    		
    		// Register the target namespaces of all operation input and output types
    		// that are not mapped yet.
	    	List interfaces = definition.getInterfaces().getInterface();
	        for (int i=0; i< interfaces.size(); i++) 
	        {
	        	WSDLPortType pt = (WSDLPortType)interfaces.get(i);	        		
        		if (pt.getPortType() != null)
        		{
	        		List operations = pt.getPortType().getOperations();        		
	        		for (int j=0; j < operations.size(); j++) 
	        		{
	        			Operation op = (Operation)operations.get(j);
	        			
	        			List list = WSDLUtils.getInputs(op);
	        			for (int k=0; k < list.size(); k++) 
	        			{
	        				WSDLUtils.NameTypeWrapper wrapper = (WSDLUtils.NameTypeWrapper)list.get(k);
	        				XSDNamedComponent namedComp = getTypeFromTypeContainingObject(wrapper.getTypeContainingEObject());
	                		if (namedComp != null)
	                		{
	            				String tns = namedComp.getTargetNamespace();
	            				// Each namespace is added only once. The new prefix is "ns" plus
	            				// the current map size, for example "ns5" when the map has 5
	            				// entries, or the next number whose prefix is still unused.
	            				if (!nsmap.containsValue(tns))
	            					nsmap.put(freePrefix(nsmap), tns);
	                		}
	        			}
	
	        			list = WSDLUtils.getOutputs(op);
	        			for (int k=0; k < list.size(); k++) 
	        			{
	        				WSDLUtils.NameTypeWrapper wrapper = (WSDLUtils.NameTypeWrapper)list.get(k);
	        				XSDNamedComponent namedComp = getTypeFromTypeContainingObject(wrapper.getTypeContainingEObject());
	        				if (namedComp != null)
	                		{
	        					String tns = namedComp.getTargetNamespace();
	        					if (!nsmap.containsValue(tns))
	        						nsmap.put(freePrefix(nsmap), tns);
	                		}
	        			}
	        		}
        		}
        		else
        		{
    				// A port type that cannot be resolved is only traced, and the translation goes
    				// on without its namespaces.
    				plugin.logTrace(className, "translate", "Port type referred to by QName "+pt.getPortTypeQName() +" could not be resolved by the AL");
            	}
	        }
  		
    		// 2) Generate and save the auxiliary WSDL file for this sample.
    		SACL2WSDLTransformer transformer = new SACL2WSDLTransformer(definition, wsdlIFile, commandContext);
    		transformer.transform();
		
    		// 3) Create the translator/mapping XSL DOM.	
    		InputStream styleStream = this.getClass().getClassLoader().getResourceAsStream(sacl2bpelXslPath);
    		if (styleStream == null)
    			throw new IOException("BSM internal: resource "+sacl2bpelXslPath);
    		Document doc;
    		try
    		{
    			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    			dbf.setNamespaceAware(true);
    			DocumentBuilder db = dbf.newDocumentBuilder();
    			doc = db.parse(styleStream);
    		}
    		finally 
    		{
    			if (styleStream != null)
    				styleStream.close();
    		}  
    		
    		// Declare the collected namespaces on the stylesheet.
    		addNamespaces(doc, nsmap);
	
    		// Wrap the stylesheet DOM as the XSL source.
    		Source style = new DOMSource(doc);	
	    		
    		//  4) Make the XSL helper available to the transform through this thread, and
    		// 	   set the current thread's contextClassLoader to the current code's.
    		BSMXSLHelper xslHelper = new BSMXSLHelper(saclRoot, nsmap);
    		Thread currentThread = Thread.currentThread();
    		ClassLoader pre = currentThread.getContextClassLoader();
    		// The context class loader is switched so that the transformer and its extension
    		// classes are loaded by this plugin's class loader. The finally block below restores
    		// it.
    		currentThread.setContextClassLoader(this.getClass().getClassLoader());
    		threadLocalContext.set(xslHelper);		
    		try 
    		{
    			// 5) Transform the sacl file into a bpel file with the transform over the 
    			// 	  inputstream onto the outputstream.
    			InputStream dataStream = saclIFile.getContents();
    			byte bytes[];
    			try
    			{
    				Source data = new StreamSource(dataStream);			
					ByteArrayOutputStream os = new ByteArrayOutputStream();
					Result output = new StreamResult(os);
		    		
					Transformer xslt = TransformerFactory.newInstance().newTransformer(style);

					// When debugging, trace the XSL processing into a string buffer.
		    		StringWriter sw = new StringWriter();
		    		// The trace listener depends on Xalan's TransformerImpl. The cast only happens
		    		// in debug mode, so other transformer factories still work when debugging is
		    		// off.
		    		if (plugin.isDebugging())
					{
						PrintTraceListener ptracer = new PrintTraceListener(new PrintWriter(sw));
						ptracer.m_traceElements = true;
						ptracer.m_traceSelection = true;
						ptracer.m_traceGeneration = true;
						ptracer.m_traceTemplates = true;
						TransformerImpl impl = (TransformerImpl)xslt;
						impl.getTraceManager().addTraceListener(ptracer);
					}
					
					// Do the transformation, then output it's trace results to the event log.
		    		try
		    		{
		    			xslt.transform(data, output);
		    		}
		    		finally
		    		{
    					// The trace is logged even if the transform throws. Outside debug mode it
    					// is an empty string.
    					plugin.logTrace(className, "translate", sw.toString());
		    		}
	
	     			bytes = os.toByteArray();
    			}
    			finally	{ if (dataStream!=null) dataStream.close(); }
			 
    			// 6) Delete any *.bpelex file in this project, for this *.sacl file.
    			IResource bpelExResource = saclIFile.getProject().getFile(
    				saclIFile.getProjectRelativePath().removeFileExtension().addFileExtension("bpelex"));
    			// The .bpelex file is deleted before the new .bpel is written, so the old .bpelex
    			// is not paired with the new BPEL.
    			if (bpelExResource.exists()) bpelExResource.delete(false, new NullProgressMonitor());
	
    			// 7)  Save the bpel file...
    			if (bpelIFile.exists())
    				bpelIFile.setContents(new ByteArrayInputStream(bytes), false, false, null);
    			else
    				bpelIFile.create(new ByteArrayInputStream(bytes), false, null);
    				
    			// Delete all markers on it, at infinite depth.
    			bpelIFile.deleteMarkers(null, true, IResource.DEPTH_INFINITE);
    			
    			// Mark this file as a derived resource, so other commands can
    			// quickly tell it's a generated resource.
    			bpelIFile.setDerived(true);
    			
    			// 8. Now we need to do some post processing on the BPEL file. Create
    			// an EMF resource model from the bpel file we just created in 7.
    			BPELResource bpelEmfResource = (BPELResource)getEMFResource(new ResourceSetImpl(), bpelIFile);
    			BPELPostProcessor postProcessor = new BPELPostProcessor();
    			postProcessor.postProcess(definition, bpelEmfResource);
    	
    			// 9. Add it to the global list of files to be indexed by this deploy call...
        		Map properties = commandContext.getConfigurationProperties();
    			String filesToIndexKey = "wbit.index.reindex.files";
    			List filesToIndex = (List)properties.get(filesToIndexKey);
    			// The code assumes the command context already holds a List under this key. If it
    			// does not, this throws a NullPointerException, and the error marker is added.
    			filesToIndex.add(bpelIFile);
    		}
    		finally 
    		{
    			currentThread.setContextClassLoader(pre);    
        		// The helper is cleared so the thread does not keep it alive after the transform.
        		threadLocalContext.set(null);
    		}
			
    		// 10. Trace if the bpel file was not created.
    		if (!bpelIFile.exists())
    			plugin.logTrace(className, "translate", "BPEL file "+bpelIFile.getProjectRelativePath()+" was not created");

    		// 11. Create the bpelmon file...
    		genBPELMonFile(saclTNS+"-process", saclName);
				
    	}
		catch (Exception e) 
		{
            plugin.logException(className, "translate", "Exception while translating sacl file: "+saclIFile, e);
            try
            {
            	// Add a ERROR IMarker to the *.sacl file. Assume the sacl file is broken
            	// if we found ourself in an exception handler!
            	IMarker marker = saclIFile.createMarker("com.ibm.wbis.statemachine.saclProblemMarker");
            	marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
            	marker.setAttribute(IMarker.MESSAGE, plugin.getResourceString("DeployCommand.0"));
            }
            catch (Exception e2)
            {
            	plugin.logException(className, "translate", "Exception while translating sacl file: "+saclIFile, e2);
            }
        }
    }
    
    /**
     * Create a new BPEL monitor file
     * @throws CoreException
     * @throws IOException
     */
    private void genBPELMonFile(String bpelTNS, String bpelName) throws CoreException, IOException
    {
    	// 1. Create the new, in memory *.bpelmon EMF resource object.
        URI uri = URI.createPlatformResourceURI (bpelMonIFile.getFullPath().toString());
        Resource bpelMonResource = saclResourceSet.createResource(uri);
        DocumentRoot dr = MonFactory.eINSTANCE.createDocumentRoot();
        bpelMonResource.getContents().add(dr);
        
        // 2. Populate it and save it.
        MonitorType monitor = MonFactory.eINSTANCE.createMonitorType();
        monitor.setTargetName(bpelName);
        monitor.setName(bpelName);
        // For example, a namespace of "urn:a-process" and a name of "M" give "urn:a-process:M".
        monitor.setTargetNamespace(bpelTNS+":"+bpelName);
        monitor.setEnableDefaultEvents(false);
        monitor.setKind("http://www.ibm.com/xmlns/prod/websphere/scdl/business-process/6.0.0");
        dr.setMonitor(monitor);
        bpelMonResource.save(Collections.EMPTY_MAP);
        bpelMonIFile.setDerived(true);
        
        // 3. Add it to the global list of files to be indexed by this deploy call...
        Map properties = commandContext.getConfigurationProperties();
		String filesToIndexKey = "wbit.index.reindex.files";
		List filesToIndex = (List)properties.get(filesToIndexKey);
		filesToIndex.add(bpelMonIFile);
    }
    
    
   public SACLRoot getSACLRoot()
   {
	    // Get the SACL model object.
        List saclContents = this.saclResource.getContents();
        // This throws on an empty resource, for example after a failed load.
        Object contents = saclContents.get(0);
        
        // The first object of a valid *.sacl EMF resource should always be a
        // SACLRoot. Throw a code error if it's not.
        if (!(contents instanceof SACLRoot)) {
            StringBuffer buffer = new StringBuffer(String.valueOf(plugin.getResourceString("SaclUtil.0")))
                                .append(contents.getClass().getName())
                                .append(plugin.getResourceString("SaclUtil.1"));
            Class rootClass = saclRootClass;
            if (rootClass == null) {
                try {
                    rootClass = Class.forName("com.ibm.wbit.ae.sacl.SACLRoot");
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
                saclRootClass = rootClass;
            }
            throw new IllegalArgumentException(buffer.append(rootClass.getName()).toString());
        }
 	
        return (SACLRoot)contents;
    }
   
    public static BSMXSLHelper getBPELTranslator()
    {
    	return (BSMXSLHelper)threadLocalContext.get();
    }
 
	public final Resource getEMFResource(ResourceSet set, IResource resource) 
	{
	    Resource emfResource = null;
		try 
		{
	        URI uri = URI.createPlatformResourceURI (resource.getFullPath().toString());
	        // An already-loaded resource in the set is reused; load() runs only if it is not
	        // loaded yet.
	        emfResource = set.getResource(uri, false);
	        if (emfResource == null) 
	            emfResource = set.createResource(uri);
	        // load if we didnt already for any reason
	        if (!emfResource.isLoaded()) emfResource.load(set.getLoadOptions());
	    } 
	    catch (Exception re) 
		{
			// Errors are logged rather than thrown, so callers can get null or an unloaded
			// resource back.
			plugin.logException(className, "getEMFResource", "Exception while attempting to load resource "+resource, re);
	    }
	    return emfResource;
	}

	/**
	 * Add namespaces defined in the map to the node passed in
	 * @param source The node in which to add the namspaces
	 * @param namespaces The map of namespaces
	 * @throws Exception
	 */
	public void addNamespaces(Node source, Map namespaces) throws Exception 
	{
		Document doc = source.getOwnerDocument();
		if (doc == null) 
		{
			doc = (Document)source;
		}

		Element node = doc.getDocumentElement();
		Iterator iterator = namespaces.keySet().iterator();
		while (iterator.hasNext()) 
		{
			String alias = (String)iterator.next();
			String uri = (String)namespaces.get(alias);
			// The attributes use the xmlns namespace URI, so the parser treats them as namespace
			// declarations. An existing attribute with the same prefix is replaced.
			Attr attribute = doc.createAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:" + alias);
			attribute.setNodeValue(uri);
			node.setAttributeNode(attribute);
		}
	}
	
	/**
	 * Retrieves type for input wrapper values. This is required because 
	 * the operation message input/output wrappers might only have element declaration
	 * information.. get the type information from this.
	 * 
	 * @param typeContainingEObject Must either be an XSDElementDecl or a WSDL Part.
	 * @return The Type associated with the XSDElemDec or a WSDL Part
	 */
	public XSDNamedComponent getTypeFromTypeContainingObject(EObject typeContainingEObject) 
	{
		XSDNamedComponent typeDef = null;

		if (typeContainingEObject instanceof XSDElementDeclaration)
		{
			typeDef = getTypeFromElementDeclaration((XSDElementDeclaration) typeContainingEObject);
		}
		else if (typeContainingEObject instanceof Part) 
		{
			typeDef = ((Part) typeContainingEObject).getTypeDefinition();
		}
		return typeDef;
	}

	/**
	 * Retrieves type for element declaration
 	 * @param inputElemDec The input element declaration
 	 * @return The Type of the element declaration
	 */
	public XSDNamedComponent getTypeFromElementDeclaration(XSDElementDeclaration inputElemDec) 
	{
		// Begin with validity assumptions.  As we find evidence to the contrary,
		// modify.
		XSDNamedComponent typeDef = null;

		XSDElementDeclaration elemDec = inputElemDec;

		// Try regular style element decl.
		typeDef = elemDec.getTypeDefinition();

		// Preliminary checks to see if response is no good.
		String elemDecName = elemDec.getName();

		// A nameless declaration skips both the named and anonymous types and is resolved through
		// its reference.
		if ((typeDef == null) || (elemDecName == null)) 
		{
			// Try anonymous style element decl.
			typeDef = elemDec.getAnonymousTypeDefinition();

			// Preliminary checks to see if response is no good.
			if ((typeDef == null) || (elemDecName == null)) 
			{
				// Try ref style element decl.
				XSDElementDeclaration refElemDec = elemDec.getResolvedElementDeclaration();
				// A declaration that is not a reference resolves to itself and is not followed.
				if (refElemDec != null && refElemDec != elemDec)
				{
					// This recurses through chains of element references.
					return getTypeFromElementDeclaration(refElemDec);
				}
			}
			else
			{
				// Return the anonymous style element decl.
				return typeDef;
			}
		}
		else 
		{
			// Return the regular style element decl.
			return typeDef;
		}

		// No ref-style element decl.  Return any value obtained from
		// anonymous style or default.
		return typeDef;
	}

	/**
	 * Returns the first ns&lt;N&gt; prefix, counting from the map size, that the map does not hold yet.
	 */
	private static String freePrefix(Map nsmap)
	{
		int n = nsmap.size();
		while (nsmap.containsKey("ns"+n))
			n++;
		return "ns"+n;
	}
}
