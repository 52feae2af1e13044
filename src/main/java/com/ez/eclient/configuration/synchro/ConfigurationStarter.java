package com.ez.eclient.configuration.synchro;

import com.ez.eclient.configuration.synchro.service.ConfigurationSynchroService;
import com.ez.eclient.configuration.synchro.service.ConfigurationSynchroServiceImpl;

import java.util.Properties;

/**
 * Starts the ConfigurationSynchroService with the given Configurators.
 */
public class ConfigurationStarter {

	/**
	 * Calls preConfigure on each configurator in order, creates the service from params, then
	 * calls postConfigure on each with the service.
	 * 
	 * @param params start parameters (e.g. {@code configuration.default_root_location})
	 * @param configurators configurators to run
	 * @return the started service
	 */
	public static ConfigurationSynchroService start(Properties params, Configurator... configurators) {
		for (Configurator configurator : configurators)
			configurator.preConfigure(params);
		ConfigurationSynchroService service = new ConfigurationSynchroServiceImpl(params);
		for (Configurator configurator : configurators)
			configurator.postConfigure(service);
		return service;
	}
}
