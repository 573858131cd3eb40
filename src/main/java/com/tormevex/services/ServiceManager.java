package com.tormevex.services;

import com.tormevex.base.AdMgr;

/**
 * Background work started with the app: keeps the ad-slot config fresh.
 */
public class ServiceManager {

	private static final ServiceManager instance = new ServiceManager();

	public static ServiceManager getInstance() {
		return instance;
	}

	public void start() {
		// No listener is passed, so nothing here waits for or sees the result.
		AdMgr.getAdMgr().loadAdConfigsFromServer(null);
	}
}
