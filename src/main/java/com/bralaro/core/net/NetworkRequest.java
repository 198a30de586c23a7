/*
 * Base for self-starting requests; subclasses implement start() using url and params, an empty map
 * until replaced.
 */
package com.bralaro.core.net;

import java.util.HashMap;
import java.util.Map;

public abstract class NetworkRequest {
	protected String url;
	protected Map<String, String> params = new HashMap<String, String>();
	
	public void setParams(Map<String, String> params)
	{
		this.params = params;
	}
	
	public abstract void start();
}
