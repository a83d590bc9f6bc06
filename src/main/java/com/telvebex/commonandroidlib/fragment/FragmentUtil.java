/*
 * Static helpers that each open one FragmentManager transaction to add a fragment into a
 * container, show it or hide it, then commit it at once. A null fragment makes each of them a
 * no-op without touching the manager.
 */
package com.telvebex.commonandroidlib.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public final class FragmentUtil {

    public static void addFragmentToActivity(FragmentManager fragmentManager,
                                              Fragment fragment, int frameId) {
        if (fragment == null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(frameId, fragment);
        // commit schedules the transaction rather than running it synchronously, so the fragment
        // is not yet attached when this method returns.
        transaction.commit();
    }

    public static void showFragmentToActivity(FragmentManager fragmentManager,
                                              Fragment fragment) {
        if (fragment == null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // show and hide only change the visibility of a fragment the manager already holds, so
        // addFragmentToActivity must have run for it first.
        transaction.show(fragment);
        transaction.commit();
    }

    public static void hideFragmentToActivity(FragmentManager fragmentManager,
                                              Fragment fragment) {
        if (fragment == null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.hide(fragment);
        transaction.commit();
    }
}
