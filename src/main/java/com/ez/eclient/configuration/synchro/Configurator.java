package com.ez.eclient.configuration.synchro;

import com.ez.eclient.configuration.synchro.service.ConfigurationSynchroService;

import java.util.Properties;

/**
 * Interface which is responsible for configuring common properties
 */
public interface Configurator {

	/**
	 * This method is to setup an environment (e.g. set system properties)
	 * 
	 * @param params
	 */
    void preConfigure( Properties params );
    /**
     * This method is to 'enhance' read configuration.
     * 
     * @param service (instance of ConfigurationSynchroService)
     */
    void postConfigure( ConfigurationSynchroService service );
}
