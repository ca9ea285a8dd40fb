/* Stand-in for the IDE's builder-command API: a command told when a build starts and ends. */
package com.ibm.wbit.command;

public interface ICommandLifecycleAware {
	void startCommand(ICommandContext context);

	void finishCommand(ICommandContext context);

	void finalizeCommand(ICommandContext context);
}
