package com.solsatra.a.federation;

/**
 * Representation of a request executed by {@link ServiceClient}.
 */
public abstract class PendingRequest {

	/**
	 * @return the type of the request being sent to the service
	 */
	public abstract ServiceOperation getType();

	/**
	 * @return the result of the request
	 */
	public abstract RequestResult getResponse();

	/**
	 * @return true once the request has a result or has failed
	 */
	public abstract boolean isDone();

	/**
	 * @return true if the application waited too long for this request to execute
	 */
	public abstract boolean isExpired();

	/**
	 * Call a failure on this request
	 * 
	 * @param code
	 *            The error code related to the failure
	 * @param message
	 *            The detailed error message describing the failure
	 * @param context
	 *            Additional details describing the root failure
	 */
	public abstract void fail(int code, String message, String context);

	/**
	 * @return get request listener, if available
	 */
	public abstract ResponseCallback getListener();

	/**
	 * @return get the client associated with the request
	 */
	public abstract ServiceClient getClient();

	/**
	 * Prepares the request before its state is checked.
	 */
	protected abstract void prepare();

	/**
	 * Schedules the request to be sent again.
	 */
	protected abstract void scheduleRetry();

	/**
	 * @return the number of retries done so far
	 */
	protected abstract int getRetryCount();

	/**
	 * Called once the request has been settled.
	 */
	protected abstract void onSettled();
}
