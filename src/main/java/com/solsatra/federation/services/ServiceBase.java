package com.solsatra.federation.services;

import com.solsatra.a.federation.ServiceClient;

/**
 * A helper class that provides access to the ServiceClient instance
 */
public class ServiceBase {
	protected ServiceClient service;
	
	public ServiceBase(ServiceClient service) {
		this.service = service;
	}
	
	public ServiceClient getService() {
		return service;
	}
}
