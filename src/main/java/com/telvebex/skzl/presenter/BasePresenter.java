package com.telvebex.skzl.presenter;

/**
 * Common interface of presenters, with a destroy callback.
 */
public interface BasePresenter {
    /**
     * Called when the view is torn down. Implementations cancel the work they started.
     */
    void onDestroy();
}
