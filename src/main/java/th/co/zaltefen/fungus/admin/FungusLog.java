package th.co.zaltefen.fungus.admin;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import th.co.zaltefen.fungus.configuration.FungusConfig;
import th.co.zaltefen.fungus.utils.FungusUtilities;

/**
 * The SDK's request log. addLog collects the lines of the current request in memory and getLog
 * hands them out once and starts a new log. appendLog writes a line to the log file in the SDK's
 * folder on external storage, when createAppDir could make that folder.
 */
public final class FungusLog {

	private static final String LOG_FILE = "fungus_log.txt";

	private static StringBuilder log = new StringBuilder();
	private static File appDir;

	private FungusLog() {
	}

	public static synchronized void addLog(String line) {
		log.append(line).append('\n');
	}

	public static synchronized String getLog() {
		String text = log.toString();
		log = new StringBuilder();
		return text;
	}

	public static synchronized void appendLog(String line) {
		if (appDir == null) {
			return;
		}
		try {
			FileWriter writer = new FileWriter(new File(appDir, LOG_FILE), true);
			try {
				writer.write(FungusUtilities.getFungusTimeFormat(System.currentTimeMillis()) + " " + line + "\n");
			} finally {
				writer.close();
			}
		} catch (IOException e) {
			Debugger.logE("Append log error: " + e.getMessage());
		}
	}

	public static synchronized void createAppDir() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File dir = new File(Environment.getExternalStorageDirectory(), FungusConfig.TAG_FUNGUS);
			if (dir.isDirectory() || dir.mkdirs()) {
				appDir = dir;
			}
		}
	}

	public static void toast(final Context context, final String message) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
