/*
 * Counts down whole seconds on the given Handler's thread. start and resume post a tick one second
 * later, and each tick reposts itself until the count reaches zero. pause and cancel remove the
 * pending tick, and the paused flag and remaining count decide which calls take effect.
 */
package com.renlaro.sdk.adapter.biz;

import android.os.Handler;

import iq.Logger3;

import java.util.concurrent.atomic.AtomicInteger;

public class CountDownTimer2 {
    private final Handler handler;
    private final CountDownListener listener;
    private AtomicInteger remainingSeconds;
    private boolean paused;

    /**
     * With a duration of 3 the ticks give onTick(2) at 1 s, onTick(1) at 2 s, then completion at 3
     * s with no further post.
     */
    private final Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            remainingSeconds.decrementAndGet();
            if (remainingSeconds.get() <= 0) {
                Logger3.debug("TTGCloudGame### - %s", "countdown timer complete");
                listener.onCountDownComplete();
            } else {
                Logger3.debug("TTGCloudGame### - %s", "countdown timer tick = " + remainingSeconds);
                listener.onTick(remainingSeconds.get());
                handler.postDelayed(this, 1000);
            }
        }
    };

    public CountDownTimer2(Handler handler, int durationSeconds, CountDownListener listener) {
        // The duration must be positive, and both the handler and the listener are required.
        if (handler == null || listener == null || durationSeconds <= 0) {
            throw new IllegalArgumentException("invalid params");
        }
        this.handler = handler;
        this.listener = listener;
        this.remainingSeconds = new AtomicInteger(durationSeconds);
    }

    public void cancel() {
        handler.removeCallbacks(tickTask);
        // Setting the count to zero makes later start and resume calls refuse to run.
        remainingSeconds.set(0);
        Logger3.debug("TTGCloudGame### - %s", "countdown timer cancel");
    }

    public void pause() {
        // Only pauses while seconds remain and the timer is not already paused.
        if (remainingSeconds.get() > 0 && !paused) {
            paused = true;
            handler.removeCallbacks(tickTask);
            Logger3.debug("TTGCloudGame### - %s", "countdown timer pause");
        } else {
            Logger3.debug("TTGCloudGame### - %s", "countdown timer can not pause for already zero or not working");
        }
    }

    public void resume() {
        if (remainingSeconds.get() > 0 && paused) {
            paused = false;
            // A full second is waited after resuming, so any part of a second that passed before
            // the pause is lost.
            handler.postDelayed(tickTask, 1000);
            Logger3.debug("TTGCloudGame### - %s", "countdown timer resume tick = " + remainingSeconds);
        } else {
            Logger3.debug("TTGCloudGame### - %s", "countdown timer can not resume for already zero or not paused");
        }
    }

    public void start() {
        if (remainingSeconds.get() > 0) {
            handler.postDelayed(tickTask, 1000);
            Logger3.debug("TTGCloudGame### - %s", "countdown timer start tick = " + remainingSeconds);
        } else {
            Logger3.debug("TTGCloudGame### - %s", "countdown timer can not start for already zero");
        }
    }

    public interface CountDownListener {
        /**
         * Receives the remaining whole seconds from tickTask.
         */
        void onTick(int millisUntilFinished);

        void onCountDownComplete();
    }
}
