package com.solsatra.federation.services;

import com.solsatra.util.CoreUtils;
import com.solsatra.config.GameConfig;
import com.solsatra.a.federation.PendingRequest;
import com.solsatra.a.federation.RequestResult;
import com.solsatra.a.federation.ResponseCallback;
import com.solsatra.a.federation.ServiceClient;
import com.solsatra.a.federation.ServiceOperation;
import com.solsatra.a.federation.TokenSet;
import com.solsatra.request.auth.AuthorizeRequest;
import com.solsatra.request.auth.DeviceInfoRequest;
import com.solsatra.request.auth.RefreshTokenRequest;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides access to the authentication service.
 * Keeps track of the current access and refresh tokens.
 */
public class JanusService extends ServiceBase implements ResponseCallback {

	private String accessToken;
	private String refreshToken;
	private ArrayList scopeListeners = new ArrayList();
	private TokenSet scopes = new TokenSet();
	private AuthorizeRequest authorization;

	public JanusService(ServiceClient service) {
		super(service);
	}
	
	private void log(String string) {
		if (GameConfig.resumeOnLaunch) {
			CoreUtils.logMessage(string, "Federation::Janus", 3);
		}
	}
	
	private void notifyListeners(String token) {
		if (token != null) {
			Iterator iter = scopeListeners.iterator();
			while (iter.hasNext()) {
				ScopeListener listener = (ScopeListener) iter.next();
				listener.onAccessToken(token);
			}
		}
	}
	
	/** 
	 * Authenticate with the Authorization Service.
	 * The accumulated scopes are set on the request before it is queued.
	 * @param params AuthorizeInfo
	 * @param logId the id being used for logging
	 * @param callback the callback interface that owns this request
	 * @return the queued PendingRequest
	 */
	public PendingRequest authorize(AuthorizeRequest params, String logId, ResponseCallback callback) {
		CoreUtils.checkCondition(params != null, "Error! Authorize params can't be null");
		log("Authorize");
		this.authorization = params;
		if (scopes != null) {			
			params.setScope(scopes.toString());
		}
		return service.enqueueRequest(params, logId, callback);
	}
	
	/**
	 * Refreshes the access token.
	 * @param params RefreshInfo
	 * @param logId the id being used for logging
	 * @param callback the callback interface that owns this request
	 * @return the queued PendingRequest
	 */
	public PendingRequest refreshAccessToken(RefreshTokenRequest params, String logId, ResponseCallback callback) {
		CoreUtils.checkCondition(params != null, "Error! RefreshAccessToken params can't be null");
		log("Refresh token");
		return service.enqueueRequest(params, logId, callback);		
	}
	
	/**
	 * Sends the device info
	 * @param params DeviceInfo
	 * @param logId the id being used for logging
	 * @param callback the callback interface that owns this request
	 * @return the queued PendingRequest
	 */
	public PendingRequest setDeviceInfo(DeviceInfoRequest params, String logId, ResponseCallback callback) {
		CoreUtils.checkCondition(params != null, "Error! SetDeviceInfo params can't be null");
		log("SetDeviceInfo");
		return service.enqueueRequest(params, logId, callback);		
	}

	/**
	 * The class implements {@link ResponseCallback} in order to keep track of the access token.
	 */
	@Override
	public void onResponse(RequestResult result) {
		if (result.getRequest() == ServiceOperation.janusAuthorize ||
			result.getRequest() == ServiceOperation.janusRefreshAccessToken) {
			if (!result.getResponse().isFailed()) {
				try {
					JSONObject json = new JSONObject(result.getResponse().getText());
					String token = json.getString("access_token");
					setAccessToken(token);
					setRefreshToken(json.optString("refresh_token", refreshToken));
					notifyListeners(token);
				} catch (JSONException e) {
					CoreUtils.logException(e);
				}
			}
		}
	}

	/**
	 * Adds a new unique scope. All the scopes are kept in a {@link TokenSet}
	 * @param scope scope string
	 * @return true if the scope was added
	 */
	public boolean addScope(String scope) {
		boolean result = scopes.addTokens(scope);
		if (result) {
			log("Add new scope: " + scope);
			log("Currently accumulated scope: " + scopes.toString());
		}
		return result;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public boolean hasAccessToken() {
		return accessToken != null;
	}

	/**
	 * Returns the current access token (it is kept up to date using the Authorize and RefreshTokens responses)
	 * @return a String containing the current access token
	 */
	public String getAccessToken() {
		return accessToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	/**
	 * Returns all the scopes set for this user.
	 * @return the scopes as a String
	 */
	public String getScopes() {
		return scopes.toString();
	}

	/**
	 * Removes the access and refresh Tokens
	 */
	public void clearTokens() {
		setAccessToken(null);
		setRefreshToken(null);
	}

	/**
	 * Returns the refresh token
	 * @return String
	 */
	public String getRefreshToken() {
		return refreshToken;
	}

	/**
	 * Returns the last {@link AuthorizeRequest} sent
	 * @return AuthorizeRequest
	 */
	public AuthorizeRequest getAuthorization() {
		return authorization;
	}
}
