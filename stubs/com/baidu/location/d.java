// Stand-in for the Baidu location SDK's location client: a location service that can't be had
// here; it never locates, so stopping it is all there is.
package com.baidu.location;

public class d {

	/** Stops the client. */
	public void b() {
	}
}
