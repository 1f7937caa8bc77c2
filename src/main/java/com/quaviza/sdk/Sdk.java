package com.quaviza.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.crashlytics.android.Crashlytics;
import com.parse.Parse;
import com.parse.ParseInstallation;
import com.quaviza.sdk.bus.MicroBus;

/**
 * The app's identity and its local store. Setup steps return this for chaining.
 */
public class Sdk {

    /** The SharedPreferences file that Counter and DeviceUserModel keep their values in. */
    public static final String LOCAL_STORAGE = "quaviza_sdk";

    Context context;
    String packageName;
    String appId;
    String versionName;
    int versionCode;
    SharedPreferences localStorage;

    public Sdk(Context context, String packageName, String appId, String versionName, int versionCode) {
        this.context = context;
        this.packageName = packageName;
        this.appId = appId;
        this.versionName = versionName;
        this.versionCode = versionCode;
    }

    /**
     * Sets Parse up against the server of the string resource parse_server_url and saves the
     * current installation, so that the backend knows this device.
     */
    public static void initParse(Context context, String appId, String clientKey) {
        int serverUrlId = context.getResources().getIdentifier("parse_server_url", "string", context.getPackageName());
        Parse.initialize(new Parse.Configuration.Builder(context)
                .applicationId(appId)
                .clientKey(clientKey)
                .server(context.getString(serverUrlId))
                .build());
        ParseInstallation.getCurrentInstallation().saveInBackground();
    }

    /** Tags the crash reports with this app. */
    public Sdk initFabric() {
        Crashlytics.setString("package_name", packageName);
        Crashlytics.setString("app_id", appId);
        Crashlytics.setString("version", versionName + " (" + versionCode + ")");
        return this;
    }

    public Sdk initLocalStorage() {
        localStorage = context.getSharedPreferences(LOCAL_STORAGE, Context.MODE_PRIVATE);
        return this;
    }

    public Analytics initAnalytics(String token) {
        return new Analytics(context, token);
    }

    public MicroBus getEventBus(Object receiver) {
        MicroBus bus = new MicroBus();
        bus.register(receiver);
        return bus;
    }
}
