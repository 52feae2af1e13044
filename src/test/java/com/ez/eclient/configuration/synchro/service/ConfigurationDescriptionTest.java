/*
 * Checks the uniqueId rule: dotted or single names pass, while empty segments or a slash fail.
 * Also checks that copy replaces only the mirror location and keeps every other field, including
 * the same interceptor instance.
 */
package com.ez.eclient.configuration.synchro.service;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ConfigurationDescriptionTest {

	@Test
	void uniqueIdRuleAndCopy() {
		assertTrue(ConfigurationDescription.validateUniqueId("GridClient.server1"));
		assertTrue(ConfigurationDescription.validateUniqueId("single"));
		for (String bad : new String[] { "a..b", ".a", "a.", "a/b" })
			assertFalse(ConfigurationDescription.validateUniqueId(bad), bad);

		// A no-op interceptor is enough because only its identity is compared.
		PropertiesInterceptor interceptor = p -> { };
		ConfigurationDescription original = new ConfigurationDescription("Id.one", "ns", "file:/old", "local.properties",
				ConfigurationFormat.EnhancedProperties, true, "Category", "Cat", interceptor);
		ConfigurationDescription copy = original.copy("file:/new");
		assertEquals("file:/new", copy.getMirrorLocation());
		assertEquals("Id.one", copy.getUniqueId());
		assertEquals("ns", copy.getNamespace());
		assertEquals("local.properties", copy.getLocalFile());
		assertEquals(ConfigurationFormat.EnhancedProperties, copy.getFormat());
		assertTrue(copy.isHotSwappable());
		assertEquals("Category", copy.getCategoryName());
		assertEquals("Cat", copy.getCategoryShortName());
		assertSame(interceptor, copy.getConfigurationInterceptor());
	}
}
