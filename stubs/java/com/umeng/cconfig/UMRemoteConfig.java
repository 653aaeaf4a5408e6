// Stand-in for Umeng's remote config, whose server can't be had here. The server is replaced by a
// local properties file named by the system property umeng.remote.config: a fetch reads it and
// then calls onFetchComplete() on the main thread. With no such file the fetch never completes,
// as when the server can't be reached. Defaults come from an XML resource of
// <entry><key>..</key><value>..</value></entry> elements, read once a context is known.
package com.umeng.cconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.cconfig.listener.OnConfigStatusChangedListener;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class UMRemoteConfig {
    private static final String TAG = "UMRemoteConfig";
    public static final String CONFIG_FILE_PROPERTY = "umeng.remote.config";
    private static final UMRemoteConfig INSTANCE = new UMRemoteConfig();

    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();
    private Map<String, String> fetched;
    private Context context;
    private int defaultsResId;
    private RemoteConfigSettings settings;
    private OnConfigStatusChangedListener listener;

    public static UMRemoteConfig getInstance() {
        return INSTANCE;
    }

    public void setConfigSettings(RemoteConfigSettings configSettings) {
        settings = configSettings;
    }

    public void setDefaults(int xmlResId) {
        defaultsResId = xmlResId;
        loadDefaults();
    }

    public void setOnNewConfigfecthed(OnConfigStatusChangedListener configListener) {
        listener = configListener;
    }

    /**
     * Called by UMConfigure.init: keeps the context, reads waiting defaults and fetches.
     */
    public void fetchConfig(Context appContext) {
        context = appContext;
        loadDefaults();
        String path = System.getProperty(CONFIG_FILE_PROPERTY);
        if (path == null || !new File(path).isFile()) {
            Log.i(TAG, "no remote config at " + path + ": the fetch does not complete");
            return;
        }
        final Map<String, String> values = new HashMap<>();
        try (Reader reader = new InputStreamReader(new FileInputStream(path), "UTF-8")) {
            Properties properties = new Properties();
            properties.load(reader);
            for (String key : properties.stringPropertyNames()) {
                values.put(key, properties.getProperty(key));
            }
        } catch (Exception e) {
            Log.e(TAG, "remote config " + path + " unreadable", e);
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fetched = values;
                if (listener != null) {
                    listener.onFetchComplete();
                }
            }
        });
    }

    /**
     * The fetched values become the active ones.
     */
    public void activeFetchConfig() {
        if (fetched != null) {
            active.clear();
            active.putAll(fetched);
            fetched = null;
        }
        if (listener != null) {
            listener.onActiveComplete();
        }
    }

    /**
     * The active value, else the default, else "".
     */
    public String getConfigValue(String key) {
        if (active.containsKey(key)) {
            return active.get(key);
        }
        String value = defaults.get(key);
        return value == null ? "" : value;
    }

    private void loadDefaults() {
        if (context == null || defaultsResId == 0) {
            return;
        }
        defaults.clear();
        XmlResourceParser parser = context.getResources().getXml(defaultsResId);
        try {
            String tag = null;
            String key = null;
            String value = "";
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText().trim();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag)) {
                    value = parser.getText().trim();
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        defaults.put(key, value);
                        key = null;
                        value = "";
                    }
                    tag = null;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "defaults unreadable", e);
        } finally {
            parser.close();
        }
        defaultsResId = 0;
    }
}
