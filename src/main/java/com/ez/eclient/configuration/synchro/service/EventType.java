package com.ez.eclient.configuration.synchro.service;

/**
 * Type of event
 *
 */
public enum EventType {
	/**
	 * Means that a new version of 'mirror' configuration is available. We need to resolve the conflict.
	 */
	SyncAvailable,
	/**
	 * SYNC is executed for configuration
	 */
	SyncApplied

}
