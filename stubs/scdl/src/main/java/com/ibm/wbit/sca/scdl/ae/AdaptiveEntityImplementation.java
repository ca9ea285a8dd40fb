/* Stand-in for the state-machine implementation kind of a component. */
package com.ibm.wbit.sca.scdl.ae;

import com.ibm.wsspi.sca.scdl.Implementation;

public interface AdaptiveEntityImplementation extends Implementation {
	TAdaptiveEntity getAdaptiveEntity();
}
