/*
 * Chainable wrapper around one Bundle. Each put method stores a single typed value under its key
 * in the wrapped Bundle and returns this same builder, so calls can be chained. getBundle returns
 * that Bundle field itself, so puts made after the call still show up in it. Each method first
 * lets an installed ISurgeon answer through surgeon$dispatch when InstrumentAPI.support accepts
 * its key.
 */
package app.common;

import android.os.Bundle;
import android.os.Parcelable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.ArrayList;

public class BundleBuilder2 {
        private static transient ISurgeon $surgeonFlag;
        /**
         * Created once for each builder and never replaced, so every put writes into this one
         * instance.
         */
        private Bundle bundle = new Bundle();

        public Bundle getBundle() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-1971835360")) {
                // When dispatched, the field below is not read, and the returned object comes from
                // the surgeon.
                return (Bundle) surgeon.surgeon$dispatch("-1971835360", new Object[]{this});
            }
            return bundle;
        }

        /**
         * Example: new BundleBuilder2().putInt("a", 1).putString("b", "x").getBundle() yields one
         * Bundle that holds both entries. Putting the same key twice keeps the last value, as
         * Bundle does.
         */
        public BundleBuilder2 putBoolean(String key, boolean value) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1527202766")) {
                // The boolean and int arguments are boxed into the Object array for dispatch.
                return (BundleBuilder2) surgeon.surgeon$dispatch("1527202766", new Object[]{this, key, value});
            }
            bundle.putBoolean(key, value);
            return this;
        }

        public BundleBuilder2 putBundle(String key, Bundle value) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-311380208")) {
                return (BundleBuilder2) surgeon.surgeon$dispatch("-311380208", new Object[]{this, key, value});
            }
            bundle.putBundle(key, value);
            return this;
        }

        public BundleBuilder2 putInt(String key, int value) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1160016216")) {
                return (BundleBuilder2) surgeon.surgeon$dispatch("1160016216", new Object[]{this, key, value});
            }
            bundle.putInt(key, value);
            return this;
        }

        public BundleBuilder2 putParcelable(String key, Parcelable value) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1602564784")) {
                return (BundleBuilder2) surgeon.surgeon$dispatch("1602564784", new Object[]{this, key, value});
            }
            bundle.putParcelable(key, value);
            return this;
        }

        public BundleBuilder2 putString(String key, String value) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "425529971")) {
                return (BundleBuilder2) surgeon.surgeon$dispatch("425529971", new Object[]{this, key, value});
            }
            bundle.putString(key, value);
            return this;
        }

        public BundleBuilder2 putStringArrayList(String key, ArrayList<String> value) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "317256218")) {
                return (BundleBuilder2) surgeon.surgeon$dispatch("317256218", new Object[]{this, key, value});
            }
            bundle.putStringArrayList(key, value);
            return this;
        }
    }
