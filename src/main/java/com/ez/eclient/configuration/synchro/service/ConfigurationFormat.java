package com.ez.eclient.configuration.synchro.service;

/**
 * Format of configuration data
 *
 */
public enum ConfigurationFormat {
	/**
	 * Constant names are visible through name() and valueOf(), so renaming one changes those
	 * results.
	 */
	Properties,Json,Directory,	
	EnhancedProperties
}
