package th.co.zaltefen.fungus.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import th.co.zaltefen.fungus.admin.Debugger;

/**
 * Reads a properties file from the app's assets.
 */
public class AssetsPropertyReader {

	private Context context;

	public AssetsPropertyReader(Context context) {
		this.context = context;
	}

	/**
	 * A missing or unreadable file gives empty properties, so every key reads as missing.
	 */
	public Properties getProperties(String fileName) {
		Properties properties = new Properties();
		try {
			InputStream input = context.getAssets().open(fileName);
			properties.load(input);
			input.close();
		} catch (IOException e) {
			Debugger.logE("AssetsPropertyReader", "Can't read " + fileName + ": " + e.getMessage());
		}
		return properties;
	}
}
