/*
 * Upload callbacks, each passed the request so one listener can tell several apart.
 */
package com.bralaro.sdks.upload;

import com.bralaro.core.net.NetworkRequest;

public interface UploadListener {
	void requestProgress(NetworkRequest request, long fileSize, long sentSoFar);
	
	void requestDidSuccess(NetworkRequest request, String body);
	
	void requestDidFailed(NetworkRequest request);
}
