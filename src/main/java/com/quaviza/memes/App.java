/*
 * Application subclass that reads four string resources when the process starts and initialises
 * Parse with two of them. Callers then build the shared Sdk, crash reporting, analytics and an
 * optional event bus through initSdk. The getters return these objects, but they return null until
 * initSdk has run, so initSdk must be called before they are used.
 */
package com.quaviza.memes;

import android.app.Activity;
import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.quaviza.sdk.Analytics;
import com.quaviza.sdk.Sdk;
import com.quaviza.sdk.bus.MicroBus;
import com.parse.ParseConfig;

import io.fabric.sdk.android.Fabric;

public class App extends Application {

    Analytics analytics;
    Sdk sdk;
    String PARSE_APP_ID;
    String PARSE_CLIENT_ID;
    String MIXPANEL_TOKEN;
    String MOBILECORE_HASH;
    ParseConfig networkConfig;
    MicroBus eventBus;


    @Override
    public void onCreate() {
        super.onCreate();

        // Starts as null so that the first initSdk call does the full setup.
        sdk = null;

        PARSE_APP_ID = getApplicationContext().getResources().getString(R.string.parse_app_id);
        PARSE_CLIENT_ID = getApplicationContext().getResources().getString(R.string.parse_client_id);
        MIXPANEL_TOKEN = getApplicationContext().getResources().getString(R.string.mixpanel_token);
        MOBILECORE_HASH = getApplicationContext().getResources().getString(R.string.mobilecore_hash);

        Sdk.initParse(getApplicationContext(), PARSE_APP_ID, PARSE_CLIENT_ID);
    }

    public App initSdk(Object eventBusReceiver) {

        // Setup runs only once. Later calls return this unchanged, even when they pass a different
        // receiver, and the first event bus is kept.
        if(sdk == null) {

            Fabric.with(getApplicationContext(), new Crashlytics());

            String packageName = getApplicationContext().getPackageName();
            sdk = new Sdk(getApplicationContext(), packageName, "com.examplestudio.hottest.indian.bollywood.actress", "3.2", 2015072302)
                    .initFabric()
                    .initLocalStorage();

            analytics = sdk.initAnalytics(MIXPANEL_TOKEN);

            // With a null receiver no bus is created, and getEventBus keeps returning null until a
            // later call… which the guard above then skips.
            if(eventBusReceiver != null) {
                eventBus = sdk.getEventBus(eventBusReceiver);
            }
        }

        // Returning this lets a caller chain a getter straight after initialisation.
        return this;
    }

    public void initAds(Activity activity) {
    }


    public Analytics getAnalytics() {
        return analytics;
    }


    public Sdk getSdk() {
        return sdk;
    }

    public MicroBus getEventBus() {
        return eventBus;
    }
}
