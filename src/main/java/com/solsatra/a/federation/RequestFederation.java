/*
 * Implements the scheduler as a priority-ordered queue that is polled through onStatus. enqueue
 * wraps each ApiRequest in a PendingRequest built by its endpoint and inserts it together with its
 * own Countdown. Each poll looks only at the first maxConcurrent entries: it applies timeouts,
 * lets each request prepare, and once a response exists decides from handleResponse and the status
 * code whether to refresh the token, retry, or drop the entry. Entries to drop are collected in
 * finished during the loop and removed afterwards, so indices stay valid while iterating.
 */
package com.solsatra.a.federation;

import com.solsatra.util.CoreUtils;
import com.solsatra.config.GameConfig;
import com.solsatra.config.IntStatusListener;
import com.solsatra.request.ApiRequest;
import com.solsatra.request.auth.RefreshTokenRequest;
import com.solsatra.federation.services.JanusService;
import com.solsatra.timer.Countdown;
import com.solsatra.timer.CountdownFactory;

import java.util.AbstractMap;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestFederation implements RequestScheduler, IntStatusListener {

	/**
	 * Ordered by ascending type priority, with equal priorities kept in arrival order. Created on
	 * the first enqueue; onStatus tolerates the null list through activeCount and removeMarked,
	 * and cancelAll returns early while it is null.
	 */
	private ArrayList<SimpleEntry<PendingRequest, Countdown>> pending;
	/**
	 * Entries marked for removal during one poll; removeMarked empties it at the end of that poll.
	 */
	private ArrayList<SimpleEntry<PendingRequest, Countdown>> finished;
	private long deadline;
	private long remaining;
	private boolean enabled = true;
	/**
	 * Caps how many queue heads a single poll examines.
	 */
	private int maxConcurrent = GameConfig.startupStage;

	/**
	 * Sets the new timeout deadline.
	 * 
	 * @param time
	 *            in milliseconds (as returned by System.currentTimeMillis())
	 */
	private void setDeadline(long time) {
		// Zero means no deadline; remaining is updated only for non-zero values.
		this.deadline = time;
		if (deadline != 0)
			this.remaining = this.deadline - System.currentTimeMillis();
	}

	private void logDebug(String data) {
		if (GameConfig.resumeOnLaunch) {
			CoreUtils.logMessage(data, "Federation::LBRM", 3);
		}
	}

	/**
	 * Inserts the request before the first queued request of a higher priority value.
	 */
	private void insertSorted(PendingRequest request) {
		// Finds the first entry with a strictly larger priority value. Example: queued priorities
		// [1,2,2,5] and a new 2 give pos 3, after the existing 2s. If no entry is larger, pos
		// stays -1 and the entry is appended.
		int pos = -1;
		for (int i = 0; i < pending.size(); i++) {
			SimpleEntry<PendingRequest, Countdown> entry = pending.get(i);
			PendingRequest old = entry.getKey();
			if (request.getType().getPriority() < old.getType().getPriority()) {
				pos = i;
				break;
			}
		}
		// instrument the request for timeout
		int timeout = request.getType().getTimeout();
		// -1 is mapped to the largest int, so the Countdown is created with the maximum duration
		// instead of a negative one.
		if (timeout == -1)
			timeout = Integer.MAX_VALUE; // no timeout
		Countdown timer = CountdownFactory.create(timeout, -1, false, null);
		SimpleEntry<PendingRequest, Countdown> entry = new AbstractMap.SimpleEntry<PendingRequest, Countdown>(request, timer);
		if (pos == -1)
			pending.add(entry);
		else
			pending.add(pos, entry);
	}

	/**
	 * Checks if the retry limit has already been reached.
	 */
	private boolean hasExceededRetries(PendingRequest data) {
		int retries = data.getRetryCount();
		// True once retries reach GameConfig.loginAttempts; with a limit of 3, retry counts 0 to 2
		// may still retry.
		return retries >= GameConfig.loginAttempts;
	}

	private int activeCount() {
		// Example: a cap of 2 with 5 queued entries means each poll handles only indices 0 and 1;
		// the rest wait until the heads leave.
		return pending == null ? 0 : Math.min(getMaxConcurrent(), pending.size());
	}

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
	@Override
	public PendingRequest enqueue(ServiceClient client, ApiRequest request, String encoding, ResponseCallback onResponse) {
		if (pending == null) {
			pending = new ArrayList<SimpleEntry<PendingRequest, Countdown>>();
			finished = new ArrayList<SimpleEntry<PendingRequest, Countdown>>();
		}
		// The request's endpoint decides which concrete PendingRequest is built for this client,
		// encoding and callback.
		PendingRequest pendingRequest = request.getEndpoint().createRequest(client, request, encoding, null, onResponse);
		// sort the requests
		insertSorted(pendingRequest);
		return pendingRequest;
	}

	@Override
	public void cancelAll() {
		// Fails every queued entry with code 1001 but leaves them in the queue; any removal
		// happens in later onStatus polls.
		if (pending == null)
			return;
		for (int i = 0; i < pending.size(); i++) {
			SimpleEntry<PendingRequest, Countdown> entry = pending.get(i);
			PendingRequest req = entry.getKey();
			req.fail(1001, "Request cancelled: " + req.toString(), null);
		}
	}

	/**
	 * Implements the "check" function to poll for responses and timeout requests.
	 */
	@Override
	public void onStatus(int code) {
		if (!isEnabled())
			return;

		// count is taken once before the loop, and removals are deferred until after it, so
		// pending.get(i) always stays in range.
		int count = activeCount();
		for (int i = 0; i < count; i++) {
			SimpleEntry<PendingRequest, Countdown> entry = pending.get(i);
			PendingRequest data = entry.getKey();
			Countdown timer = entry.getValue();
			// An expired timer fails the request with code 1000, and the same pass then goes on to
			// process it.
			if (timer.isExpired()) {
				data.fail(1000, "Federation timeout for request " + data.getType().toString(), null);
			}
			if (data.isExpired())
				timer.schedule();

			// while we are in the queue, we should try to resolve this request
			data.prepare();
			RequestResult result = data.getResponse();
			boolean skipCallback;
			// A pending request is evaluated at once: result.getResponse().getStatusCode() is read
			// without a null check, so the request must already hold a result with a response
			// here.
			if (data.isDone()) {
				boolean remove;
				int statusCode = result.getResponse().getStatusCode();
				
				try {
					// An exception in handleResponse is logged and treated as not suppressing the
					// callback.
					skipCallback = handleResponse(data, result);
				} catch (Exception ex) {
					CoreUtils.logException(ex);
					skipCallback = false;
				}

				// A 401 refreshes the token and keeps the request queued. Other errors are retried later
				// unless already handled, out of retries or 403/409/401; everything else leaves the queue.
				if (data.getType() != ServiceOperation.janusLinkCredential && statusCode == 401 && !hasExceededRetries(data)) {
					refreshToken(data);
					// Restarting the timer gives the retried request a fresh timeout window.
					timer.restart();
					remove = false;
				} else if (data.getType() == ServiceOperation.janusAuthorize && statusCode == 403) {
					remove = true;
				} else if (statusCode == 304) {
					remove = true;
				} else if (statusCode == 202 || statusCode == 200) {
					remove = true;
				} else if (hasExceededRetries(data) || skipCallback || statusCode == 403 || statusCode == 409 || statusCode == 401) {
					remove = true;
				}
				else {
					timer.restart();
					data.scheduleRetry();
					remove = false;
					// An intermediate failure that will be retried is not reported to the caller.
					skipCallback = true;
				}

				if (remove) {
					// Only successful removals log the response date, and logDebug writes only
					// when GameConfig.resumeOnLaunch is set.
					if (!data.getResponse().isFailed())
						logDebug("" + data.getResponse().getResponse().getDate());
					// Marks the entry instead of removing it so loop indices stay valid;
					// timer.reset then stops the countdown of the departing entry.
					markForRemoval(data);
					timer.reset();
				}
			} else {
				// A request that is not pending still reaches its callback on this poll whenever
				// getResponse returned a non-null result.
				skipCallback = false;
			}
			if (result != null && !skipCallback)
				invokeCallback(data, result);
		}
		removeMarked();
	}

	/**
	 * Stores the access token of the response in the client's auth service.
	 */
	protected void storeAccessToken(RequestResult result, ServiceClient client) {
		// Expects a JSON body with an access_token string. getString runs before clearTokens, so a
		// missing or malformed token leaves the existing tokens as they were and only logs the
		// error.
		String response = result.getBody();
		try {
			JSONObject json = new JSONObject(response);
			String accessToken = json.getString("access_token");
			client.getAuthService().clearTokens();
			client.getAuthService().setAccessToken(accessToken);
		} catch (JSONException ex) {
			CoreUtils.logException(ex);
		}
	}

	/**
	 * This method is called when the access token has expired; a refresh of the token is requested and the
	 * request is scheduled to be sent again.
	 */
	protected void refreshToken(PendingRequest origin) {
		// Scopes and the refresh token are read for the refresh call before clearTokens runs; the
		// original request is then rescheduled and settled so it stays queued for the next poll.
		ServiceClient client = origin.getClient();
		JanusService authService = client.getAuthService();
		// fire refresh request
		authService.refreshAccessToken(new RefreshTokenRequest(authService.getScopes(), authService.getRefreshToken()),
				"auto refresh token", authService);
		// remove previous token
		authService.clearTokens();
		origin.scheduleRetry();
		origin.onSettled();
	}

	/**
	 * Based on the result of the attempted request, decide what to do next. This method manages any authentication or
	 * update information passed to it.
	 * 
	 * @return true if the callback of the request should not be called.
	 */
	protected boolean handleResponse(PendingRequest data, RequestResult result) {
		boolean stopChain = false;
		ServiceOperation request = result.getRequest();
		int responseCode = result.getResponse().getStatusCode();
		ServiceClient target = data.getClient();

		// For ETag lookups the ETag header replaces the body and the method returns true, so
		// onStatus removes the entry without calling its callback.
		if (request == ServiceOperation.irisGetAssetEtag) {
			result.setBody(result.getResponse().getEtag());
			stopChain = true;
		} else {
			if (request == ServiceOperation.janusTransferCodeToken) {
				storeAccessToken(result, target);
			}
			// stopChain is always false at this point; the call runs only when
			// GameConfig.autoReconnect is set, and its return value alone decides suppression.
			if (!stopChain && GameConfig.autoReconnect) {
				stopChain = UpdatePolicy.handleServiceResponse(result, request, responseCode, target);
			}
		}
		return stopChain;
	}

	/**
	 * @return the deadline time
	 */
	@Override
	public long getDeadline() {
		return deadline;
	}

	/**
	 * Marks a pending request for removal from the queue.
	 * 
	 * @param data
	 */
	protected void markForRemoval(PendingRequest data) {
		// Matches by equals and marks only the first matching entry.
		for (int i = 0; i < pending.size(); i++) {
			SimpleEntry<PendingRequest, Countdown> entry = pending.get(i);
			PendingRequest temp = entry.getKey();
			if (temp.equals(data)) {
				finished.add(entry);
				break;
			}
		}
	}

	protected void invokeCallback(PendingRequest data, RequestResult result) {
		ResponseCallback handler = data.getListener();
		if (handler != null) {
			// Logs the response encoding as the tag, which requires result to hold a response.
			logDebug("Calling callback for request: " + data.toString() + "(tag: " + result.getResponse().getEncoding() + ")");
			handler.onResponse(result);
		}
	}

	public int getMaxConcurrent() {
		return maxConcurrent;
	}

	protected void removeMarked() {
		if (finished != null) {
			for (int i = 0; i < finished.size(); i++) {
				// Removes each entry by equality; the entry objects were taken from pending
				// itself, so they match their own slots.
				pending.remove(finished.get(i));
			}
			finished.clear();
		}

	}

	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
