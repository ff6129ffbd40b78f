package com.solsatra.a.federation;

import com.solsatra.request.ApiRequest;

/**
 * API that allows configuring the manner in which requests are processed.
 */
public interface RequestScheduler {
	
	/**
	 * Add a request to the scheduler.
	 * 
	 * @param client
	 *            The client to process the request
	 * @param request
	 *            The request details
	 * @param encoding
	 *            The encoding of requests
	 * @param onResponse
	 *            What to do when the request is finished
	 */
	PendingRequest enqueue(ServiceClient client, ApiRequest request, String encoding, ResponseCallback onResponse);

	/**
	 * Cancel all pending requests still in the scheduler. For each request known by the
	 * scheduler, trigger a failure in its response to the caller.
	 */
	void cancelAll();

	/**
	 * Use this method to explicitly allow processing of requests (enabled = true) or block it (enabled = false).
	 * 
	 * @param enabled
	 *            true = requests are processed; false = requests stay in the queue but are not processed
	 */
	void setEnabled(boolean enabled);

	/**
	 * @return the deadline time
	 */
	long getDeadline();
}
