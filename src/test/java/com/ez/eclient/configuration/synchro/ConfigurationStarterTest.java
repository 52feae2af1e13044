/*
 * Checks that ConfigurationStarter runs every preConfigure before building the service and every
 * postConfigure after it, in the order the configurators are given. It also checks that a
 * configuration registered in one postConfigure is visible to the next.
 */
package com.ez.eclient.configuration.synchro;

import static org.junit.jupiter.api.Assertions.*;

import com.ez.eclient.configuration.synchro.service.ConfigurationDescription;
import com.ez.eclient.configuration.synchro.service.ConfigurationFormat;
import com.ez.eclient.configuration.synchro.service.ConfigurationSynchroService;
import com.ez.eclient.configuration.synchro.service.Constants;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigurationStarterTest {

	@TempDir
	Path dir;

	@Test
	void preConfigureRunsBeforeServiceAndPostConfigureRegistersThroughIt() throws Exception {
		Files.writeString(dir.resolve("app.properties"), "name=value\n");
		List<String> calls = new ArrayList<>();
		List<Properties> read = new ArrayList<>();
		// Setting the root here only takes effect because the service reads that parameter when it
		// is constructed, which happens after all preConfigure calls.
		Configurator setsRoot = new Configurator() {
			public void preConfigure(Properties params) {
				calls.add("pre1");
				params.setProperty(Constants.P_DEFAULT_CONFIG_ROOT_LOCATION, dir.toString());
			}

			public void postConfigure(ConfigurationSynchroService service) {
				calls.add("post1");
				service.registerConfiguration(new ConfigurationDescription("App.settings", "app", null,
						"app.properties", ConfigurationFormat.Properties, true, "App", "A", read::add));
			}
		};
		Configurator second = new Configurator() {
			public void preConfigure(Properties params) {
				calls.add("pre2");
			}

			public void postConfigure(ConfigurationSynchroService service) {
				// The lookup with a differently cased id succeeds because keys are lower-cased and
				// post1 has already registered the configuration.
				calls.add("post2:" + service.getDescription("app.SETTINGS").getLocalFile());
			}
		};
		ConfigurationSynchroService service = ConfigurationStarter.start(new Properties(), setsRoot, second);
		assertEquals(List.of("pre1", "pre2", "post1", "post2:app.properties"), calls);
		assertEquals("value", read.get(0).getProperty("name"));
		// The local file's last-modified time is the current version, so asking for that version
		// returns the absolute local path.
		assertEquals(dir.resolve("app.properties").toAbsolutePath().toString(),
				service.getFilePath("App.settings", Files.getLastModifiedTime(dir.resolve("app.properties")).toMillis()));
	}
}
