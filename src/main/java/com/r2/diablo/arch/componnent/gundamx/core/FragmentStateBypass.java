/*
 * Runs FragmentManager actions even after the manager's state has been saved, by briefly changing
 * private flags through reflection. Both public actions go through runWithStateSavedBypassed,
 * which reads the flag values, clears them, runs the action and writes the old values back. When
 * state is not saved, the action simply runs.
 */
package com.r2.diablo.arch.componnent.gundamx.core;

import android.util.Log;

import androidx.fragment.app.FragmentManager;

import java.lang.reflect.Field;

import util.FragmentFactory;

public class FragmentStateBypass {

    // Temporarily clears mStateSaved / mStopped via reflection so the action can run after state was saved
    private static void runWithStateSavedBypassed(final FragmentManager fm, Runnable runnable) {
        if (isStateSaved(fm)) {
            try {
                final Field mStateSavedField = FragmentFactory.findField(fm, "mStateSaved");
                final Field mStoppedField = FragmentFactory.findField(fm, "mStopped");

                // Original values are read first so they can be written back once the action has
                // run.
                Object mStateSavedValue = mStateSavedField.get(fm);
                Object mStoppedValue = mStoppedField.get(fm);

                mStateSavedField.set(fm, false);
                mStoppedField.set(fm, false);
                Log.d("FragmentationMagician", "mStateSaved = " + fm.isStateSaved());
                runnable.run();

                mStateSavedField.set(fm, mStateSavedValue);
                mStoppedField.set(fm, mStoppedValue);
            } catch (NoSuchFieldException e) {
                // If a field is missing or inaccessible before the run, the action is skipped and
                // only logged.
                e.printStackTrace();
                Log.d("FragmentationMagician", "hookStateSaved fail, NoSuchFieldException = " + e);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                Log.d("FragmentationMagician", "hookStateSaved fail, IllegalAccessException = " + e);
            }

            // Logged whenever state was saved, whether or not the reflective path succeeded.
            GundamxLogger.error("FragmentationMagician", "execute hookStateSaved");
        } else {
            runnable.run();
        }
    }

    public static void executePendingNow(final FragmentManager fm) {
        runWithStateSavedBypassed(fm, new Runnable() {
            @Override
            public void run() {
                fm.executePendingTransactions();
            }
        });
    }

    public static boolean isStateSaved(final FragmentManager fm) {
        return fm.isStateSaved();
    }

    public static void popBackStackNow(final FragmentManager fm) {
        runWithStateSavedBypassed(fm, new Runnable() {
            @Override
            public void run() {
                // popBackStack only schedules the pop, so the flags are cleared just while it is
                // queued, not while it later runs.
                fm.popBackStack();
            }
        });
    }
}
