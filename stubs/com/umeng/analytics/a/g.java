// Stand-in for the Umeng analytics SDK's interface g: a record that can be empty and can be read
// from and written to JSON; the project's com.umeng.analytics.a.o implements it.
package com.umeng.analytics.a;

import org.json.JSONException;
import org.json.JSONObject;

public interface g {

	/** True when the record holds data. */
	boolean a();

	/** Reads the record from json. */
	void a(JSONObject json) throws JSONException;

	/** Writes the record into json. */
	void b(JSONObject json) throws Exception;
}
