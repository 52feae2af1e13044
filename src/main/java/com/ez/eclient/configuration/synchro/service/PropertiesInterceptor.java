package com.ez.eclient.configuration.synchro.service;

import java.util.Properties;

/**
 * Interface of interceptor of properties. The idea of this is to
 * do something with properties once they are read and stored into memory.
 */
public interface PropertiesInterceptor {
	/**
	 * Returns nothing, so any effect must come from changing p in place.
	 */
	public void fillProperties(Properties p);
}
