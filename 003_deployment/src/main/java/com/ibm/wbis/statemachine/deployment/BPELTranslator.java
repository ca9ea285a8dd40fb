package com.ibm.wbis.statemachine.deployment;

import com.ibm.etools.wsdl.Operation;
import com.ibm.etools.wsdl.Part;
import com.ibm.wbis.statemachine.ResourceUtil;
import com.ibm.wbis.statemachine.StateMachineDeploymentUnit;
import com.ibm.wbit.ae.sacl.WSDLPortType;
import com.ibm.wbit.cei.model.mon.DocumentRoot;
import com.ibm.wbit.cei.model.mon.MonFactory;
import com.ibm.wbit.cei.model.mon.MonitorType;
import com.ibm.wbit.model.utils.wsdl.WSDLUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collections;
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
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDTypeDefinition;
import org.w3c.dom.Document;

/**
 * 
 * This class is used to generate the BPEL code using the XSLT document
 * supplied. BSMDeploymentContext should be used to access the context of this
 * translator using its THREAD SCOPED API.
 * 
 *
 */
public class BPELTranslator {

    /**
     * A no-argument constructor. The translator keeps no state of its own apart from the
     * per-thread context.
     */
    public BPELTranslator () {
    }
    private static final String sacl2bpelXslPath = "com/ibm/wbis/statemachine/deployment/mapping.sacl2bpel.xsl";
    
    /**
     * Turns the SACL file into a .bpel file through XSLT, post-processes that file, and then
     * writes a matching _bpel.mon file. Every generated file is recorded in the reindex list and
     * in the modified-files list.
     */
    public void translate(StateMachineDeploymentUnit dunit) throws Exception {
        
        // Take the namespaces of the SACL root into a map, a copy so that the SACL model keeps its own.
        // Then need to add another entry for the artifacts namespace.
        Map nsmap = new LinkedHashMap(dunit.getSACLObject().getRoot().getXMLNSPrefixMap().map());
        nsmap.remove("sacl");
        nsmap.remove("deploymentpkg");
        // For example, namespace "urn:a" with the name "SM" gives "urn:a-SM-bpelartifacts".
        nsmap.put("artifacts", dunit.getSACLObject().getRoot().getStateMachineDefinition().getTargetNamespace()+"-"+
                               dunit.getSACLObject().getRoot().getStateMachineDefinition().getName()+"-"+
                               "bpelartifacts");
        
        // Before creating the namespaces for the new bpel. Need to attempt to 
        // load the interfaces to ensure that the QNames can be translated to
        // namespaces for the artifacts.        
        List ilist = dunit.getSACLObject().getRoot().getStateMachineDefinition().getInterfaces().getInterface();
        for (int c = 0; c < ilist.size(); c++) {
            WSDLPortType wsdlPort = (WSDLPortType)ilist.get(c);
            if (wsdlPort.getPortType() == null) {
                StateMachineDeploymentPlugin.trace("Port type referred to by QName "+
                        wsdlPort.getPortTypeQName()+" could not be resolved by the AL");
                // The remaining interfaces are still scanned.
                continue;
            } else {
                // Read the QNames of all the interfaces and determine their
                // namespaces.
                List operations = wsdlPort.getPortType().getOperations();
                for (int count = 0; count < operations.size(); count++) {
                    Operation operation = (Operation)operations.get(count);
                    List scannedPartList = WSDLUtils.getInputs(operation);
                    for (int c2 = 0; c2 < scannedPartList.size(); c2++) {
                        WSDLUtils.NameTypeWrapper wrapper = (WSDLUtils.NameTypeWrapper)scannedPartList.get(c2);
                        EObject eObj = wrapper.getTypeContainingEObject();    
                        XSDTypeDefinition typeDef = null;
                        if (eObj instanceof Part) {
                            typeDef = ((Part)eObj).getTypeDefinition();
                        } else if (eObj instanceof XSDElementDeclaration) {
                            typeDef = ((XSDElementDeclaration)eObj).getTypeDefinition();
                        }
                    
                        // Prefixes are numbered from the current map size on, skipping those already
                        // taken. For example, a map of 4 entries adds "ns4". If typeDef is still null
                        // at this point, the call throws a NullPointerException.
                        nsmap.put(NamespaceUtil.freePrefix(nsmap), typeDef.getTargetNamespace());
                    }
                }
            }
        }
        
        // Generate the new service and reference elements 
        // into the SACL file before continuing in the transformation.
        new SACL2WSDLTransformer().transform(dunit, (IFile)dunit.getSaclResource());
        
        InputStream xmlIS = null;

        // the stylesheet is loaded by this class's class loader
        ClassLoader classLoader = this.getClass().getClassLoader();
        xmlIS = classLoader.getResourceAsStream(sacl2bpelXslPath);
        
        if(xmlIS==null) {
            throw new IOException("BSM internal: resource "+sacl2bpelXslPath);
        }
        
        Document doc = null;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(true);
            DocumentBuilder db = dbf.newDocumentBuilder();
            doc = db.parse(xmlIS);
        } finally {
            if (xmlIS != null) {
                xmlIS.close();
            }
        }
        
        
        // Add in the new namespaces to the stylesheet.
        XSLTPreprocessor xsltPre = new XSLTPreprocessor();
        // The stylesheet has to be parsed namespace-aware so that namespace declarations can be
        // added to its DOM.
        xsltPre.addNamespaces(doc, nsmap);
        
