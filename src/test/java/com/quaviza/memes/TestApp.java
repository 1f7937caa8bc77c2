package com.quaviza.memes;

import com.parse.ParseReset;

/** App under test: Robolectric makes an App for each test, and Parse may be set up once at a time. */
public class TestApp extends App {

    @Override
    public void onCreate() {
        ParseReset.destroy();
        super.onCreate();
    }
}
