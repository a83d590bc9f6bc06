/*
 * Callback for an HTTP API call: a typed Rslt on success, text on failure.
 */
package com.telvebex.skzl.model.handler;

import telvebex.model.system.Rslt;

public abstract class SkzlAppHttpApiHandler<T> {

    public abstract void onSuccess(Rslt<T> response);

    public abstract void onFailure(String text);
}
