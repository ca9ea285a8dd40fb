/* Stand-in for the older deploy-command context; the builder's context serves it too. */
package com.ibm.wtp.emf.common.deploy;

public interface ICommandContext extends com.ibm.wbit.command.ICommandContext {
}
