/*
 * Callback pair through which RouteClient delivers a resolved host or an error message.
 */
package com.telvebex.commonandroidlib.client.route;

public abstract class RouteHandler
{
    public abstract void onSuccess(String domain);

    public abstract void onFailure(String errorMsg);
}
