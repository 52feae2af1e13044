package com.ez.eclient.configuration.synchro.service;

/**
 * Event sent to ConfigurationSynchroService listeners.
 *
 */
public class ConfigurationEvent {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	/**
	 * Event type
	 */
	final EventType type;

	/**
	 * Configuration description
	 */
	final ConfigurationDescription configurationDescription;

	/**
	 * Current configuration ID
	 */
	final String currentConfigId;

	/**
	 * Current configuration
	 */
	final Configuration current;

	/**
	 * Alternative (new - mirror) configuration ID
	 */
	final String otherConfigId;

	/**
	 * Alternative (new - mirror) configuration
	 */
	final Configuration other;

	/**
	 * Service
	 */
	final ConfigurationSynchroService service;


	/**
	 * @return the type
	 */
	public EventType getType() {
		return type;
	}

	/**
	 * @return the configurationDescription
	 */
	public ConfigurationDescription getConfigurationDescription() {
		return configurationDescription;
	}

	/**
	 * @return the currentConfigId
	 */
	public String getCurrentConfigId() {
		return currentConfigId;
	}

	/**
	 * @return the otherConfigId
	 */
	public String getOtherConfigId() {
		return otherConfigId;
	}

	/**
	 * @return the current
	 */
	public Configuration getCurrent() {
		return current;
	}

	/**
	 * @return the other
	 */
	public Configuration getOther() {
		return other;
	}

	/**
	 * @return the service
	 */
	public ConfigurationSynchroService getService() {
		return service;
	}

	/**
	 * No argument is checked, so any field, including current or other, may be null. Fields are
	 * final, but the referenced objects are not copied.
	 */
	public ConfigurationEvent(ConfigurationSynchroService service, 
	                          EventType type, 
	                          ConfigurationDescription configurationDescription, 
	                          String currentConfigId, 
	                          Configuration current, 
	                          String otherConfigId, 
	                          Configuration other ) {

		// The service is kept so a listener can call resolveSync on it directly from the event.
		this.service = service;
		this.type = type;						
		this.configurationDescription = configurationDescription;
		this.currentConfigId = currentConfigId;
		this.current = current;
		this.otherConfigId = otherConfigId;
		this.other = other;
	}
}
