package com.ez.eclient.configuration.synchro.service;

import java.util.List;

/**
 * Listener of configurations changes
 */
public interface ConfigurationListener {

	/**
	 * Notification of configuration events
	 * 
	 * @param events 
	 */
	void notifyEvent(List<ConfigurationEvent> events);
}
