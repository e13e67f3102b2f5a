// Stand-in for the Umeng update SDK's UpdateResponse: what an update check found.
package com.umeng.update;

public class UpdateResponse {
	public String updateLog;
	public String size;
	public String target_size;
	public String version;
}
