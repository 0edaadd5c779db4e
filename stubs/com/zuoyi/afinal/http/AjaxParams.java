// Stand-in for the maker's framework library: the form parameters of a request
// (insertion order kept, a null value left out).
package com.zuoyi.afinal.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class AjaxParams {
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		if (key != null && value != null) {
			params.put(key, value);
		}
	}

	public Map<String, String> getParams() {
		return params;
	}

	@Override
	public String toString() {
		return params.toString();
	}
}
