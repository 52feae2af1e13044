package com.ez.eclient.configuration.synchro.service;

/**
 * Class representing constants
 */
public class Constants {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2018.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	/**
	 * Property key. The constant below is the value assumed when the key is absent.
	 */
	public static final String SPECIAL_PROP_OVERWRITE= "ez.meta.overwrite";
	public static final boolean SPECIAL_PROP_OVERWRITE_DEFAULT = false;

	/**
	 * Unlike overwrite, this one defaults to true.
	 */
	public static final String SPECIAL_PROP_ALLOW_OVERWRITE= "ez.meta.allow_overwrite";
	public static final boolean SPECIAL_PROP_ALLOW_OVERWRITE_DEFAULT = true;


	public static final String P_DEFAULT_CONFIG_ROOT_LOCATION = "configuration.default_root_location";

	/**
	 * The json equivalent of empty properties
	 */
	public static final String JSON_EMPTY_OBJECT = "{}";

	/**
	 * The byte array representation of JSON_EMPTY_OBJECT
	 */
	public static final byte[] JSON_EMPTY_OBJECT_BYTES = JSON_EMPTY_OBJECT.getBytes();
		
	/**
	 * Charset name accepted by Java's charset lookup as an alias for UTF-8.
	 */
	public static final String PROPERTIES_ENC = "UTF8";
	
	/**
	 * Non-empty segments containing neither dot nor slash, joined by single dots.
	 */
	public static final String PATTERN_PROPERTY_PATH = "[^./]+([.][^./]+)*";

}
