/*
 * Builds an Android Bundle through chained calls: each put method writes one key/value into a
 * single wrapped Bundle and returns the same builder, and create hands that Bundle back. Every
 * method other than the constructors first reads the static ISurgeon hook. When
 * InstrumentAPI.support accepts the method's id string, it forwards the receiver and arguments,
 * packed in an Object[], to surgeon$dispatch and returns that cast result instead of running the
 * body. The wrapped Bundle is the only per-instance state, so all calls on one builder write into
 * and read from the same object, whether it was created here or passed in.
 */
package com.r2.diablo.arch.component.navigation;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.os.PersistableBundle;
import android.util.Size;
import android.util.SizeF;
import android.util.SparseArray;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No method here synchronizes, so concurrent puts on one builder reach the Bundle's map unguarded.
 */
public class BundleBuilder {
    // Hot-patch hook; each method dispatches to it when a patch is installed
    private static transient ISurgeon $surgeonFlag;

    /**
     * The target of every put and of getString; set once in a constructor and never reassigned, so
     * repeated create calls return the same object.
     */
    private Bundle bundle;

    /**
     * Starts from a fresh, empty Bundle, so the put methods can be called straight away.
     */
    public BundleBuilder() {
        bundle = new Bundle();
    }

    /**
     * Wraps the caller's Bundle instead of creating one, so each put lands in that object and the
     * caller sees the writes. With a null argument, each put throws NullPointerException when it
     * calls into the field, create returns null, and getString returns its default.
     */
    public BundleBuilder(Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * Returns the wrapped Bundle itself, not a snapshot: puts made on the builder after create
     * still show up in the returned object. It returns the Bundle rather than the builder, so it
     * ends a chain.
     */
    public Bundle create() {
        // The hook is read into a local once, here and in every method below, so the support check
        // and the dispatch use the same hook even if the static field changes between them.
        ISurgeon surgeon = $surgeonFlag;
        // When the hook accepts this id, the body below is skipped and the dispatched result, cast
        // to the return type, is returned instead.
        if (InstrumentAPI.support(surgeon, "-1457292280")) {
            return (Bundle) surgeon.surgeon$dispatch("-1457292280", new Object[]{this});
        }
        return this.bundle;
    }

    /**
     * Like every put below, this passes the value to Bundle's own putter under the given key,
     * replacing any earlier value under that key whatever its type. It returns this so calls
     * chain, e.g. new BundleBuilder().putInt("a", 1).putString("b", "x").create().
     */
    public BundleBuilder putBinder(String key, IBinder value) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2038783505")) {
            return (BundleBuilder) surgeon.surgeon$dispatch("-2038783505", new Object[]{this, key, value});
        }
        this.bundle.putBinder(key, value);
        return this;
    }

    /**
     * Primitive arguments such as this boolean are autoboxed into the Object[] on the dispatch
     * path, and the handler's result must be a BundleBuilder for the cast to succeed.
     */
    public BundleBuilder putBoolean(String key, boolean value) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "410049296")) {
            return (BundleBuilder) surgeon.surgeon$dispatch("410049296", new Object[]{this, key, value});
        }
        this.bundle.putBoolean(key, value);
        return this;
    }

    public BundleBuilder putBooleanArray(String key, boolean[] value) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1720983904")) {
            return (BundleBuilder) surgeon.surgeon$dispatch("-1720983904", new Object[]{this, key, value});
        }
        this.bundle.putBooleanArray(key, value);
        return this;
    }

    /**
     * A nested Bundle stored here is read back with BundleUtil.getBundle, which returns null
     * rather than throwing if the read fails.
     */
    public BundleBuilder putBundle(String key, Bundle value) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "50325086")) {
            return (BundleBuilder) surgeon.surgeon$dispatch("50325086", new Object[]{this, key, value});
        }
        this.bundle.putBundle(key, value);
        return this;
    }

    /**
     * Byte is a Number, so BundleUtil.getInt reads this key too: putByte("b", (byte) -1) then
     * getInt gives -1.
     */
    public BundleBuilder putByte(String key, byte value) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-94525556")) {
            return (BundleBuilder) surgeon.surgeon$dispatch("-94525556", new Object[]{this, key, value});
        }
        this.bundle.putByte(key, value);
        return this;
    }

    public BundleBuilder putByteArray(String key, byte[] value) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1062736868")) {
            return (BundleBuilder) surgeon.surgeon$dispatch("-1062736868", new Object[]{this, key, value});
        }
        this.bundle.putByteArray(key, value);
        return this;
    }

    /**
     * Character is not a Number, so BundleUtil.getInt on this key returns its default, while
     * BundleUtil.getString gives the one-character text.
     */
    public BundleBuilder putChar(String key, char value) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1282314789")) {
            return (BundleBuilder) surgeon.surgeon$dispatch("-1282314789", new Object[]{this, key, value});
        }
        this.bundle.putChar(key, value);
        return this;
    }

    public BundleBuilder putCharArray(String key, char[] value) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "511705067")) {
            return (BundleBuilder) surgeon.surgeon$dispatch("511705067", new Object[]{this, key, value});
        }
        this.bundle.putCharArray(key, value);
        return this;
    }

    /**
     * A non-String CharSequence stored here makes this class's getString return its default, since
     * Bundle.getString yields null for it, whereas BundleUtil.getString returns the value's
     * toString.
     */
    public BundleBuilder putCharSequence(String key, CharSequence value) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2003514433")) {
            return (BundleBuilder) surgeon.surgeon$dispatch("-2003514433", new Object[]{this, key, value});
        }
        this.bundle.putCharSequence(key, value);
        return this;
    }

    public BundleBuilder putCharSequenceArray(String key, CharSequence[] value) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1077654417")) {
            return (BundleBuilder) surgeon.surgeon$dispatch("-1077654417", new Object[]{this, key, value});
        }
        this.bundle.putCharSequenceArray(key, value);
        return this;
    }

    public BundleBuilder putCharSequenceArrayList(String key, ArrayList<CharSequence> value) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "610488414")) {
            return (BundleBuilder) surgeon.surgeon$dispatch("610488414", new Object[]{this, key, value});
        }
        this.bundle.putCharSequenceArrayList(key, value);
        return this;
    }

    /**
     * BundleUtil.getFloat on this key narrows the double through floatValue, and getInt truncates
     * it, e.g. 3.9 gives 3.
     */
    public BundleBuilder putDouble(String key, double value) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "936009815")) {
            return (BundleBuilder) surgeon.surgeon$dispatch("936009815", new Object[]{this, key, value});
        }
        this.bundle.putDouble(key, value);
        return this;
    }

    public BundleBuilder putDoubleArray(String key, double[] value) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "239381031")) {
            return (BundleBuilder) surgeon.surgeon$dispatch("239381031", new Object[]{this, key, value});
        }
        this.bundle.putDoubleArray(key, value);
        return this;
    }

    /**
     * BundleUtil.getInt and getLong truncate a stored float, so putFloat("f", 2.7f) reads back as
     * 2.
     */
    public BundleBuilder putFloat(String key, float value) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "143628464")) {
            return (BundleBuilder) surgeon.surgeon$dispatch("143628464", new Object[]{this, key, value});
        }
        this.bundle.putFloat(key, value);
        return this;
    }

    public BundleBuilder putFloatArray(String key, float[] value) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1672248000")) {
            return (BundleBuilder) surgeon.surgeon$dispatch("-1672248000", new Object[]{this, key, value});
        }
        this.bundle.putFloatArray(key, value);
        return this;
    }

    /**
     * Read back with BundleUtil.getInt; a String such as "42" stored with putString under the same
     * key would also read back as 42 there.
     */
    public BundleBuilder putInt(String key, int value) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1909541306")) {
            return (BundleBuilder) surgeon.surgeon$dispatch("-1909541306", new Object[]{this, key, value});
        }
        this.bundle.putInt(key, value);
        return this;
    }

    public BundleBuilder putIntArray(String key, int[] value) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-664983402")) {
            return (BundleBuilder) surgeon.surgeon$dispatch("-664983402", new Object[]{this, key, value});
        }
        this.bundle.putIntArray(key, value);
        return this;
    }

    public BundleBuilder putIntegerArrayList(String key, ArrayList<Integer> value) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1251898005")) {
            return (BundleBuilder) surgeon.surgeon$dispatch("-1251898005", new Object[]{this, key, value});
        }
        this.bundle.putIntegerArrayList(key, value);
        return this;
    }

    /**
     * BundleUtil.getInt on this key keeps only the low 32 bits, so use BundleUtil.getLong to read
     * it back unchanged.
     */
    public BundleBuilder putLong(String key, long value) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-159635704")) {
            return (BundleBuilder) surgeon.surgeon$dispatch("-159635704", new Object[]{this, key, value});
        }
        this.bundle.putLong(key, value);
        return this;
    }

    public BundleBuilder putLongArray(String key, long[] value) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "357827736")) {
            return (BundleBuilder) surgeon.surgeon$dispatch("357827736", new Object[]{this, key, value});
        }
        this.bundle.putLongArray(key, value);
        return this;
    }

    /**
     * Read back with BundleUtil.getParcelable, which returns null instead of throwing if reading
     * fails.
     */
    public BundleBuilder putParcelable(String key, Parcelable value) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "786919102")) {
            return (BundleBuilder) surgeon.surgeon$dispatch("786919102", new Object[]{this, key, value});
        }
        this.bundle.putParcelable(key, value);
        return this;
    }

    public BundleBuilder putParcelableArray(String key, Parcelable[] value) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "198414")) {
            return (BundleBuilder) surgeon.surgeon$dispatch("198414", new Object[]{this, key, value});
        }
        this.bundle.putParcelableArray(key, value);
        return this;
    }

    /**
     * BundleUtil.getParcelableList reads lists stored here, returning null for a missing key or a
     * failed read.
     */
    public BundleBuilder putParcelableArrayList(String key, ArrayList<? extends Parcelable> value) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2079275954")) {
            return (BundleBuilder) surgeon.surgeon$dispatch("2079275954", new Object[]{this, key, value});
        }
        this.bundle.putParcelableArrayList(key, value);
        return this;
    }

    /**
     * Read back with BundleUtil.getSerializable, whose cast to the requested type is unchecked.
     */
    public BundleBuilder putSerializable(String key, Serializable value) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "26777575")) {
            return (BundleBuilder) surgeon.surgeon$dispatch("26777575", new Object[]{this, key, value});
        }
        this.bundle.putSerializable(key, value);
        return this;
    }

    public BundleBuilder putShort(String key, short value) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2004467747")) {
            return (BundleBuilder) surgeon.surgeon$dispatch("-2004467747", new Object[]{this, key, value});
        }
        this.bundle.putShort(key, value);
        return this;
    }

    public BundleBuilder putShortArray(String key, short[] value) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-752610195")) {
            return (BundleBuilder) surgeon.surgeon$dispatch("-752610195", new Object[]{this, key, value});
        }
        this.bundle.putShortArray(key, value);
        return this;
    }

    public BundleBuilder putSize(String key, Size value) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "668160092")) {
            return (BundleBuilder) surgeon.surgeon$dispatch("668160092", new Object[]{this, key, value});
        }
        this.bundle.putSize(key, value);
        return this;
    }

    public BundleBuilder putSizeF(String key, SizeF value) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1841215432")) {
            return (BundleBuilder) surgeon.surgeon$dispatch("-1841215432", new Object[]{this, key, value});
        }
        this.bundle.putSizeF(key, value);
        return this;
    }

    public BundleBuilder putSparseParcelableArray(String key, SparseArray<? extends Parcelable> value) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1565211411")) {
            return (BundleBuilder) surgeon.surgeon$dispatch("1565211411", new Object[]{this, key, value});
        }
        this.bundle.putSparseParcelableArray(key, value);
        return this;
    }

    public BundleBuilder putString(String key, String value) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1317740853")) {
            return (BundleBuilder) surgeon.surgeon$dispatch("-1317740853", new Object[]{this, key, value});
        }
        this.bundle.putString(key, value);
        return this;
    }

    /**
     * BundleUtil.getString on an array value gives the array's Object.toString identity text, not
     * its elements.
     */
    public BundleBuilder putStringArray(String key, String[] value) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1350278907")) {
            return (BundleBuilder) surgeon.surgeon$dispatch("1350278907", new Object[]{this, key, value});
        }
        this.bundle.putStringArray(key, value);
        return this;
    }

    /**
     * BundleUtil.getString on this key gives the list's toString, e.g. "[a, b]", not a single
     * element.
     */
    public BundleBuilder putStringArrayList(String key, ArrayList<String> value) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "280073028")) {
            return (BundleBuilder) surgeon.surgeon$dispatch("280073028", new Object[]{this, key, value});
        }
        this.bundle.putStringArrayList(key, value);
        return this;
    }
    /**
     * Falls back to defaultValue when the field is null, the key is absent, the stored value is
     * null, or the value is not a String, since Bundle.getString returns null on a type mismatch.
     * Example: after putInt("n", 5), getString("n", "d") gives "d", whereas BundleUtil.getString
     * would give "5".
     */
    public String getString(String key, String defaultValue) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "94450185")) {
            return (String) surgeon.surgeon$dispatch("94450185", new Object[]{this, key, defaultValue});
        }
        if (bundle == null) { return defaultValue; }
        String value = bundle.getString(key);
        return value != null ? value : defaultValue;
    }

    /**
     * Copies every mapping of the given Bundle into the wrapped one, and keys present in both take
     * the argument's value. The parameter shadows the field, which is why the body must say
     * this.bundle.
     */
    public BundleBuilder putAll(Bundle bundle) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2056209133")) {
            return (BundleBuilder) surgeon.surgeon$dispatch("-2056209133", new Object[]{this, bundle});
        }
        this.bundle.putAll(bundle);
        return this;
    }

    /**
     * The same merge for a PersistableBundle, whose values are limited to the persistable types,
     * through Bundle's putAll overload for it; the parameter again shadows the field.
     */
    public BundleBuilder putAll(PersistableBundle bundle) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1436724539")) {
            return (BundleBuilder) surgeon.surgeon$dispatch("-1436724539", new Object[]{this, bundle});
        }
        this.bundle.putAll(bundle);
        return this;
    }

}
