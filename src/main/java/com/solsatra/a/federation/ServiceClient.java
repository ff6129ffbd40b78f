/*
 * Central client object: it holds app and client identity, a request scheduler, an encoded MAC
 * value, and per-service objects that are created lazily and all receive this client. Service
 * requests go through enqueueRequest to the scheduler. Session setup goes through a ConfigService,
 * whose fetched config decides whether a session is active. When no scheduler is supplied, a
 * RequestFederation is created and registered with CoreUtils.addCallback. Raw HttpRequest tasks
 * skip the queue and run on a cached thread pool.
 */
package com.solsatra.a.federation;

import com.solsatra.util.CoreUtils;
import com.solsatra.sdk.crypto.Digest;
import com.solsatra.request.ApiRequest;
import com.solsatra.request.path.PathRequest;
import com.solsatra.federation.services.AssetService;
import com.solsatra.federation.services.ClientConfigService;
import com.solsatra.federation.services.ConfigService;
import com.solsatra.federation.services.JanusService;
import com.solsatra.federation.services.PandoraService;
import com.solsatra.federation.services.ProfileService;
import com.solsatra.federation.services.SecureBundleService;
import com.solsatra.http.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Main client component for the Federation API.
 */
public class ServiceClient {

	// property holders
	private ClientIdentity identity;
	private AppInfo appInfo;
	private RequestScheduler scheduler;
	/**
	 * Holds the Digest output for the device info, or the raw input when encoding threw.
	 */
	private String mac;
	// scope services
	private JanusService authService;
	private SecureBundleService accountService;
	private ClientConfigService storeService;
	private ProfileService paymentService;
	private AssetService inventoryService;
	// session config service
	private ConfigService sessionManager;
	// utilities
	private ExecutorService executor;

	public ServiceClient() {
		// Passes a null scheduler so the full constructor creates and registers the default
		// RequestFederation.
		this(new AppInfo(), new ClientIdentity(), null);
	}

	/**
	 * Create a new client instance to manage requests to the service API. Null arguments are replaced by
	 * default instances.
	 */
	public ServiceClient(AppInfo appInfo, ClientIdentity identity, RequestScheduler scheduler) {
		this.appInfo = appInfo;
		this.identity = identity;
		// The scheduler is stored before the defaults are filled in, so a supplied scheduler is
		// kept as is; only a created default gets registered with CoreUtils.
		setScheduler(scheduler);

		// initialize defaults
		if (this.appInfo == null)
			this.appInfo = new AppInfo();
		if (this.identity == null)
			this.identity = new ClientIdentity();
		if (getScheduler() == null) {
			setScheduler(new RequestFederation());
			// The cast holds because the scheduler was set to a RequestFederation on the line
			// above.
			CoreUtils.addCallback((RequestFederation) getScheduler());
		}
		// Falls back to a fixed literal in MAC format when CoreUtils has no device info; either
		// value is then passed through the Digest.
		if (CoreUtils.getDeviceInfo() == null)
			setMac("00:1F:81:00:08:30");
		else
			setMac(CoreUtils.getDeviceInfo());

		// A cached pool creates threads as tasks arrive and reuses idle ones; work sent through
		// submit never enters the scheduler's queue.
		executor = Executors.newCachedThreadPool();
	}

	private void setScheduler(RequestScheduler scheduler) {
		this.scheduler = scheduler;
	}

	private void setMac(String mac) {
		try {
			// Digest is used through static calls, so init must come before update to drop any
			// earlier input. On UnsupportedEncodingException the unencoded value is stored
			// instead.
			Digest.init();
			Digest.update(mac, null);
			mac = Digest.digest();
		} catch (UnsupportedEncodingException ex) {
			CoreUtils.logException(ex);
		}
		this.mac = mac;
	}

	/**
	 * Start a session based on the current configuration for game properties. If a session is already active, this
	 * method does nothing and returns null.
	 * 
	 * @param url
	 *            Initial bootstrap server URL
	 * @param encoding
	 *            Encoding to be used for the request
	 * @param onComplete
	 * @see #restartSession(String, String, ResponseCallback)
	 * @see ConfigService#fetchConfig(PathRequest, String, ResponseCallback)
	 */
	public PendingRequest startSession(String url, String encoding, ResponseCallback onComplete) {
		// Returns null instead of a PendingRequest when a session is already active, so callers
		// must handle null.
		if (isSessionActive())
			return null;
		// use client config for session config
		sessionManager = new ConfigService(this);
		return sessionManager.fetchConfig(new PathRequest(url), encoding, onComplete);
	}

