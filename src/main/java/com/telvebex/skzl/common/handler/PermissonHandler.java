package com.telvebex.skzl.common.handler;

/**
 * Callback set for a permission request: one success path and two refusal paths.
 */
public abstract class PermissonHandler {

    public abstract void onSuccess();

    public abstract void onRefuse();

    public abstract void onRefuseBefore();
}
