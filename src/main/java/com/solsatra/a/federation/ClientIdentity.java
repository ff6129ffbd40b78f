/*
 * Identifies the client as a clientId:deviceId pair and caches that text form. Missing values are
 * filled with "anonymous", a generated device name, and a digest derived from the device id.
 */
package com.solsatra.a.federation;

public class ClientIdentity {

	private String deviceId;
	private String clientId;
	private String cached;
	private String digest;

	public ClientIdentity() {
		this(null, null, null);
	}

	public ClientIdentity(String clientId, String deviceId, String digest) {
		if (clientId == null)
			setClientId("anonymous");
		else
			setClientId(clientId);
		if (deviceId == null)
			setDeviceId(FederationUtils.createAnonymousName());
		else
			setDeviceId(deviceId);
		// Runs after the device id is settled, so a derived digest always uses the final device
		// id, whether it was given or generated.
		if (digest == null) {
			setDigest(FederationUtils.toLetters(getDeviceId()));
		} else
			setDigest(digest);
	}

	public ClientIdentity setDeviceId(String deviceId) {
		this.deviceId = deviceId;
		cached = null;
		return this;
	}

	public String getDeviceId() {
		return deviceId;
	}

	/**
	 * Leaves cached alone because the digest is not part of the toString text.
	 */
	public ClientIdentity setDigest(String digest) {
		this.digest = digest;
		return this;
	}

	/**
	 * @return digest
	 */
	public String getDigest() {
		return digest;
	}

	public ClientIdentity setClientId(String clientId) {
		this.clientId = clientId;
		cached = null;
		return this;
	}

	public String getClientId() {
		return this.clientId;
	}

	@Override
	public String toString() {
		if (cached == null) {
			cached = this.getClientId() + ":" + this.getDeviceId();
		}
		return cached;
	}

}
