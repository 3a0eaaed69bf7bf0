/*
 * Carries one navigation request: a route path and group, an extras Bundle, launch flags, two
 * transition animation ids, an optional activity-options Bundle and an arbitrary target object.
 * Callers chain the with* methods, each of which changes this instance and returns it, then end
 * the chain with a navigation overload. Every overload funnels into the three-argument form, which
 * hands this postcard to the PageRouter singleton, so the router reads the chained values back
 * through the getters.
 */
package com.quaralia.pagerouter.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;

import com.quaralia.pagerouter.annotation.bean.AbsMate;
import com.quaralia.pagerouter.core.callback.NavigationCallback;

import java.io.Serializable;
import java.util.ArrayList;

public class Postcard extends AbsMate {
    /**
     * Every with* value method writes here. The field is never null after construction. When a
     * bundle is passed in, it is the caller's own Bundle object, so puts here also show up there.
     */
    private Bundle mBundle;
    /**
     * Starts at -1 and changes only through withFlags, so getFlags returns -1, not 0, until that
     * is called.
     */
    private int flags = -1;
    /**
     * Both animation ids stay 0 until withTransition sets them together.
     */
    private int enterAnim;
    private int exitAnim;
    /**
     * Holds the Bundle form of the options, not the ActivityOptionsCompat itself. It stays null
     * until withOptionsCompat gets a non-null argument.
     */
    private Bundle optionsCompat;
    private Object target;

    public Postcard(String path, String group, Bundle bundle) {
        setPath(path);
        setGroup(group);
        // A null bundle is swapped for an empty one, so the with* methods can put into mBundle
        // without null checks.
        this.mBundle = (null == bundle ? new Bundle() : bundle);
    }

    public Postcard(String path, String group) {
        this(path, group, null);
    }

    public Bundle getExtras() {
        return mBundle;
    }

    public int getEnterAnim() {
        return enterAnim;
    }

    public int getExitAnim() {
        return exitAnim;
    }



    /**
     * Replaces any earlier value rather than combining with it: withFlags(a) then withFlags(b)
     * leaves only b.
     */
    public Postcard withFlags(int flag) {
        this.flags = flag;
        return this;
    }

    public int getFlags() {
        return flags;
    }

    public Object getTarget() {
        return target;
    }

    public Postcard withTransition(int enterAnim, int exitAnim) {
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
        return this;
    }


    /**
     * A null argument is ignored, so a Bundle set by an earlier call survives, and this method
     * cannot clear it back to null.
     */
    public Postcard withOptionsCompat(ActivityOptionsCompat compat) {

        if (null != compat) {
            optionsCompat = compat.toBundle();
        }
        return this;
    }

    public Postcard withTarget(Object target) {
        this.target = target;
        return this;
    }

    /**
     * Like every typed put below, a second call with the same key overwrites the first value in
     * the shared Bundle.
     */
    public Postcard withString(String key, String value) {
        mBundle.putString(key, value);
        return this;
    }

    public Postcard withBoolean(String key, boolean value) {
        mBundle.putBoolean(key, value);
        return this;
    }

    public Postcard withShort(String key, short value) {
        mBundle.putShort(key, value);
        return this;
    }

    public Postcard withInt(String key, int value) {
        mBundle.putInt(key, value);
        return this;
    }

    public Postcard withLong(String key, long value) {
        mBundle.putLong(key, value);
        return this;
    }

    public Postcard withDouble(String key, double value) {
        mBundle.putDouble(key, value);
        return this;
    }

    public Postcard withByte(String key, byte value) {
        mBundle.putByte(key, value);
        return this;
    }

    public Postcard withChar(String key, char value) {
        mBundle.putChar(key, value);
        return this;
    }

    public Postcard withFloat(String key, float value) {
        mBundle.putFloat(key, value);
        return this;
    }

    public Postcard withParcelable(String key, Parcelable value) {
        mBundle.putParcelable(key, value);
        return this;
    }

    public Postcard withSerializable(String key, Serializable value) {
        mBundle.putSerializable(key, value);
        return this;
    }

    /**
     * Copies every entry of the given Bundle into the extras, overwriting keys already there. The
     * two-argument form instead nests the Bundle under a single key.
     */
    public Postcard withBundle(Bundle bundle) {
        mBundle.putAll(bundle);
        return this;
    }

    public Postcard withBundle(String key, Bundle bundle) {
        mBundle.putBundle(key, bundle);
        return this;
    }

    public Postcard withStringArray(String key, String[] value) {
        mBundle.putStringArray(key, value);
        return this;
    }

    public Postcard withBooleanArray(String key, boolean[] value) {
        mBundle.putBooleanArray(key, value);
        return this;
    }

    public Postcard withShortArray(String key, short[] value) {
        mBundle.putShortArray(key, value);
        return this;
    }

    public Postcard withIntArray(String key, int[] value) {
        mBundle.putIntArray(key, value);
        return this;
    }

    public Postcard withLongArray(String key, long[] value) {
        mBundle.putLongArray(key, value);
        return this;
    }

    public Postcard withDoubleArray(String key, double[] value) {
        mBundle.putDoubleArray(key, value);
        return this;
    }

    public Postcard withByteArray(String key, byte[] value) {
        mBundle.putByteArray(key, value);
        return this;
    }

    public Postcard withCharArray(String key, char[] value) {
        mBundle.putCharArray(key, value);
        return this;
    }

    public Postcard withFloatArray(String key, float[] value) {
        mBundle.putFloatArray(key, value);
        return this;
    }

    public Postcard withParcelableArray(String key, Parcelable[] value) {
        mBundle.putParcelableArray(key, value);
        return this;
    }

    public Postcard withParcelableArrayList(String key, ArrayList<? extends Parcelable> value) {
        mBundle.putParcelableArrayList(key, value);
        return this;
    }

    public Postcard withIntegerArrayList(String key, ArrayList<Integer> value) {
        mBundle.putIntegerArrayList(key, value);
        return this;
    }

    public Postcard withStringArrayList(String key, ArrayList<String> value) {
        mBundle.putStringArrayList(key, value);
        return this;
    }

    public Bundle getOptionsBundle() {
        return optionsCompat;
    }

    /**
     * Ends as navigation(null, -1, null). navigation(Context) passes a null callback, which
     * resolves to the Context-and-callback overload, and that overload supplies -1 as the request
     * code.
     */
    public Object navigation() {
        return navigation(null);
    }

    public Object navigation(Context context) {
        return navigation(context, null);
    }

    /**
     * Both Fragment overloads, one for androidx and one for the framework type, keep the given
     * request code and pass a null callback.
     */
    public Object navigation(Fragment fragment,int requestCode) {
        return navigation(fragment,requestCode,null);
    }
    public Object navigation(android.app.Fragment fragment,int requestCode) {
        return navigation(fragment,requestCode,null);
    }
    public Object navigation(Context context, int requestCode) {
        return navigation(context,requestCode,null);
    }

    public Object navigation(Context context, NavigationCallback callback) {
        return navigation(context, -1, callback);
    }

    /**
     * The single exit point. The first argument may be a Context, either kind of Fragment, or
     * null. The router receives it untyped along with this postcard, the request code and the
     * callback, and its return value is passed straight back.
     */
    public Object navigation(Object object,int requestCode,NavigationCallback callback){
        return PageRouter.getsInstance().navigation(object,this,requestCode,callback);
    }

}
