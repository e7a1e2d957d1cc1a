/*
 * An Intent subclass that keeps the Context it was created with, so one chain can fill in data,
 * type and extras and then send itself. Every setter calls the matching Intent method and returns
 * this. startActivity, startService and sendReceiver return void, so they end the chain. The
 * stored context is what setClass and all three senders use, which is why the constructor is
 * private and with is the only way to create one.
 */
package com.ixvivel.libs.tools.activityresult;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;

import java.io.Serializable;
import java.util.ArrayList;

public class JIntent extends Intent {
    private Context context;

    private JIntent(Context context) {
        this.context = context;
    }

    public static JIntent with(Context context) {
        return new JIntent(context);
    }

    /**
     * The component is resolved against the stored context's package, so the target service must
     * belong to that package.
     */
    public void startService(Class<? extends Service> target) {
        setClass(target);
        context.startService(this);
    }

    /**
     * If the stored context is not an Activity, Android requires FLAG_ACTIVITY_NEW_TASK on the
     * intent, so callers must add that flag before this call.
     */
    public void startActivity(Class<? extends Activity> target) {
        setClass(target);
        context.startActivity(this);
    }

    /**
     * Delivery goes through LocalBroadcastManager, so only receivers registered with that manager
     * in this process get it, not receivers registered through Context.registerReceiver or in the
     * manifest.
     */
    public void sendReceiver(String action) {
        setAction(action);
        LocalBroadcastManager.getInstance(context).sendBroadcast(this);
    }

    /**
     * Keys already on this intent are overwritten by the same keys in the given bundle.
     */
    public JIntent extras(Bundle extras) {
        putExtras(extras);
        return this;
    }

    public JIntent extras(Intent intent) {
        putExtras(intent);
        return this;
    }

    /**
     * Intent.setData clears any type set earlier and setType clears the data, so calling data
     * after type drops the type; use the plain Intent setDataAndType when both are needed.
     */
    public JIntent data(Uri data) {
        setData(data);
        return this;
    }

    /**
     * TargetApi only silences the lint check; below Jelly Bean the underlying normalize method
     * does not exist, so callers must check the SDK version first.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public JIntent dataNormalize(Uri data) {
        setDataAndNormalize(data);
        return this;
    }

    public JIntent type(String type) {
        setType(type);
        return this;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public JIntent typeNormalize(String type) {
        setTypeAndNormalize(type);
        return this;
    }

    /**
     * All extra overloads share one key space, so a later call with the same key replaces the
     * earlier value whatever its type.
     */
    public JIntent extra(String key, boolean value) {
        putExtra(key, value);
        return this;
    }

    public JIntent extra(String key, byte value) {
        putExtra(key, value);
        return this;
    }

    public JIntent extra(String key, char value) {
        putExtra(key, value);
        return this;
    }

    public JIntent extra(String key, double value) {
        putExtra(key, value);
        return this;
    }

    public JIntent extra(String key, float value) {
        putExtra(key, value);
        return this;
    }

    public JIntent extra(String key, int value) {
        putExtra(key, value);
        return this;
    }

    public JIntent extra(String key, long value) {
        putExtra(key, value);
        return this;
    }

    public JIntent extra(String key, short value) {
        putExtra(key, value);
        return this;
    }

    public JIntent extra(String key, String value) {
        putExtra(key, value);
        return this;
    }

    public JIntent extra(String key, byte[] value) {
        putExtra(key, value);
        return this;
    }

    public JIntent extra(String key, boolean[] value) {
        putExtra(key, value);
        return this;
    }

    public JIntent extra(String key, char[] value) {
        putExtra(key, value);
        return this;
    }

    public JIntent extra(String key, double[] value) {
        putExtra(key, value);
        return this;
    }

    public JIntent extra(String key, float[] value) {
        putExtra(key, value);
        return this;
    }

    public JIntent extra(String key, int[] value) {
        putExtra(key, value);
        return this;
    }

    public JIntent extra(String key, long[] value) {
        putExtra(key, value);
        return this;
    }

    public JIntent extra(String key, short[] value) {
        putExtra(key, value);
        return this;
    }

    public JIntent extra(String key, Bundle value) {
        putExtra(key, value);
        return this;
    }

    public JIntent extra(String key, CharSequence value) {
        putExtra(key, value);
        return this;
    }

    public JIntent extra(String key, Parcelable value) {
        putExtra(key, value);
        return this;
    }

    public JIntent extra(String key, Serializable value) {
        putExtra(key, value);
        return this;
    }

    public JIntent extra(String key, CharSequence[] value) {
        putExtra(key, value);
        return this;
    }

    public JIntent extra(String key, Parcelable[] value) {
        putExtra(key, value);
        return this;
    }

    public JIntent extra(String key, String[] value) {
        putExtra(key, value);
        return this;
    }

    /**
     * The list variants need their own names because their ArrayList parameters differ only in
     * generic type, and after erasure they would clash as overloads of extra.
     */
    public JIntent extraCharSequenceList(String key, ArrayList<CharSequence> value) {
        putExtra(key, value);
        return this;
    }

    public JIntent extraIntegerList(String key, ArrayList<Integer> value) {
        putExtra(key, value);
        return this;
    }

    public JIntent extraParcelableList(String key, ArrayList<? extends Parcelable> value) {
        putExtra(key, value);
        return this;
    }

    public JIntent extraStringList(String key, ArrayList<String> value) {
        putExtra(key, value);
        return this;
    }

    /**
     * An overload, not an override, of Intent.setClass: it supplies the stored context and returns
     * JIntent so the chain keeps its type, and the senders above go through it.
     */
    public JIntent setClass(Class<?> cls) {
        setClass(context, cls);
        return this;
    }
}
