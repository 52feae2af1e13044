/*
 * Keeps configurations in a registry keyed by case-insensitive id and compares each local file
 * under a root folder with its mirror URL, using last-modified times as versions. Registering
 * reads the local file into the current configuration. checkMirror then returns, applies a newer
 * mirror at once, or keeps it as an offer and sends SyncAvailable. resolveSync applies, ignores or
 * postpones that offer, but only while the ids and versions it echoes still match the entry. apply
 * writes the mirror bytes locally and sends SyncApplied. Every public method locks the service, so
 * listeners may call back into it while being notified.
 */
package com.ez.eclient.configuration.synchro.service;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * Implementation of ConfigurationSynchroService that reads configurations from local files
 * (relative to {@link Constants#P_DEFAULT_CONFIG_ROOT_LOCATION}) and synchronises them with
 * their mirrors.
 */
public class ConfigurationSynchroServiceImpl implements ConfigurationSynchroService {

	/**
	 * State of one registered configuration.
	 */
	private static class Entry {
		ConfigurationDescription description;
		Configuration current;
		/** Mirror configuration on offer, null when none */
		Configuration offer;
		/** Content of the mirror on offer */
		byte[] offerData;
	}

	/**
	 * Location the local files are relative to
	 */
	private final File root;

	/**
	 * Registered configurations by lower-case uniqueId
	 */
	private final Map<String, Entry> entries = new HashMap<>();

	/**
	 * Listeners by lower-case uniqueId
	 */
	private final Map<String, List<ConfigurationListener>> listeners = new HashMap<>();

	/**
	 * Listeners of all configurations
	 */
	private final List<ConfigurationListener> allListeners = new ArrayList<>();

	/**
	 * Ignored mirror version by lower-case uniqueId
	 */
	private final Map<String, Long> ignored = new HashMap<>();

	/**
	 * @param params start parameters; {@link Constants#P_DEFAULT_CONFIG_ROOT_LOCATION} is the
	 * root of local files, the working directory when absent
	 */
	public ConfigurationSynchroServiceImpl(Properties params) {
		this.root = new File(params.getProperty(Constants.P_DEFAULT_CONFIG_ROOT_LOCATION, System.getProperty("user.dir")));
	}

	@Override
	public synchronized void registerListener(String uniqueId, ConfigurationListener listener) {
		listeners.computeIfAbsent(key(uniqueId), k -> new ArrayList<>()).add(listener);
	}

	@Override
	public synchronized void registerListener(ConfigurationListener listener) {
		allListeners.add(listener);
	}

	@Override
	public synchronized void registerConfiguration(ConfigurationDescription description) {
		if (!ConfigurationDescription.validateUniqueId(description.getUniqueId()))
			throw new IllegalArgumentException("Invalid uniqueId: " + description.getUniqueId());
		Entry entry = new Entry();
		entry.description = description;
		entry.current = readLocal(description);
		// The entry is stored before the mirror check so that a listener resolving from inside its
		// callback can find it. Registering an id again replaces the old entry and any offer it
		// held.
		entries.put(key(description.getUniqueId()), entry);
		try {
			checkMirror(entry);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public synchronized void registerConfiguration(ConfigurationDescription description, ConfigurationListener listener) {
		// Added first so this listener hears the events raised by the registration's own mirror
		// check.
		registerListener(description.getUniqueId(), listener);
		registerConfiguration(description);
	}

	@Override
	public synchronized void unregisterConfiguration(String uniqueId) {
		// Only the entry is removed. Per-id listeners and any ignored version for the id are kept,
		// and they apply again when the id is registered later.
		entries.remove(key(uniqueId));
	}

	@Override
	public synchronized ConfigurationDescription getDescription(String uniqueId) {
		Entry entry = entries.get(key(uniqueId));
		return entry == null ? null : entry.description;
	}

	@Override
	public synchronized String getFilePath(String uniqueId, long version) {
		Entry entry = entries.get(key(uniqueId));
		if (entry == null)
			return null;
		// The current version maps to the absolute local path and a pending offer's version maps
		// to the mirror location; any other version gives null. A missing local file has current
		// version 0.
		if (entry.current.getVersion() == version)
			return localFile(entry.description).getAbsolutePath();
		if (entry.offer != null && entry.offer.getVersion() == version)
			return entry.description.getMirrorLocation();
		return null;
	}

	@Override
	public synchronized void resolveSync(String uniqueId, SyncResolution resolution, String actualConfigId,
			long actualVersion, String expectedConfigId, long expectedVersion) throws ConfigurationVersionChanged {
		Entry entry = entries.get(key(uniqueId));
		// An unknown id is reported as a version change with null ids and zero versions.
		if (entry == null)
			throw new ConfigurationVersionChanged(uniqueId, null, 0, null, 0);
		String currentId = localFile(entry.description).getAbsolutePath();
		String offerId = entry.offer == null ? null : entry.description.getMirrorLocation();
		long offerVersion = entry.offer == null ? 0 : entry.offer.getVersion();
		// The caller must echo the exact ids and versions of a pending offer. Testing entry.offer
		// first stops offerId from being dereferenced while it is null. On a mismatch the
		// exception carries the entry's real state. For example, after an Apply the offer is gone,
		// so a second Apply of the same event reports the new current version and an offer version
		// of 0.
		if (entry.offer == null || !currentId.equals(actualConfigId) || entry.current.getVersion() != actualVersion
				|| !offerId.equals(expectedConfigId) || offerVersion != expectedVersion)
			throw new ConfigurationVersionChanged(uniqueId, currentId, entry.current.getVersion(), offerId, offerVersion);
		// Any resolution other than Ignore or Apply, such as Postpone, leaves the offer in place
		// so the same event can still be resolved later.
		if (resolution == SyncResolution.Ignore) {
			// Only this exact mirror version is remembered, so checkMirror will still offer a
			// later one.
			ignored.put(key(uniqueId), offerVersion);
			entry.offer = null;
			entry.offerData = null;
		} else if (resolution == SyncResolution.Apply) {
			try {
				apply(entry);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	/**
	 * Compares the mirror with the current configuration and offers or applies a newer one.
	 */
	private void checkMirror(Entry entry) throws IOException {
		ConfigurationDescription description = entry.description;
		// Directory configurations and configurations without a mirror are never synchronised.
		if (description.getMirrorLocation() == null || description.getFormat() == ConfigurationFormat.Directory)
			return;
		URLConnection connection = new URL(description.getMirrorLocation()).openConnection();
		long version = connection.getLastModified();
		// The mirror is skipped when it is not strictly newer than the current version, when it is
		// the ignored version, or when the current configuration sets the allow-overwrite flag to
		// false. A local file at T1 with a mirror at T2 > T1 passes the first test.
		if (version <= entry.current.getVersion()
				|| Long.valueOf(version).equals(ignored.get(key(description.getUniqueId())))
				|| !flag(entry.current, Constants.SPECIAL_PROP_ALLOW_OVERWRITE, Constants.SPECIAL_PROP_ALLOW_OVERWRITE_DEFAULT))
			return;
		try (InputStream in = connection.getInputStream()) {
			entry.offerData = in.readAllBytes();
		}
		entry.offer = read(description, description.getMirrorLocation(), entry.offerData, version);
		// A mirror that sets the overwrite flag is applied at once with no SyncAvailable.
		// Otherwise listeners receive the current and offered configurations so they can resolve.
		if (flag(entry.offer, Constants.SPECIAL_PROP_OVERWRITE, Constants.SPECIAL_PROP_OVERWRITE_DEFAULT))
			apply(entry);
		else
			notify(new ConfigurationEvent(this, EventType.SyncAvailable, description,
					localFile(description).getAbsolutePath(), entry.current, description.getMirrorLocation(), entry.offer));
	}

	/**
	 * Writes the configuration on offer to the local file; a hot-swappable one becomes current.
	 */
	private void apply(Entry entry) throws IOException {
		File file = localFile(entry.description);
		Files.write(file.toPath(), entry.offerData);
		// Giving the local file the mirror's time makes the next check find the mirror not newer,
		// so the same mirror is not offered again.
		file.setLastModified(entry.offer.getVersion());
		Configuration before = entry.current;
		Configuration applied = entry.offer;
		// A configuration that is not hot-swappable keeps its old current configuration and
		// version until it is registered again, even though the file now holds the mirror content.
		if (entry.description.isHotSwappable())
			applied = entry.current = readLocal(entry.description);
		// The offer is cleared before listeners run, so resolving the old SyncAvailable again
		// throws ConfigurationVersionChanged.
		entry.offer = null;
		entry.offerData = null;
		notify(new ConfigurationEvent(this, EventType.SyncApplied, entry.description,
				file.getAbsolutePath(), before, entry.description.getMirrorLocation(), applied));
	}

	/**
	 * Sends the event to the listeners of its configuration and to those of all.
	 */
	private void notify(ConfigurationEvent event) {
		// The targets are copied so listeners can register others while being notified. Listeners
		// of all come before those of the id, and each receives a one-event list.
		List<ConfigurationListener> targets = new ArrayList<>(allListeners);
		targets.addAll(listeners.getOrDefault(key(event.getConfigurationDescription().getUniqueId()), List.of()));
		for (ConfigurationListener listener : targets)
			listener.notifyEvent(List.of(event));
	}

	/**
	 * Reads the local file of the description and hands it to the interceptor.
	 */
	private Configuration readLocal(ConfigurationDescription description) {
		File file = localFile(description);
		try {
			// A missing file gives null data and, through File.lastModified, version 0, which read
			// turns into an empty configuration. A path that is a directory fails with an
			// IOException when read as bytes.
			byte[] data = description.getFormat() == ConfigurationFormat.Directory || !file.exists()
					? null : Files.readAllBytes(file.toPath());
			Configuration configuration = read(description, file.getAbsolutePath(), data, file.lastModified());
			PropertiesInterceptor interceptor = description.getConfigurationInterceptor();
			// A directory configuration gives the interceptor a fresh Properties holding only its
			// path. A Properties-based configuration is passed to the interceptor itself. Json
			// configurations get no interceptor call.
			if (interceptor != null && configuration instanceof DirectoryConfiguration) {
				Properties p = new Properties();
				p.setProperty(DirectoryConfiguration.DIRECTORY_PATH_PROPERTY, file.getAbsolutePath());
				interceptor.fillProperties(p);
			} else if (interceptor != null && configuration instanceof Properties)
				interceptor.fillProperties((Properties) configuration);
			return configuration;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Creates the configuration of the description's format from data (null when there is none).
	 */
	private static Configuration read(ConfigurationDescription description, String path, byte[] data, long version)
			throws IOException {
		switch (description.getFormat()) {
		case Json:
			return new JsonConfiguration(description,
					data == null ? Constants.JSON_EMPTY_OBJECT : new String(data, StandardCharsets.UTF_8), version);
		case Directory:
			return new DirectoryConfiguration(description, path, version);
		default:
			VersionableProperties properties = new VersionableProperties(description, version);
			// EnhancedProperties is read as characters in the configured encoding. Plain
			// Properties goes through Properties.load on bytes, which reads ISO 8859-1.
			if (data != null && description.getFormat() == ConfigurationFormat.EnhancedProperties)
				properties.load(new InputStreamReader(new ByteArrayInputStream(data), Constants.PROPERTIES_ENC));
			else if (data != null)
				properties.load(new ByteArrayInputStream(data));
			return properties;
		}
	}

	/**
	 * Value of a boolean ez.meta property; Json has no properties, so the default holds for it.
	 */
	private static boolean flag(Configuration configuration, String name, boolean defaultValue) {
		// Any value other than a case-insensitive "true" counts as false, and a missing property
		// takes the default.
		return configuration instanceof Properties
				? Boolean.parseBoolean(((Properties) configuration).getProperty(name, String.valueOf(defaultValue)))
				: defaultValue;
	}

	private File localFile(ConfigurationDescription description) {
		return new File(root, description.getLocalFile());
	}

	private static String key(String uniqueId) {
		// Locale.ROOT keeps lower-casing independent of the default locale, so ids match the same
		// way on every system.
		return uniqueId.toLowerCase(Locale.ROOT);
	}
}
