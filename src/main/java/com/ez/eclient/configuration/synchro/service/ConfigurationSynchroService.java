package com.ez.eclient.configuration.synchro.service;

/**
 * Service responsible for:
 * 1. Reading configuration
 * 2. Taking care of configuration versions
 * 3. Configuration synchronisation related actions
 * 4. Notification of configuration change
 *
 */
public interface ConfigurationSynchroService {

	/**
	 * Add listener of changes in configuration with given unique ID.
	 * 
	 * @param uniqueId
	 * @param listener
	 */
	public void registerListener(String uniqueId, ConfigurationListener listener);

	/**
	 * Add listener of changes in configuration.
	 * 
	 * @param listener
	 */
    void registerListener(ConfigurationListener listener);

    /**
	 * Register configuration to be managed by this service
	 */
	public void registerConfiguration(ConfigurationDescription description);

	/**
	 * Register configuration together with a listener.
	 * 
	 * @param description
	 * @param listener
	 */
	public void registerConfiguration(ConfigurationDescription description, ConfigurationListener listener);

    /**
     * Removes the configuration registered with this uniqueId. Other lookups here take the id
     * case-insensitively.
     */
    void unregisterConfiguration( String uniqueId );

    /**
	 * Get configuration description
	 * 
	 * @param uniqueId (case insensitive)
	 * @return appropriate description
	 */
	public ConfigurationDescription getDescription( String uniqueId );

	/**
	 * Get location of a file for configuration ID (case insensitive) and version.
	 * 
	 * @param uniqueId
	 * @param version
	 */
	public String getFilePath(String uniqueId, long version);

	/**
	 * Resolution of configuration synchronisation event that was provided to {@link ConfigurationListener}.
	 * 
	 * @param uniqueId
	 * @param resolution
	 * @param actualConfigId - id of resolved configuration
	 * @param actualVersion - version of resolved configuration
	 * @param expectedConfigId - id of expected configuration
	 * @param expectedVersion - version of expected configuration
	 * @throws ConfigurationVersionChanged
	 */
	public void resolveSync(
			String uniqueId, 
			SyncResolution resolution, 
			String actualConfigId, 
			long actualVersion, 
			String expectedConfigId, 
			long expectedVersion) 
					throws ConfigurationVersionChanged;
}
