package com.ez.eclient.configuration.synchro.service;

/**
 * Possible ways of solving
 *
 */
public enum SyncResolution {
	/**
	 * Apply synchronisation
	 */
	Apply,
	/**
	 * Postpone resolution
	 */
	Postpone,
	/**
	 * Ignore synchronisation
	 */
	Ignore
}
