/* Stand-in for the IDE's namespace federation: finds the workspace file that holds the schema of a namespace. */
package com.ibm.wbit.al.nsfederation;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.xsd.util.XSDResourceImpl;

import com.ibm.wbit.model.resolver.Resolver;

public class FederatedSchemaManager {
	private static final FederatedSchemaManager INSTANCE = new FederatedSchemaManager();

	public static FederatedSchemaManager instance() {
		return INSTANCE;
	}

	/** The .xsd file of the context's project whose schema has the namespace, or null (also outside a workspace). */
	public IFile getFederatedSchema(final String namespace, Resource context) {
		Resource found = (Resource) Resolver.getResolver(context).resolve(null, new Resolver.ReferenceResolver() {
			public Object resolve(Resource resource, String ns, String localPart) {
				if (resource instanceof XSDResourceImpl && ((XSDResourceImpl) resource).getSchema() != null) {
					String tns = ((XSDResourceImpl) resource).getSchema().getTargetNamespace();
					return (tns == null ? namespace == null : tns.equals(namespace)) ? resource : null;
				}
				return null;
			}

			public String getArtifactType() {
				return "xsd"; //$NON-NLS-1$
			}
		});
		if (found == null) {
			return null;
		}
		URI uri = found.getURI();
		try {
			IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
			return uri.isPlatformResource() ? root.getFile(new Path(uri.toPlatformString(true)))
					: uri.isFile() ? root.getFileForLocation(new Path(uri.toFileString())) : null;
		} catch (IllegalStateException e) {
			return null; // no workspace
		}
	}
}
