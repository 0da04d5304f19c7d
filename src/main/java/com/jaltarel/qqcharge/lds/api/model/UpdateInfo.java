/*
 * Payload of the update call: version, url and explanation text, all read as strings.
 */
package com.jaltarel.qqcharge.lds.api.model;

public class UpdateInfo {

	private String ver;
	private String url;
	private String explain;

	public String getVer() {
		return ver;
	}

	public String getUrl() {
		return url;
	}

	public String getExplain() {
		return explain;
	}
}