        Source style = null;
        
        // If we are in debugging mode, write out the styesheet so that it
        // can be viewed elsewhere.
        if (StateMachineDeploymentPlugin.getDefault().isDebugging()) {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            Result output = new StreamResult(os);
           
            TransformerFactory tFactory = TransformerFactory.newInstance();
            Transformer transformer = tFactory.newTransformer();
            transformer.transform(new DOMSource(doc), output);
            
            IFile outputfile = dunit.getSaclResource().getProject().getFile(dunit.getSaclResource().getProjectRelativePath().removeFileExtension().addFileExtension("xslt"));
            if (outputfile.exists()) {
                outputfile.setContents(new ByteArrayInputStream(os.toByteArray()), false, false, null);
            } else {
                outputfile.create(new ByteArrayInputStream(os.toByteArray()), false, null);
            }
            
            // The stylesheet just written, read from the same bytes so no file stream stays open.
            style = new StreamSource(new ByteArrayInputStream(os.toByteArray()));
            
            
        } else {
            style = new DOMSource(doc);
        }



        // Format the paths for the various files needed to generate the bpel file. The paths 
        // are relative to the project.
        IResource sacl = dunit.getSaclResource();
        IPath saclPath = sacl.getProjectRelativePath();
        IPath bpelPath = saclPath.removeFileExtension().addFileExtension("bpel");
        // For example, "dir/Foo.sacl" becomes "dir/FooArtifact.wsdl".
        IPath shadowWsdlPath = saclPath.removeLastSegments(1).append(saclPath.removeFileExtension().lastSegment()+"Artifact").addFileExtension("wsdl");
        IResource bpel = sacl.getProject().getFile(bpelPath);
        sacl.getProject().getFile(shadowWsdlPath);
        
        BSMDeploymentContext context = new BSMDeploymentContext(dunit.getSACLObject().getRoot().eResource(), nsmap);

