/*
 * Exercises the service against a temporary folder where each test writes local and mirror files
 * with fixed last-modified times, so every version and its order is known. A shared interceptor
 * snapshots each Properties it receives and listeners collect events. Tests assert on both lists,
 * on file contents and on getFilePath results. The helpers register a Properties configuration
 * with a newer mirror and resolve an event by echoing its own ids and versions.
 */
package com.ez.eclient.configuration.synchro.service;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigurationSynchroServiceImplTest {

	@TempDir
	Path dir;

	/**
	 * Millisecond times with T1 < T2 < T3. A mirror counts as newer only when its time is strictly
	 * above the current version.
	 */
	static final long T1 = 1_000_000_000_000L, T2 = 2_000_000_000_000L, T3 = 3_000_000_000_000L;

	ConfigurationSynchroService service;

	/** What the interceptor received, in order */
	final List<Properties> intercepted = new ArrayList<>();

	/** What the listener heard, in order */
	final List<ConfigurationEvent> events = new ArrayList<>();

	@BeforeEach
	void start() {
		Properties params = new Properties();
		params.setProperty(Constants.P_DEFAULT_CONFIG_ROOT_LOCATION, dir.toString());
		service = new ConfigurationSynchroServiceImpl(params);
	}

	/**
	 * Returns the file URI so the same helper can produce a mirror location.
	 */
	private String write(String name, String content, long time) throws Exception {
		File file = dir.resolve(name).toFile();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		assertTrue(file.setLastModified(time));
		return file.toURI().toString();
	}

	private ConfigurationDescription description(String id, ConfigurationFormat format, String mirror, boolean hotSwappable) {
		// The local file is named after the id. The interceptor stores a clone so later changes to
		// a configuration do not alter what was recorded.
		return new ConfigurationDescription(id, "ns", mirror, id + ".cfg", format, hotSwappable, "Category", "Cat",
				p -> intercepted.add((Properties) p.clone()));
	}

	/** Registers a Properties configuration "Cfg" whose local file (at T1) is older than its mirror (at T2). */
	private ConfigurationDescription registerWithNewerMirror(String local, String mirror, boolean hotSwappable,
			ConfigurationListener listener) throws Exception {
		write("Cfg.cfg", local, T1);
		ConfigurationDescription d = description("Cfg", ConfigurationFormat.Properties, write("mirror.cfg", mirror, T2), hotSwappable);
		service.registerConfiguration(d, listener);
		return d;
	}

	/**
	 * Echoes an event's ids and versions, so it succeeds only while the service state still
	 * matches that event.
	 */
	private void resolve(SyncResolution resolution, ConfigurationEvent e) {
		service.resolveSync("Cfg", resolution, e.getCurrentConfigId(), e.getCurrent().getVersion(),
				e.getOtherConfigId(), e.getOther().getVersion());
	}

	private String local() throws Exception {
		return Files.readString(dir.resolve("Cfg.cfg"));
	}

	private List<EventType> types() {
		return events.stream().map(ConfigurationEvent::getType).collect(Collectors.toList());
	}

	@Test
	void readsEachFormatThroughTheInterceptor() throws Exception {
		write("Props.cfg", "a=1\n", T1);
		service.registerConfiguration(description("Props", ConfigurationFormat.Properties, null, true));
		write("Enhanced.cfg", "city=Zürich\n", T1);
		service.registerConfiguration(description("Enhanced", ConfigurationFormat.EnhancedProperties, null, true));
		Files.createDirectory(dir.resolve("Dir.cfg"));
		service.registerConfiguration(description("Dir", ConfigurationFormat.Directory, null, true));
		// No file exists for Missing, which gives empty properties at version 0.
		service.registerConfiguration(description("Missing", ConfigurationFormat.Properties, null, true));
		// Interceptor calls arrive in registration order: Props, Enhanced, Dir, then Missing.
		assertEquals("1", intercepted.get(0).getProperty("a"));
		assertEquals("Zürich", intercepted.get(1).getProperty("city"));
		assertEquals(dir.resolve("Dir.cfg").toAbsolutePath().toString(),
				intercepted.get(2).getProperty(DirectoryConfiguration.DIRECTORY_PATH_PROPERTY));
		assertTrue(intercepted.get(3).isEmpty());
		assertEquals(dir.resolve("Props.cfg").toAbsolutePath().toString(), service.getFilePath("Props", T1));
		assertEquals(dir.resolve("Missing.cfg").toAbsolutePath().toString(), service.getFilePath("Missing", 0));

		// Json data is seen through the SyncAvailable that its newer mirror brings to a listener of all,
		// with and without a local file
		String jsonMirror = write("JsonMirror.cfg", "{\"k\":\"w\"}", T2);
		write("Json.cfg", "{\"k\":\"v\"}", T1);
		// The listener of all is registered before the Json configurations so it hears the offers
		// raised during their registration.
		service.registerListener(events::addAll);
		service.registerConfiguration(description("Json", ConfigurationFormat.Json, jsonMirror, true));
		service.registerConfiguration(description("NoJson", ConfigurationFormat.Json, jsonMirror, true));
		// Json configurations never reach the interceptor, so the count stays at four.
		assertEquals(4, intercepted.size());
		assertEquals(2, events.size());
		assertEquals("{\"k\":\"v\"}", ((JsonConfiguration) events.get(0).getCurrent()).getData());
		assertEquals("{\"k\":\"w\"}", ((JsonConfiguration) events.get(0).getOther()).getData());
		// NoJson has no local file, so its current data is the empty object at version 0, and the
		// mirror at T2 is newer.
		assertEquals(Constants.JSON_EMPTY_OBJECT, ((JsonConfiguration) events.get(1).getCurrent()).getData());
		assertEquals(0, events.get(1).getCurrent().getVersion());
	}

	@Test
	void lookups() throws Exception {
		ConfigurationDescription d = description("GridClient.server1", ConfigurationFormat.Properties, null, true);
		service.registerConfiguration(d);
		assertSame(d, service.getDescription("gridclient.SERVER1"));
		assertNull(service.getDescription("Unknown"));
		assertEquals(dir.resolve("GridClient.server1.cfg").toAbsolutePath().toString(), service.getFilePath("GRIDCLIENT.server1", 0));
		// Version 5 matches neither the current version nor any offer.
		assertNull(service.getFilePath("GridClient.server1", 5));
		assertNull(service.getFilePath("Unknown", 0));
		service.unregisterConfiguration("GRIDCLIENT.SERVER1");
		assertNull(service.getDescription("GridClient.server1"));
		// An invalid id throws before anything is stored.
		assertThrows(IllegalArgumentException.class,
				() -> service.registerConfiguration(description("a..b", ConfigurationFormat.Properties, null, true)));
		assertNull(service.getDescription("a..b"));
		// A directory where a Properties file is expected cannot be read as bytes, and the
		// IOException surfaces unchecked.
		Files.createDirectory(dir.resolve("Unreadable.cfg"));
		assertThrows(UncheckedIOException.class,
				() -> service.registerConfiguration(description("Unreadable", ConfigurationFormat.Properties, null, true)));
	}

	@Test
	void newerMirrorIsOfferedAndAppliedFromInsideTheListener() throws Exception {
		// Applying from inside the listener re-enters the locked service on the same thread.
		ConfigurationDescription d = registerWithNewerMirror("v=old\n", "v=new\n", true, list -> {
			events.addAll(list);
			if (list.get(0).getType() == EventType.SyncAvailable)
				resolve(SyncResolution.Apply, list.get(0));
		});
		assertEquals(List.of(EventType.SyncAvailable, EventType.SyncApplied), types());
		for (ConfigurationEvent e : events) {
			assertSame(service, e.getService());
			assertSame(d, e.getConfigurationDescription());
			assertEquals(dir.resolve("Cfg.cfg").toAbsolutePath().toString(), e.getCurrentConfigId());
			assertEquals(d.getMirrorLocation(), e.getOtherConfigId());
			// Both events show T1 and T2. SyncApplied pairs the configuration from before the
			// write with the re-read file, whose time was set to the mirror's.
			assertEquals(T1, e.getCurrent().getVersion());
			assertEquals(T2, e.getOther().getVersion());
		}
		assertEquals("new", ((Properties) events.get(1).getOther()).getProperty("v"));
		assertEquals("v=new\n", local());
		assertEquals(T2, dir.resolve("Cfg.cfg").toFile().lastModified());
		// Hot-swapping re-reads the written file, so the interceptor sees the old value and then
		// the new one.
		assertEquals(List.of("old", "new"), intercepted.stream().map(p -> p.getProperty("v")).collect(Collectors.toList()));
		assertEquals(dir.resolve("Cfg.cfg").toAbsolutePath().toString(), service.getFilePath("Cfg", T2));
	}

	@Test
	void postponeKeepsTheOfferForALaterApplyAndAStaleResolveThrows() throws Exception {
		ConfigurationDescription d = registerWithNewerMirror("v=old\n", "v=new\n", true, events::addAll);
		ConfigurationEvent offer = events.get(0);
		// Postpone keeps the offer, so the mirror is still reachable by its version.
		resolve(SyncResolution.Postpone, offer);
		assertEquals(d.getMirrorLocation(), service.getFilePath("Cfg", T2));
		assertEquals("v=old\n", local());
		resolve(SyncResolution.Apply, offer);
		assertEquals(List.of(EventType.SyncAvailable, EventType.SyncApplied), types());
		assertEquals("v=new\n", local());
		ConfigurationVersionChanged stale = assertThrows(ConfigurationVersionChanged.class,
				() -> resolve(SyncResolution.Apply, offer));
		// After the Apply the offer is gone, so the exception reports the new current version T2
		// and an offer version of 0.
		assertEquals(T2, stale.getActualVersion());
		assertEquals(0, stale.getExpectedVersion());
	}

	@Test
	void ignoredVersionIsNotOfferedAgainAndReRegistrationsMakeEventsStale() throws Exception {
		ConfigurationDescription d = registerWithNewerMirror("v=old\n", "v=new\n", true, events::addAll);
		ConfigurationEvent offer = events.get(0);
		resolve(SyncResolution.Ignore, offer);
		assertNull(service.getFilePath("Cfg", T2));
		// Re-registering replaces the entry, but the mirror at T2 is still the ignored version, so
		// no event follows.
		service.registerConfiguration(d);
		assertEquals(1, events.size());
		// Moving the mirror to T3 gives a version that is no longer the ignored one.
		assertTrue(dir.resolve("mirror.cfg").toFile().setLastModified(T3));
		service.registerConfiguration(d);
		assertEquals(T3, events.get(1).getOther().getVersion());
		// The first event referred to T1 and T2, while the entry now offers T3.
		ConfigurationVersionChanged stale = assertThrows(ConfigurationVersionChanged.class,
				() -> resolve(SyncResolution.Apply, offer));
		assertEquals(T1, stale.getActualVersion());
		assertEquals(T3, stale.getExpectedVersion());
		// Re-registering after a local edit at T1 + 1 creates a fresh entry. The T3 event taken
		// before the edit no longer matches the current version, so nothing is written.
		write("Cfg.cfg", "v=edited\n", T1 + 1);
		service.registerConfiguration(d);
		stale = assertThrows(ConfigurationVersionChanged.class, () -> resolve(SyncResolution.Apply, events.get(1)));
		assertEquals(T1 + 1, stale.getActualVersion());
		assertEquals(T3, stale.getExpectedVersion());
		assertEquals("v=edited\n", local());
	}

	@Test
	void metaFlagsForbidOrForceTheOverwrite() throws Exception {
		// The local file forbids overwriting, so the newer mirror raises no event and leaves no
		// offer.
		ConfigurationDescription d = registerWithNewerMirror(Constants.SPECIAL_PROP_ALLOW_OVERWRITE + "=false\n",
				"v=new\n" + Constants.SPECIAL_PROP_OVERWRITE + "=true\n", true, events::addAll);
		assertTrue(events.isEmpty());
		assertNull(service.getFilePath("Cfg", T2));
		// Once the local file drops that flag, the mirror's own overwrite flag makes the service
		// apply it at once, with SyncApplied and no SyncAvailable.
		write("Cfg.cfg", "v=old\n", T1);
		service.registerConfiguration(d);
		assertEquals(List.of(EventType.SyncApplied), types());
		assertEquals("new", intercepted.get(intercepted.size() - 1).getProperty("v"));
	}

	@Test
	void applyOnAConfigurationThatIsNotHotSwappableWaitsForTheNextRegistration() throws Exception {
		ConfigurationDescription d = registerWithNewerMirror("v=old\n", "v=new\n", false, events::addAll);
		// Apply writes the file, but a configuration that is not hot-swappable keeps its current
		// configuration. The interceptor is not called again, and version T1 still maps to the
		// local path.
		resolve(SyncResolution.Apply, events.get(0));
		assertEquals(EventType.SyncApplied, events.get(1).getType());
		assertEquals("v=new\n", local());
		assertEquals(1, intercepted.size());
		assertEquals(dir.resolve("Cfg.cfg").toAbsolutePath().toString(), service.getFilePath("Cfg", T1));
		// Registering again reads the new content from the local file.
		service.registerConfiguration(d);
		assertEquals(2, events.size());
		assertEquals("new", intercepted.get(1).getProperty("v"));
	}
}
