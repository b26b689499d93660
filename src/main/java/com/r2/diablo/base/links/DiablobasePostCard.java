package com.r2.diablo.base.links;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.component.navigation.Navigation;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Collects one navigation target plus a Bundle of extras, then hands both to DiablobaseLinks in
 * navigation(). Each constructor sets exactly one target and leaves the other three null.
 */
public class DiablobasePostCard {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Starts non-null so the with* methods can put values without calling withBundle(Bundle)
     * first.
     */
    private Bundle mBundle = new Bundle();
    private Uri mUri;
    private Navigation.PageType mPageType;
    private Class mCls;
    private String mTarget;

    /**
     * A null Uri leaves every target unset, so navigation() then does nothing.
     */
    public DiablobasePostCard(Uri uri){
        this.mUri=uri;
    }

    public void navigation(){
        ISurgeon surgeon = $surgeonFlag;
        // When support reports this id, the dispatch replaces the whole body and no navigation
        // happens here.
        if (InstrumentAPI.support(surgeon, "-260917448")) {
            surgeon.surgeon$dispatch("-260917448", new Object[]{this});
            return;
        }

        // Targets are tried in a fixed order: Uri, then a non-empty target string, then class,
        // then page type. A null or empty target string is skipped. If nothing is set, the call
        // returns without navigating and without any error.
        if(mUri!=null){
            DiablobaseLinks.getInstance().navigation(mUri, mBundle);
        }else if(!TextUtils.isEmpty(mTarget)){
            DiablobaseLinks.getInstance().navigation(mTarget, mBundle);
        }else if(mCls!=null){
            DiablobaseLinks.getInstance().navigation(mCls, mBundle);
        }else if(mPageType!=null){
            DiablobaseLinks.getInstance().navigation(mPageType, mBundle);
        }
    }

    /**
     * Set the Bundle
     * @param bundle
     * @return
     */
    public DiablobasePostCard withBundle(Bundle bundle) {

        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1450478952")) {
            return (DiablobasePostCard) surgeon.surgeon$dispatch("1450478952", new Object[]{this, bundle});
        }

