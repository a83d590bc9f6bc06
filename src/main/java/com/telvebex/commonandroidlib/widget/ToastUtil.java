/*
 * Shows short messages as Android toasts through one shared instance that holds a context and two
 * lazily built Toast objects, one for each display duration. The public show methods set text,
 * gravity and offset on the reused toast and then show it. The auto-picking pair chooses the
 * duration from the text length. getInstance is the only way to reach the instance, so it always
 * supplies a context before any show call.
 */
package com.telvebex.commonandroidlib.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import cl.common.extension.StringExt;

public class ToastUtil {
    private static final ToastUtil instance = new ToastUtil();
    private Context context;
    private Toast shortToast;
    private Toast longToast;
    private int shortToastyOffset;
    private int longToastyOffset;
    public static ToastUtil getInstance(Context context) {
        // Each call replaces the stored context, but toasts already built keep the context they
        // were created with.
        ToastUtil.instance.context = context;
        return instance;
    }

    private Toast getShortToast(){
        if (shortToast == null) {
            shortToast = Toast.makeText(context, StringExt.emptyString(), Toast.LENGTH_SHORT);
            // Records the default vertical offset before any gravity change, so the bottom methods
            // can restore it after a centered call has set the offset to zero.
            shortToastyOffset = shortToast.getYOffset();
        }
        return shortToast;
    }
    private Toast getLongToast(){
        if (longToast == null) {
            longToast = Toast.makeText(context, StringExt.emptyString(), Toast.LENGTH_LONG);
            longToastyOffset = longToast.getYOffset();
        }
        return longToast;
    }
    public void showToast(String text){
        showShortOrLongToast(text);
    }

    public void showToastInCenter(String text){
        showShortOrLongToastInCenter(text);
    }
    private void showShortOrLongToast(String text){
        if(text==null)return;
        // More than 15 characters picks the long toast: "Payment complete" has 16 characters and
        // shows long, while "Saved" shows short.
        if(text.length()>15){
            showLongToast(text);
        }else{
            showShortToast(text);
        }
    }

    private void showShortOrLongToastInCenter(String text){
        if(text==null)return;
        if(text.length()>15){
            showLongToastInCenter(text);
        }else{
            showShortToastInCenter(text);
        }
    }

    public void showShortToast(String text){
        if(StringExt.isNullOrTrimEmpty(text))return;
        getShortToast().setText(text);
        getShortToast().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, shortToastyOffset);
        getShortToast().show();
    }

    public void showShortToastInCenter(String text){
        if(StringExt.isNullOrTrimEmpty(text))return;
        getShortToast().setText(text);
        getShortToast().setGravity(Gravity.CENTER, 0, 0);
        getShortToast().show();
    }

    public void showLongToast(String text){
        if(StringExt.isNullOrTrimEmpty(text))return;
        getLongToast().setText(text);
        getLongToast().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, longToastyOffset);
        getLongToast().show();
    }

    public void showLongToastInCenter(String text){
        if(StringExt.isNullOrTrimEmpty(text))return;
        getLongToast().setText(text);
        getLongToast().setGravity(Gravity.CENTER, 0, 0);
        getLongToast().show();
    }
}
