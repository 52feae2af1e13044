package com.ez.eclient.configuration.synchro.service;

import java.util.Arrays;
import java.util.Locale;

/**
 * Implementation of Configuration that represents a directory.
 * 
 */
public class DirectoryConfiguration implements Configuration {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	/**
	 * Property key under the ez.meta prefix, like the overwrite flags in Constants.
	 */
	public static final String DIRECTORY_PATH_PROPERTY = "ez.meta.directory_path";

	protected final long version;

	/**
	 * Computed once in the constructor. This is safe only because the description and its uniqueId
	 * are final.
	 */
	protected final int hashCode;

	protected final ConfigurationDescription description;

	/**
	 * Not checked, so it may be null. It takes no part in equals or hashCode.
	 */
	protected final String path;

	/**
	 * Takes a description and path to directory
	 * 
	 * @param description The description
	 * @param path to used dir
	 * @param version The version of configuration
	 */
	public DirectoryConfiguration(ConfigurationDescription description, String path, long version) {
		super();

		// Required because the hash below reads description.getUniqueId(), which the description
		// already guarantees is non-null.
		if (description == null)
			throw new IllegalArgumentException("description is null");

		this.description = description;
		this.path = path;
		this.version = version;
		// unique id is compared case-insensitively in equals
		this.hashCode = Arrays.hashCode(new Object [] { this.description.getUniqueId().toLowerCase(Locale.ROOT) });
	}

	/**
	 * @return the path
	 */
	public String getPath() {
		return path;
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
		// Equality depends only on uniqueId, ignoring case. Two instances with different versions
		// or paths are equal. A null argument fails instanceof and returns false.
		if ( !(o instanceof DirectoryConfiguration) )
			return false;
		DirectoryConfiguration other = (DirectoryConfiguration) o;
		return this.description.getUniqueId().equalsIgnoreCase(other.description.getUniqueId());
	}

	@Override
	public int hashCode() {
		return hashCode;
	}
}