	public void cancelAll() {
		scheduler.cancelAll();
	}

	/**
	 * Passes a request (download, etc.) directly to the executor of this service client.
	 * 
	 * @param task
	 */
	public void submit(HttpRequest task) {
		executor.submit(task);
	}

	/**
	 * Use this method to explicitly allow processing of requests (enabled = true) or block it (enabled = false); see
	 * also {@link RequestScheduler#setEnabled(boolean)}.
	 * 
	 * @param enabled
	 *            true = requests are processed; false = requests stay in the queue but are not processed
	 */
	public void setEnabled(boolean enabled) {
		scheduler.setEnabled(enabled);
	}

	/**
	 * Get the session info of the current session.
	 * 
	 * @return SessionInfo
	 */
	public SessionInfo getSessionInfo() {
		// Requires startSession or restartSession to have run first, because sessionManager stays
		// null until then.
		SessionInfo result = this.sessionManager.getConfig();
		return result;
	}

	/**
	 * Restart current session, even if one is already active.
	 * 
	 * @see #startSession(String, String, ResponseCallback)
	 */
	public PendingRequest restartSession(String url, String encoding, ResponseCallback onComplete) {
		// Skips the isSessionActive check, so any earlier ConfigService is dropped and a new
		// config fetch is queued unconditionally.
		this.sessionManager = new ConfigService(this);
		return this.sessionManager.fetchConfig(new PathRequest(url), encoding, onComplete);
	}

	/**
	 * Use this method to send any service request. This method assumes the ApiRequest object is not null.
	 * 
	 * @param request
	 *            A request made to the service API.
	 * @return the PendingRequest created by the scheduler
	 * @see ApiRequest
	 */
	public PendingRequest enqueueRequest(ApiRequest request, String encoding, ResponseCallback onResponse) {
		// Delegates to the scheduler, which builds and queues the PendingRequest; nothing is sent
		// from here directly.
		return getScheduler().enqueue(this, request, encoding, onResponse);
	}

	/**
	 * Whether or not a session has been started.
	 * 
	 * @return true if a session config with text1 is available.
	 */
	public boolean isSessionActive() {
		// A started session whose config has not arrived still has a null text1 and counts as
		// inactive, so calling startSession again in that window creates another ConfigService.
		return sessionManager != null && sessionManager.getConfig().getText1() != null;
	}

	/**
	 * @return corresponding AppInfo object that was passed as argument
	 */
	public AppInfo getAppInfo() {
		return appInfo;
	}

	/**
	 * @return corresponding ClientIdentity object that was passed as argument
	 */
	public ClientIdentity getIdentity() {
		return identity;
	}

	/**
	 * @return instance of the session store, if it is set
	 */
	public PandoraService getSessionStore() {
		// Null until a session has been started.
		return sessionManager == null ? null : sessionManager.getPandoraService();
	}

	/**
	 * @return encoded MAC address for client
	 */
	public String getMac() {
		return mac;
	}

	/**
	 * Returns the access token which is currently linked to this service client.
	 * 
	 * @return a String representing the access token.
	 */
	public String getAccessToken() {
		// Goes through getAuthService, so the first call creates the JanusService.
		return this.getAuthService().getAccessToken();
	}

	/**
	 * Returns the request handler which is responsible with queuing and processing requests on behalf of
	 * this service client.
	 * 
	 * @return the RequestScheduler which should handle requests
	 */
	public RequestScheduler getScheduler() {
		return this.scheduler;
	}

	/**
	 * @return deadline of the scheduler
	 */
	public long getDeadline() {
		return getScheduler().getDeadline();
	}

	/**
	 * @return Instance of JanusService
	 */
	public JanusService getAuthService() {
		// Each service getter creates its instance on the first call and returns that same
		// instance afterwards.
		if (authService == null)
			authService = new JanusService(this);
		return authService;
	}

	/**
	 * @return Instance of SecureBundleService
	 */
	public SecureBundleService getAccountService() {
		if (accountService == null)
			accountService = new SecureBundleService(this);
		return accountService;
	}

	/**
	 * @return Instance of ClientConfigService
	 */
	public ClientConfigService getStoreService() {
		if (storeService == null)
			storeService = new ClientConfigService(this);
		return storeService;
	}

	/**
	 * @return Instance of ProfileService
	 */
	public ProfileService getPaymentService() {
		if (paymentService == null)
			paymentService = new ProfileService(this);
		return paymentService;
	}

	/**
	 * @return Instance of AssetService
	 */
	public AssetService getInventoryService() {
		if (inventoryService == null)
			inventoryService = new AssetService(this);
		return inventoryService;
	}

}
