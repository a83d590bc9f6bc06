/*
 * Abstract callback for a permission request, adding success, refusal and pre-refusal hooks to the
 * helper's handler.
 */
package com.telvebex.skzl.common.handler;

import com.telvebex.core.permission.PermissonHelper;

public abstract class PermissonHandler extends PermissonHelper.PermissonHandler {

    public abstract void onSuccess();

    public abstract void onRefuse();

    public abstract void onRefuseBefore();
}
