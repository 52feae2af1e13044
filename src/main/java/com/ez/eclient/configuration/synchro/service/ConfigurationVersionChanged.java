/*
 * An unchecked exception that records, for one configuration unique id, the actual and expected
 * configuration ids and versions behind a failed sync resolution;
 * ConfigurationSynchroService.resolveSync declares it. Of these values, only the versions have
 * getters.
 */
package com.ez.eclient.configuration.synchro.service;

/**
 * Exception thrown when version doesn't match the expected
 *
 */
public class ConfigurationVersionChanged extends java.lang.RuntimeException implements PropertiesServiceException {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	final String actualConfigId;
	final long actualVersion;
	final String expectedConfigId;
	final long expectedVersion;
	final String uniqueId;

	public long getActualVersion() {
		return this.actualVersion;
	}

	public long getExpectedVersion() {
		return this.expectedVersion;
	}

	public ConfigurationVersionChanged(String uniqueId, 
			String actualConfigId, 
			long actualVersion, 
			String expectedConfigId, 
			long expectedVersion) {
		// Passing no message leaves getLocalizedMessage null here, so toString takes its short
		// form unless a subclass overrides that method.
		super();

		this.actualConfigId = actualConfigId;
		this.expectedConfigId = expectedConfigId;
		this.actualVersion = actualVersion;
		this.expectedVersion = expectedVersion;
		this.uniqueId = uniqueId;
	}

	@Override
    public String toString() {
        String s = getClass().getName();
        String message = getLocalizedMessage();
        // With no message and uniqueId "GridClient.server1", the result is the class name followed
        // by ": GridClient.server1".
        return (message != null) ? (s + ": " + uniqueId + " - " + message) : s + ": " + uniqueId;
    }
}
