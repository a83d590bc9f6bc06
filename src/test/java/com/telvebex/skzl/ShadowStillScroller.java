package com.telvebex.skzl;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.os.SystemClock;
import android.widget.Scroller;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.time.Duration;

/**
 * Test shadow (robolectric.properties): on the paused looper the clock stands still until a test
 * moves it, so a scroll step that re-posts itself at once, like the pull-to-refresh header's,
 * never reaches its end and spins every idle, the ones Robolectric runs inside an activity's
 * setup included. A scroller asked for its offset 100 times on a clock that has not moved moves
 * the clock 5 ms.
 */
@Implements(Scroller.class)
public class ShadowStillScroller {
    @RealObject
    private Scroller real;
    /**
     * -1 never equals an uptime, so the first call always starts a fresh count.
     */
    private long lastTime = -1;
    private int stillCalls;

    @Implementation
    protected boolean computeScrollOffset() {
        // Any clock movement since the last call resets the count, so only calls on an unchanged
        // clock are counted.
        if (SystemClock.uptimeMillis() != lastTime) {
            stillCalls = 0;
        } else if (++stillCalls >= 100) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(5));
            stillCalls = 0;
        }
        // Read after any advance, so the next call compares against the moved clock.
        lastTime = SystemClock.uptimeMillis();
        // @Direct runs the real Scroller code instead of this shadow, which would otherwise call
        // itself.
        return reflector(ScrollerReflector.class, real).computeScrollOffset();
    }

    @ForType(Scroller.class)
    interface ScrollerReflector {
        @Direct
        boolean computeScrollOffset();
    }
}