        // Replaces the whole bundle. Anything put by earlier with* calls is dropped, and later
        // calls then write into the caller's Bundle object. A null argument makes every later
        // with* call throw NullPointerException, and navigation() passes null on.
        this.mBundle = bundle;
        return this;
    }
    /**
     * Set the Bundle
     * @param key  Bundle key
     * @param value Bundle value
     * @return
     */
    public DiablobasePostCard withBundle(@Nullable String key, @Nullable Bundle value) {

        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "920658782")) {
            return (DiablobasePostCard) surgeon.surgeon$dispatch("920658782", new Object[]{this, key, value});
        }

        // Nests value as a Bundle under key inside the current bundle, unlike withBundle(Bundle),
        // which replaces it.
        mBundle.putBundle(key, value);
        return this;
    }

    /**
     * A null or empty string counts as no target in navigation().
     */
    public DiablobasePostCard(String target){
        this.mTarget = target;
    }

    /**
     * Takes a raw Class, so any class is accepted here and handed on unchanged.
     */
    public DiablobasePostCard(Class cls){
        this.mCls=cls;
    }

    public DiablobasePostCard(Navigation.PageType pageType){
        this.mPageType = pageType;
    }

    /**
     * Set boolean.
     * 封装原始数据类型
     *
     * @param key   the string
     * @param value the value
     */
    public DiablobasePostCard withBoolean(@Nullable String key, boolean value) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-897974650")) {
            // The boolean is boxed into the argument array. A handled call must return a
            // DiablobasePostCard, since the result is cast for chaining.
            return (DiablobasePostCard) surgeon.surgeon$dispatch("-897974650", new Object[]{this, key, value});
        }

        // Keys may be null. Bundle keeps one value per key, so reusing a key replaces the earlier
        // value even when its type differs.
        mBundle.putBoolean(key, value);
        return this;
    }

    /**
     * Set byte.
     *
     * @param key   the string
     * @param value the value
     */
    public DiablobasePostCard withByte(@Nullable String key, byte value) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-882044276")) {
            return (DiablobasePostCard) surgeon.surgeon$dispatch("-882044276", new Object[]{this, key, value});
        }

        mBundle.putByte(key, value);
        return this;
    }

    /**
     * Set byte array.
     *
     * @param key   the string
     * @param value the value
     * @return This
     * this
     */
    public DiablobasePostCard withByteArray(@Nullable String key, @Nullable byte[] value) {

        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "870289244")) {
            return (DiablobasePostCard) surgeon.surgeon$dispatch("870289244", new Object[]{this, key, value});
        }

        // A null array is accepted and stored under key as a null value.
        mBundle.putByteArray(key, value);
        return this;
    }

    /**
     * Set char.
     *
     * @param key   the string
     * @param value the value
     */
    public DiablobasePostCard withChar(@Nullable String key, char value) {

        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "434075")) {
            return (DiablobasePostCard) surgeon.surgeon$dispatch("434075", new Object[]{this, key, value});
        }

        mBundle.putChar(key, value);
        return this;
    }

    /**
     * Set char array.
     *
     * @param key   the string
     * @param value the value
     */
    public DiablobasePostCard withCharArray(@Nullable String key, @Nullable char[] value) {

        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1575466517")) {
            return (DiablobasePostCard) surgeon.surgeon$dispatch("-1575466517", new Object[]{this, key, value});
        }

        mBundle.putCharArray(key, value);
        return this;
    }

    /**
     * Set CharSequence.
     *
     * @param key   the string
     * @param value the value
     */
    public DiablobasePostCard withCharSequence(@Nullable String key, @Nullable CharSequence value) {

        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1552109429")) {
            return (DiablobasePostCard) surgeon.surgeon$dispatch("1552109429", new Object[]{this, key, value});
        }

        mBundle.putCharSequence(key, value);
        return this;
    }

    /**
     * Set CharSequence[].
     *
     * @param key   the string
     * @param value the value
     */
    public DiablobasePostCard withCharSequenceArray(@Nullable String key, @Nullable CharSequence[] value) {

        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "419143653")) {
            return (DiablobasePostCard) surgeon.surgeon$dispatch("419143653", new Object[]{this, key, value});
        }

        mBundle.putCharSequenceArray(key, value);
        return this;
    }

    /**
     * Set ArrayList<CharSequence>
     *
     * @param key   the string
     * @param value the value
     */
    public DiablobasePostCard withCharSequenceArrayList(@Nullable String key, @Nullable ArrayList<CharSequence> value) {

        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1086517908")) {
            return (DiablobasePostCard) surgeon.surgeon$dispatch("1086517908", new Object[]{this, key, value});
        }

        mBundle.putCharSequenceArrayList(key, value);
        return this;
    }

    /**
     * Set double.
     *
     * @param key   the string
     * @param value the value
     */
    public DiablobasePostCard withDouble(@Nullable String key, double value) {

        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1778154537")) {
            return (DiablobasePostCard) surgeon.surgeon$dispatch("-1778154537", new Object[]{this, key, value});
        }

        mBundle.putDouble(key, value);
        return this;
    }

    /**
     * Set float.
     *
     * @param key   the string
     * @param value the value
     */
    public DiablobasePostCard withFloat(@Nullable String key, float value) {

        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-484658458")) {
            return (DiablobasePostCard) surgeon.surgeon$dispatch("-484658458", new Object[]{this, key, value});
        }

        mBundle.putFloat(key, value);
        return this;
    }

    /**
     * Set float array.
     *
     * @param key   the string
     * @param value the value
     */
    public DiablobasePostCard withFloatArray(@Nullable String key, @Nullable float[] value) {

        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1421486282")) {
            return (DiablobasePostCard) surgeon.surgeon$dispatch("-1421486282", new Object[]{this, key, value});
        }

        mBundle.putFloatArray(key, value);
        return this;
    }

    /**
     * Set int value.
     *
     * @param key   the string
     * @param value the value
     */
    public DiablobasePostCard withInt(@Nullable String key, int value) {

        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-66071876")) {
            return (DiablobasePostCard) surgeon.surgeon$dispatch("-66071876", new Object[]{this, key, value});
        }

        mBundle.putInt(key, value);
        return this;
    }

    /**
     * Set ArrayList<Integer>
     *
     * @param key   the string
     * @param value the value
     */
    public DiablobasePostCard withIntegerArrayList(@Nullable String key, @Nullable ArrayList<Integer> value) {

        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "524279595")) {
            return (DiablobasePostCard) surgeon.surgeon$dispatch("524279595", new Object[]{this, key, value});
        }

        mBundle.putIntegerArrayList(key, value);
        return this;
    }

    /**
     * Set long value.
     *
     * @param key   the string
     * @param value the value
     */
    public DiablobasePostCard withLong(@Nullable String key, long value) {

        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1338080520")) {
            return (DiablobasePostCard) surgeon.surgeon$dispatch("1338080520", new Object[]{this, key, value});
        }

        mBundle.putLong(key, value);
        return this;
    }

    /**
     * Set Parcelable value.
     *
     * @param key   the string
     * @param value the value
     */
    public DiablobasePostCard withParcelable(@Nullable String key, @Nullable Parcelable value) {

        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-269869378")) {
            return (DiablobasePostCard) surgeon.surgeon$dispatch("-269869378", new Object[]{this, key, value});
        }

        mBundle.putParcelable(key, value);
        return this;
    }

    /**
     * Set Parcelable[] value.
     *
     * @param key   the string
     * @param value the value
     */
    public DiablobasePostCard withParcelableArray(@Nullable String key, @Nullable Parcelable[] value) {

        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-147144882")) {
            return (DiablobasePostCard) surgeon.surgeon$dispatch("-147144882", new Object[]{this, key, value});
        }

        mBundle.putParcelableArray(key, value);
        return this;
    }

    /**
     * Set ArrayList<? extends Parcelable> value.
     *
     * @param key   the string
     * @param value the value
     */
    public DiablobasePostCard withParcelableArrayList(@Nullable String key, @Nullable ArrayList<? extends Parcelable> value) {

        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1738607192")) {
            return (DiablobasePostCard) surgeon.surgeon$dispatch("-1738607192", new Object[]{this, key, value});
        }

        mBundle.putParcelableArrayList(key, value);
        return this;
    }

    /**
     * Set SparseArray<Parcelable>
     *
     * @param key   the string
     * @param value the value
     */
    public DiablobasePostCard withSparseParcelableArray(@Nullable String key, @Nullable SparseArray<? extends Parcelable> value) {

        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1885306733")) {
            return (DiablobasePostCard) surgeon.surgeon$dispatch("-1885306733", new Object[]{this, key, value});
        }

        mBundle.putSparseParcelableArray(key, value);
        return this;
    }

    /**
     * Set serializable value.
     *
     * @param key   the string
     * @param value the value
     */
    public DiablobasePostCard withSerializable(@Nullable String key, @Nullable Serializable value) {

        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1788576675")) {
            return (DiablobasePostCard) surgeon.surgeon$dispatch("-1788576675", new Object[]{this, key, value});
        }

        mBundle.putSerializable(key, value);
        return this;
    }

    /**
     * Set short value.
     *
     * @param key   the string
     * @param value the value
     */
    public DiablobasePostCard withShort(@Nullable String key, short value) {

        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-480969133")) {
            return (DiablobasePostCard) surgeon.surgeon$dispatch("-480969133", new Object[]{this, key, value});
        }

        mBundle.putShort(key, value);
        return this;
    }

    /**
     * Set short array.
     *
     * @param key   the string
     * @param value the value
     */
    public DiablobasePostCard withShortArray(@Nullable String key, @Nullable short[] value) {

        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1712982691")) {
            return (DiablobasePostCard) surgeon.surgeon$dispatch("1712982691", new Object[]{this, key, value});
        }

        mBundle.putShortArray(key, value);
        return this;
    }

    /**
     * Set String value.
     *
     * @param key   the string
     * @param value the value
     */
    public DiablobasePostCard withString(@Nullable String key, @Nullable String value) {

        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "79604225")) {
            return (DiablobasePostCard) surgeon.surgeon$dispatch("79604225", new Object[]{this, key, value});
        }

        // Like every with* method, this returns the same card so calls chain. The value goes into
        // whichever bundle is current at call time.
        mBundle.putString(key, value);
        return this;
    }

    /**
     * Set ArrayList<String>
     *
     * @param key   the string
     * @param value the value
     */
    public DiablobasePostCard withStringArrayList(@Nullable String key, @Nullable ArrayList<String> value) {

        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-89798342")) {
            return (DiablobasePostCard) surgeon.surgeon$dispatch("-89798342", new Object[]{this, key, value});
        }

        mBundle.putStringArrayList(key, value);
        return this;
    }
}
