package com.solsatra.a.federation;

/**
 * Your implementation of this callback will receive a {@link RequestResult} object containing the response returned from
 * a call done by {@link ServiceClient}. See {@link #onResponse(RequestResult)} for further details.
 * 
 */
public interface ResponseCallback {
	/**
	 * This method is called when a response is received for the specified request. The response can be either
	 * successful or unsuccessful.
	 * 
	 * @param result
	 *            {@link RequestResult} from the service call is passed in here. Always check against
	 *            {@link RequestResult#isFailed()} before any processing.
	 */
	void onResponse(RequestResult result);
}
