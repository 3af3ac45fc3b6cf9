/*
 * Stand-in for the LayaAir engine's config (the engine is a host program, not rebuilt here): the
 * key=value lines of config.ini, and whether the app checks the network at start.
 */
package layaair.game.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class config {
	private static final config sInstance = new config();
	private final Properties mProperties = new Properties();
	public boolean m_bCheckNetwork = true;

	public static config GetInstance() {
		return sInstance;
	}

	public void init(InputStream in) {
		mProperties.clear();
		try {
			mProperties.load(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String getProperty(String key, String defaultValue) {
		return mProperties.getProperty(key, defaultValue);
	}
}
