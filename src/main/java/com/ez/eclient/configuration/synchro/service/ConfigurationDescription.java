package com.ez.eclient.configuration.synchro.service;

import java.util.regex.Pattern;

/**
 * Description of configuration that is provided to ConfigurationSynchroService
 *
 */
public class ConfigurationDescription {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2018.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	/**
	 * Compiled once and shared, because Pattern is immutable and safe to use from many threads.
	 */
	private static final Pattern PATTERN_ID = Pattern.compile(Constants.PATTERN_PROPERTY_PATH);
	/**
	 * ID of configuration (case insensitive, must match {@link Constants#PATTERN_PROPERTY_PATH}).
	 * The idea of this ID is to identify a set of parameters related to a particular entity.
	 * E.g. for a grid server with alias1 and alias2 the unique strings could be GridClient.server1 or GridClient.server2
	 */
	protected final String uniqueId;

	/**
	 * Namespace of configuration.
	 */
	protected final String namespace;

	/**
	 * Mirror of this file (url), it is like a backup. Could be pointing to remote repository.
	 */
	protected final String mirrorLocation;

	/**
	 * If this config is local in this JRE, this is a file relative path in current installation location.
	 */
	protected final String localFile;

	/**
	 * Format of configuration
	 */
	protected final ConfigurationFormat format;

	/**
	 * Is configuration hot swappable (can be synchronised without restart):
	 */
	protected final boolean isHotSwappable;

	/**
	 * Intercept of configuration change. The idea is to do something additionally once configuration is read or changed.
	 */
	private PropertiesInterceptor intercept;

	/**
	 * Human readable name of category of parameters
	 */
	final String categoryName;

	/**
	 * Short human readable name of category of parameters (to be used as an icon label)
	 */
	final String categoryShortName;

	/**
	 * uniqueId, namespace, format and both category names must be non-null or
	 * IllegalArgumentException is thrown. mirrorLocation and localFilePath may be null. uniqueId
	 * is not matched against the pattern here; use validateUniqueId for that.
	 */
	public ConfigurationDescription(String uniqueId, String namespace,
			String mirrorLocation,
			String localFilePath, ConfigurationFormat format,
			boolean isHotSwappable,
			String categoryName, String categoryShortName) {
		super();

		if (uniqueId == null)
			throw new IllegalArgumentException("uniqueId is null");
		if (namespace == null)
			throw new IllegalArgumentException("namespace is null");
		if (format == null)
			throw new IllegalArgumentException("format is null");
		if (categoryName == null)
			throw new IllegalArgumentException("categoryName is null");
		if (categoryShortName == null)
			throw new IllegalArgumentException("categoryShortName is null");

		this.uniqueId = uniqueId;				
		this.namespace = namespace;
		this.localFile = localFilePath;
		this.mirrorLocation = mirrorLocation;
		this.format = format;
		this.isHotSwappable = isHotSwappable;
		this.categoryName = categoryName;
		this.categoryShortName = categoryShortName;
	}

	/**
	 * configInterceptor may be null. The eight-argument constructor always leaves the interceptor
	 * null.
	 */
	public ConfigurationDescription(String uniqueId, String namespace,
			String mirrorLocation,
			String localFilePath, ConfigurationFormat format,
			boolean isHotSwappable,
			String categoryName, String categoryShortName, PropertiesInterceptor configInterceptor) {
		this(uniqueId, namespace, mirrorLocation, localFilePath, format, isHotSwappable,
				categoryName, categoryShortName);
		// Set after this(...) returns, so the field cannot be final like the others.
		this.intercept = configInterceptor;
	}

	/**
	 * Whole-string match. For example "GridClient.server1" passes, while "a..b", ".a", "a." and
	 * "a/b" fail. A null uniqueId throws NullPointerException from Pattern.matcher.
	 */
	public static boolean validateUniqueId(String uniqueId) {
		return PATTERN_ID.matcher(uniqueId).matches();
	}

	/**
	 * Get the ID of configuration.
	 */
	public String getUniqueId() {
		return uniqueId;
	}

	/**
	 * Get namespace of configuration.
	 */
	public String getNamespace() {
		return this.namespace;
	}

	/**
	 * Location of mirror of this file. This field is optional and could be null. url.
	 */
	public String getMirrorLocation() {
		return mirrorLocation;
	}

	/**
	 * If this config is local in this JRE, this is a file relative path in current installation location.
	 */
	public String getLocalFile() {
		return localFile;
	}

	/**
	 * Format of a file - properties, json, etc.
	 */
	public ConfigurationFormat getFormat() {
		return format;
	}

	/**
	 * Is this configuration hot swapped (can be changed without server restart). If the answer is no it will require java process restart to take new value.
	 * 
	 */
	public boolean isHotSwappable() {
		return isHotSwappable;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public String getCategoryShortName() {
		return categoryShortName;
	}

	public PropertiesInterceptor getConfigurationInterceptor() {
		return intercept;
	}

	/**
	 * This method is to create a 'snapshot' of a configuration description with the given mirror location
	 */
	public ConfigurationDescription copy(String mirrorLocation) {
		// Every field except mirrorLocation is carried over unchanged, so the copy keeps the same
		// uniqueId and still compares equal in the Configuration classes.
		ConfigurationDescription desc = new ConfigurationDescription(
				getUniqueId(),
				getNamespace(),
				mirrorLocation,
				getLocalFile(),
				getFormat(),
				isHotSwappable(),
				getCategoryName(),
				getCategoryShortName());
		// The interceptor is shared, not cloned, so the copy and the original invoke the same
		// instance.
		if (intercept != null)
			desc.intercept = this.intercept;
		return desc;
	}
}
