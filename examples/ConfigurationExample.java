/*
 * Runs the synchronisation service on a folder named on the command line. A configurator points
 * the root of local files at that folder before the service is built. After the service exists, it
 * registers one Properties configuration whose mirror is a file in the same folder, along with a
 * listener. The listener prints each event and answers every SyncAvailable with Apply, passing
 * back the ids and versions carried by the event.
 */
import com.ez.eclient.configuration.synchro.ConfigurationStarter;
import com.ez.eclient.configuration.synchro.Configurator;
import com.ez.eclient.configuration.synchro.service.ConfigurationDescription;
import com.ez.eclient.configuration.synchro.service.ConfigurationEvent;
import com.ez.eclient.configuration.synchro.service.ConfigurationFormat;
import com.ez.eclient.configuration.synchro.service.ConfigurationSynchroService;
import com.ez.eclient.configuration.synchro.service.Constants;
import com.ez.eclient.configuration.synchro.service.EventType;
import com.ez.eclient.configuration.synchro.service.SyncResolution;

import java.io.File;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Example: starts the service on a folder holding example.properties and its mirror
 * example-mirror.properties, and applies the mirror when it is newer.
 */
public class ConfigurationExample {

	public static void main(String[] args) {
		if (args.length != 1) {
			System.err.println("Usage: java -cp target/classes examples/ConfigurationExample.java FOLDER");
			System.exit(2);
		}
		File folder = new File(args[0]).getAbsoluteFile();
		ConfigurationStarter.start(new Properties(), new Configurator() {
			@Override
			public void preConfigure(Properties params) {
				params.setProperty(Constants.P_DEFAULT_CONFIG_ROOT_LOCATION, folder.getPath());
			}

			@Override
			public void postConfigure(ConfigurationSynchroService service) {
				// The mirror is given as a URI string because the service opens it as a URL to
				// read its last-modified time and its content.
				String mirror = new File(folder, "example-mirror.properties").toURI().toString();
				ConfigurationDescription description = new ConfigurationDescription("Example.settings", "example",
						mirror, "example.properties", ConfigurationFormat.Properties, true, "Example", "Ex",
						p -> System.out.println("Read: " + new TreeMap<>(p)));
				// The listener is registered together with the configuration, so it already hears
				// the SyncAvailable raised during registration. It can resolve from inside the
				// callback because the service's synchronized methods take a reentrant monitor.
				service.registerConfiguration(description, events -> {
					for (ConfigurationEvent e : events) {
						System.out.println(e.getType() + ": " + e.getCurrentConfigId() + " (version " + e.getCurrent().getVersion()
								+ ") / " + e.getOtherConfigId() + " (version " + e.getOther().getVersion() + ")");
						if (e.getType() == EventType.SyncAvailable)
							e.getService().resolveSync(description.getUniqueId(), SyncResolution.Apply,
									e.getCurrentConfigId(), e.getCurrent().getVersion(),
									e.getOtherConfigId(), e.getOther().getVersion());
					}
				});
			}
		});
	}
}
