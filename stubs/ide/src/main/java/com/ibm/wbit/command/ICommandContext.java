/* Stand-in for the IDE's builder-command API: what the builder hands every command during one build. */
package com.ibm.wbit.command;

import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.resource.ResourceSet;

public interface ICommandContext {
	/** Configuration properties of this build, such as "wbit.build.kind" and "wbit.index.reindex.files". */
	Map getConfigurationProperties();

	/** The resource set shared by the commands of this build. */
	ResourceSet getResourceSet();

	IProgressMonitor getProgressMonitor();
}
