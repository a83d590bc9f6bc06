/*
 * Callback pair for route lookups; url carries the resolved host or domain string.
 */
package com.telvebex.core.route;

import okhttp3.Response;

public abstract class RouteHandler {
    public abstract void onFailure(Response response, String err_msg);
    public abstract void onSuccess(Response response, String url);
}
