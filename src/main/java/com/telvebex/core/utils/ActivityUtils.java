package com.telvebex.core.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/** Helper for Fragment operations in an Activity. */
public final class ActivityUtils {

    /**
     * Adds a Fragment to an Activity.
     *
     * @param fragmentManager The FragmentManager to operate on.
     * @param fragment The Fragment to be added.
     * @param containerId The container ID for adding the Fragment.
     */
    public static void addFragmentToActivity(
        FragmentManager fragmentManager,
        Fragment fragment,
        int containerId
    ) {
        // A null fragment is silently ignored; fragmentManager itself is not checked and must be
        // non-null.
        if (fragment == null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(containerId, fragment);
        // commit() is asynchronous, so the fragment is not attached yet when this method returns.
        transaction.commit();
    }

    /**
     * Shows a Fragment in an Activity.
     *
     * @param fragmentManager The FragmentManager to operate on.
     * @param fragment The Fragment to be shown.
     */
    public static void showFragmentToActivity(
        FragmentManager fragmentManager,
        Fragment fragment
    ) {
        // Null is a no-op, so callers may pass a fragment that was never created.
        if (fragment == null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // show() only changes visibility; the fragment must already be added to this manager.
        transaction.show(fragment);
        transaction.commit();
    }

    /**
     * Hides a Fragment in an Activity.
     *
     * @param fragmentManager The FragmentManager to operate on.
     * @param fragment The Fragment to be hidden.
     */
    public static void hideFragmentToActivity(
        FragmentManager fragmentManager,
        Fragment fragment
    ) {
        if (fragment == null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A hidden fragment stays added and keeps its state; a later show() makes it visible
        // again.
        transaction.hide(fragment);
        transaction.commit();
    }

}
