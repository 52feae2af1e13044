package com.ez.eclient.configuration.synchro.service;

/**
 * Versioned configuration.
 * 
 * Structure of parameters
 * - value is string encoded
 * - namespace
 * 		name.namespace
 * 		value.namespace	
*/
public interface Configuration
{	

	/**
	 * Version of configuration.
	 * @return version
	 */
	public long getVersion();

	/**
	 * Description of configuration
	 * 
	 * @return description
	 */
	public ConfigurationDescription getDescription();
}
