package com.quaviza.sdk.bus;

import java.util.ArrayList;
import java.util.List;

/** The app's event bus: holds its registered receivers. */
public class MicroBus {

    final List<Object> receivers = new ArrayList<>();

    public void register(Object receiver) {
        receivers.add(receiver);
    }
}
