package com.ez.eclient.configuration.synchro.service;

import java.util.Arrays;
import java.util.Locale;

/**
 * Implementation of Configuration that represents a JSON in String format. 
 * 
 * Structure of parameters
 * - value is string encoded
 * - namespace
 * 		name.namespace
 * 		value.namespace	
 * 
 */
public class JsonConfiguration implements Configuration {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	protected final long version;

	protected final int hashCode;

	protected final ConfigurationDescription description;

	protected final String data;

	/**
	 * @param description The description
	 * @param data JSON data
	 * @param version The version of configuration
	 */
	public JsonConfiguration(ConfigurationDescription description, String data, long version) {
		super();

		// Required because the hash below reads description.getUniqueId(), which the description
		// already guarantees is non-null.
		if (description == null)
			throw new IllegalArgumentException("description is null");

		this.description = description;
		// data is not checked or parsed, so it may be null. It is not used by equals or hashCode.
		this.data = data;
		this.version = version;
		// unique id is compared case-insensitively in equals
		this.hashCode = Arrays.hashCode(new Object [] { this.description.getUniqueId().toLowerCase(Locale.ROOT) });
	}

	/**
	 * @return the data
	 */
	public String getData() {
		// Returns the string exactly as it was given to the constructor.
		return data;
	}

	@Override
	public ConfigurationDescription getDescription() {
		return description;
	}

	@Override
	public long getVersion() {
		return version;
	}

	@Override
	public boolean equals(Object o)
	{
		// Equality depends only on uniqueId, ignoring case. Instances with different versions or
		// data are equal. A null argument fails instanceof and returns false.
		if ( !(o instanceof JsonConfiguration) )
			return false;
		JsonConfiguration other = (JsonConfiguration) o;
		return this.description.getUniqueId().equalsIgnoreCase(other.description.getUniqueId());
	}

	@Override
	public int hashCode() {
		return hashCode;
	}
}
