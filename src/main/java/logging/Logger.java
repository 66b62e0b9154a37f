package logging;

import android.util.Log;

/**
 * The app's one logger: every message goes to the Android log under the "PritaNor" tag.
 */
public class Logger {

    public static void log(String message) {
        Log.d("PritaNor", message);
    }
}