        Thread t = Thread.currentThread();
        ClassLoader previousLoader = t.getContextClassLoader();
        // The context class loader is swapped so that the transformer and any extensions it uses
        // resolve against this plugin's loader. The loader is restored in the finally block.
        t.setContextClassLoader(this.getClass().getClassLoader());
        // Stylesheet extension code reaches this context through getBPELTranslator while the
        // transform runs on this thread.
        threadLocalContext.set(context);
        try {

            InputStream fIS = null;
            byte [] data = null;
            try {
                fIS = ((IFile)dunit.getSaclResource()).getContents();
                StreamSource ss = new StreamSource(fIS);
            
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                Result output = new StreamResult(os);
           
                TransformerFactory tFactory = TransformerFactory.newInstance();
                Transformer transformer = tFactory.newTransformer(style);
                StringWriter traceOutput = new StringWriter();
                if (StateMachineDeploymentPlugin.getDefault().isDebugging()) {
                    PrintTraceListener traceListener =
                        new PrintTraceListener(new PrintWriter(traceOutput));
                    traceListener.m_traceElements = true;
                    traceListener.m_traceSelection = true;
                    traceListener.m_traceGeneration = true;
                    traceListener.m_traceTemplates = true;
                    ((TransformerImpl)transformer).getTraceManager().addTraceListener(traceListener);                        
                }
                
                try {
                    transformer.transform(ss, output);
                } finally {
                    // The trace is logged even when the transform fails.
                    if (StateMachineDeploymentPlugin.getDefault().isDebugging()) {
                        StateMachineDeploymentPlugin.log(traceOutput.toString(), null);
                    }
                }
                
                data = os.toByteArray();
            } finally {
                if ( null != fIS ) {
                    fIS.close();
                }
            }
            
            
            // remove the bpelex file if it exists
            if (dunit.getBpelExResource().exists()) {
                dunit.getBpelExResource().delete(false, new NullProgressMonitor());
            }
            IFile bpelfile = (IFile)bpel;            
            if (bpelfile.exists()) {
                //Reinitialize the contents of the bpel file
                bpelfile.setContents(new ByteArrayInputStream(data), false, false, null);
            } else {
                bpelfile.create(new ByteArrayInputStream(data), false, null);
            }

            // Post-process the generated bpel file.
            BPELPostProcessor post = new BPELPostProcessor();
            // Runs while the thread-local context is still set, because post-processing maps
            // process variables.
            post.postProcess(dunit);
            
            Map configParams = dunit.getCommandContext().getConfigurationProperties();
            String key = ("wbit.index.reindex.files");
            List filesToReindex = (List)configParams.get(key);
            // The cast assumes that the command context has already put a List under this key.
            filesToReindex.add(bpel);
            dunit.getModifiedFiles().add(bpel);
            
            
            
        } finally {
            t.setContextClassLoader(previousLoader);
            // The context is cleared so that a pooled thread does not keep it after this call.
            threadLocalContext.set(null);            
        }
        
        // Check to see that the file was created
        if (!bpel.exists()) {
            // Log the error that the files were not created
            StateMachineDeploymentPlugin.trace("BPEL file "+bpel.getProjectRelativePath()+" was not created");
        }


        // Reads the .bpel file back after post-processing, so the process name and namespace that
        // go into the monitor are the final ones.
        genBPELMonFile(dunit, bpel);
    }

    private void genBPELMonFile(StateMachineDeploymentUnit dunit, IResource bpel) throws CoreException, IOException {
        // Read in the resulting bpel file and get its name
        ResourceSetImpl resourceSet = new ResourceSetImpl();
        Resource resource = ResourceUtil.getEMFResource(resourceSet, bpel);
        com.ibm.wbit.bpel.Process process = (com.ibm.wbit.bpel.Process)resource.getContents().get(0);

        // For example, "dir/Foo.bpel" becomes "dir/Foo_bpel.mon".
        IPath bpelMonFilePath = bpel.getProjectRelativePath().removeLastSegments(1).append(bpel.getProjectRelativePath().removeFileExtension().lastSegment().concat("_bpel.mon"));
        IFile file = bpel.getProject().getFile(bpelMonFilePath);
        resource = ResourceUtil.createEMFResource(new ResourceSetImpl(), file);
        DocumentRoot docRoot = MonFactory.eINSTANCE.createDocumentRoot();
        resource.getContents().add(docRoot);
        MonitorType monitor = MonFactory.eINSTANCE.createMonitorType();
        monitor.setTargetName(process.getName());
        monitor.setName(process.getName());
        // The target namespace joins the process namespace and the process name with ":".
        monitor.setTargetNamespace(process.getTargetNamespace()+":"+process.getName());
        docRoot.setMonitor(monitor);
        // Default events are disabled, so the monitor emits no default events.
        monitor.setEnableDefaultEvents(false);
        monitor.setKind("http://www.ibm.com/xmlns/prod/websphere/scdl/business-process/6.0.0");
        resource.save(Collections.EMPTY_MAP);
        file.setDerived(true);
        dunit.getModifiedFiles().add(file);
        
        Map configParams = dunit.getCommandContext().getConfigurationProperties();
        String key = ("wbit.index.reindex.files");
        List filesToReindex = (List)configParams.get(key);
        filesToReindex.add(file);
    }


    
    private static ThreadLocal threadLocalContext = new ThreadLocal();
    
    /*
     * This is the method to use to access the context of this
     * code.  This is a thread scoped API.
     */
    public static BSMDeploymentContext getBPELTranslator() {
        // Returns null when no translate call is running on the current thread.
        return (BSMDeploymentContext)threadLocalContext.get();
    }
    
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003, 2006.";
}
