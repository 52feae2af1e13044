package com.ez.eclient.configuration.synchro.service;

import java.util.Arrays;
import java.util.Locale;
import java.util.Properties;

/**
 * Implementation of Configuration that holds a properties structure with version. 
 * This class to be extended for specific properties (e.g. UTF8, etc).
 * 
 * Structure of parameters
 * - value is string encoded
 * - namespace
 * 		name.namespace
 * 		value.namespace	
 * 
 */
public class VersionableProperties extends Properties implements Configuration {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	protected final long version;

	protected final int hashCode;

	protected final ConfigurationDescription description;

	/**
	 * @param description The description
	 * @param version The version of configuration
	 */
	protected VersionableProperties(ConfigurationDescription description, long version) {
		// Starts with an empty Properties that has no defaults.
		super();

		// Required because the hash below reads description.getUniqueId(), which the description
		// already guarantees is non-null.
		if (description == null)
			throw new IllegalArgumentException("description is null");

		this.description = description;
		this.version = version;
		// unique id is compared case-insensitively in equals
		this.hashCode = Arrays.hashCode(new Object [] { this.description.getUniqueId().toLowerCase(Locale.ROOT) });
	}

	@Override
	public long getVersion() {
		return version;
	}

	@Override
	public ConfigurationDescription getDescription() {
		return description;
	}

	@Override
	public boolean equals(Object o)
	{
		// This replaces Properties equality: stored keys and values are not compared. Only
		// uniqueId, ignoring case, decides equality, so two versions with different contents are
		// equal.
		if ( !(o instanceof VersionableProperties) )
			return false;
		VersionableProperties other = (VersionableProperties) o;
		return this.description.getUniqueId().equalsIgnoreCase(other.description.getUniqueId());
	}

	/**
	 * Independent of the stored entries, so adding or removing properties never changes the hash.
	 * That keeps instances stable as keys in hashed collections.
	 */
	@Override
	public int hashCode() {
		return hashCode;
	}
}
