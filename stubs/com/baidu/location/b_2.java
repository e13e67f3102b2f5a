// Stand-in for the Baidu location SDK's location callback interface.
package com.baidu.location;

public interface b_2 {

	/** Receives a location result. */
	void a(a_2 location);
}
