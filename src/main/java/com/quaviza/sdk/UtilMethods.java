package com.quaviza.sdk;

import java.util.Arrays;
import java.util.LinkedHashSet;

public class UtilMethods {

    /** Drops repeats and keeps the first order. */
    public static Object[] getUniqueFromArray(Object[] array) {
        return new LinkedHashSet<>(Arrays.asList(array)).toArray();
    }
}
