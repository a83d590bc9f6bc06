/*
 * Stand-in for Facebook's SoLoader under Robolectric: the JVM host has no Android native
 * library folder (nativeLibraryDir is null there), so loading is left to the JVM.
 */
package com.telvebex.stubs.device;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SoLoader.class)
public class ShadowSoLoader {
    @Implementation
    protected static void init(Context context, int flags) {
    }

    @Implementation
    protected static boolean loadLibrary(String shortName) {
        return true;
    }
}
