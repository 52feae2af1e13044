package com.ez.eclient.configuration.synchro.service;

/**
 * Interface with a role to mark an exception thrown by this ConfigurationSynchroService.
 *
 */
public interface PropertiesServiceException {
		
}
