/*
 * Enumerates the lifecycle stages a federation request passes through.
 */
package com.solsatra.a.federation;

/**
 * State of a request through its lifecycle.
 */
public enum RequestState {
	IDLE, WAITING_RESPONSE, WAITING_SERVICE_URL, LOCATE_SERVICE_URL, SEND_REQUEST, WAITING_TOKEN, FINISHED, ERROR
}
