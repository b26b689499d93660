/*
 * Turns Android MotionEvents into multi-touch packets for the native side. onTouchEvent maps each
 * pointer to normalized coordinates with convertPoint and fills the reusable currentTouch record
 * with the action, pointer count and active pointer index. It then sends the record through
 * JniBridge.rcInputMultiTouch, and touch-down events also open a CloudGameTimer event whose id
 * travels with the packet. A cancel instead releases every finger seen so far. The view's screen
 * offset is read once and cached for later events.
 */
package com.renlaro.sdk;

import android.view.MotionEvent;
import android.view.View;

import mq.Logger3;

final class MultiTouchHandler {
    private MultiTouchData currentTouch = new MultiTouchData();
    private MultiTouchData touchEndData = new MultiTouchData();

    /**
     * Largest pointer count seen on a down event; releaseAllFingers uses it to know how many
     * fingers to lift.
     */
    private int fingerCount = 0;
    private int[] screenOffset;
    /**
     * Optional mapping from screen pixels to the stream area. As convertPoint uses it, [0] and [1]
     * are the width and height divisors and [2] and [3] the x and y offsets.
     */
    private int[] viewScale;
    private int[] normalizedPoint; // 归一化后的点

    /**
     * Sends one up packet per tracked finger, shrinking the count each time. With fingerCount 3
     * the packets carry counts 3, 2 and 1, each marking point 0 as lifted with all coordinates
     * zeroed.
     */
    private void releaseAllFingers(int touchFlag, long nanoTime) {
        Logger3.info("ININDER start onMultiTouch clear finger data:%d", fingerCount);
        if (fingerCount > 0) {
            int tempCount = fingerCount;
            for (int i = 0; i < fingerCount; i++) {
                touchEndData.setMultiTouchEventData(touchFlag, MultiTouchData.TOUCH_UP, tempCount, 0);
                touchEndData.setMultiTouchOnePoint(0, MultiTouchData.TOUCH_UP);
                for (int j = 0; j < tempCount; j++)
                    touchEndData.setMultiTouchOnePoint(j, 0, 0);
                JniBridge.rcInputMultiTouch(nanoTime, touchEndData, 0);
                tempCount--;
            }
        }
        Logger3.info("ININDER end onMultiTouch clear finger data:%d", fingerCount);
    }

    public int toScreenX(View v, float x) {
        if (screenOffset == null) {
            screenOffset = new int[2];
            v.getLocationOnScreen(screenOffset);
        }
        return (int) (x + screenOffset[0]);
    }

    /**
     * Writes to normalizedPoint, scaled so that a ratio of 0 to 1 inside the mapped area becomes 0
     * to 10000. Example: a view at screen x 100, an event x of 440 and viewScale {1080, 1920, 0,
     * 0} give (540 - 0) / 1080 = 0.5, stored as 5000.
     */
    public void convertPoint(View view, MotionEvent event, int index) {
        if (normalizedPoint == null) {
            normalizedPoint = new int[2];
        }
        // Both x and y are shifted by the view's screen position.
        float x = toScreenX(view, event.getX(index));
        // toScreenX fills screenOffset, so that call must come first.
        float y = event.getY(index) + screenOffset[1];
        if (this.viewScale != null) {
            x = (x - viewScale[2]) / viewScale[0];
            y = (y - viewScale[3]) / viewScale[1];
        }
        x *= 10000;
        y *= 10000;
        normalizedPoint[0] = (int) x;
        normalizedPoint[1] = (int) y;
    }

    public int onTouchEvent(int[] viewScale, long nanoTime, View view, MotionEvent event) {
        int actionPort = 0;
        int touchId = -1;
        int pointerCount = event.getPointerCount();
        this.viewScale = viewScale;

        int action = event.getAction();
        int normalizedAction = action & MotionEvent.ACTION_MASK;
        // Folds pointer actions into the basic ones: ACTION_POINTER_DOWN (5) becomes 0, which is
        // ACTION_DOWN, and ACTION_POINTER_UP (6) becomes 1, which is ACTION_UP, so each pair
        // shares a case below.
        normalizedAction = normalizedAction % 5;

        // This compares the full action value; a cancel lifts all known fingers and sends nothing
        // else.
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
                releaseAllFingers(0, nanoTime);
                return 0;
        }

        int nativeCallFlag = 0; // 0 不需要本地调用, 1本地调用
        switch (normalizedAction) {
            case MotionEvent.ACTION_DOWN: // 点击开始
            case MotionEvent.ACTION_POINTER_DOWN:
                if (fingerCount <= pointerCount) {
                    fingerCount = pointerCount;
                }
                nativeCallFlag = 1;
                Logger3.info("onMultiTouch touch down, count :%d", pointerCount);
                if (pointerCount > 1) {
                    // With several pointers, the index of the pointer that went down comes from
                    // the action bits; with one pointer it stays 0.
                    actionPort = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >>> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    Logger3.info("onMultiTouch down , portindex:%d", actionPort);
                }
                // 1: touch down
                currentTouch.setMultiTouchEventData(0, 1, pointerCount, actionPort);
                currentTouch.setMultiTouchOnePoint(actionPort, 1);

                for (int i = 0; i < pointerCount; i++) {
                    this.convertPoint(view, event, i);
                    float x = normalizedPoint[0];
                    float y = normalizedPoint[1];

                    Logger3.info("onMultiTouch down index :%d, x:%d, y:%d", i, (int) x, (int) y);
                    currentTouch.setMultiTouchOnePoint(i, (int) x, (int) y);
                }
                // Only down events get a timing id; move and up packets carry -1.
                touchId = CloudGameTimer.startCloudEvent(0, System.nanoTime() / 1000 / 1000);
                break;

            case MotionEvent.ACTION_MOVE:  // 点击移动
                nativeCallFlag = 1;
                Logger3.info("onMultiTouch touch move, count :%d", pointerCount);
                currentTouch.setMultiTouchEventData(0, MultiTouchData.TOUCH_MOVE, pointerCount, 0);
                for (int i = 0; i < pointerCount; i++) {
                    this.convertPoint(view, event, i);
                    float x = normalizedPoint[0];
                    float y = normalizedPoint[1];
                    currentTouch.setMultiTouchOnePoint(i, (int) x, (int) y);
                    Logger3.info("onMultiTouch move index :%d, x:%d, y:%d", i, (int) x, (int) y);
                }
                break;

            case MotionEvent.ACTION_UP: // 点击结束
            case MotionEvent.ACTION_POINTER_UP:
                Logger3.info("onMultiTouch touch up, count :%d", pointerCount);
                nativeCallFlag = 1;
                if (pointerCount > 1) {
                    actionPort = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >>> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    Logger3.info("onMultiTouch up , portindex:%d", actionPort);
                }
                currentTouch.setMultiTouchEventData(0, MultiTouchData.TOUCH_UP, pointerCount, actionPort);
                currentTouch.setMultiTouchOnePoint(actionPort, MultiTouchData.TOUCH_UP);

                for (int i = 0; i < pointerCount; i++) {
                    this.convertPoint(view, event, i);
                    float x = normalizedPoint[0];
                    float y = normalizedPoint[1];
                    Logger3.info("onMultiTouch up index :%d, x:%d, y:%d", i, (int) x, (int) y);
                    currentTouch.setMultiTouchOnePoint(i, (int) x, (int) y);
                }
                break;
        }
        if (1 == nativeCallFlag) {
            JniBridge.rcInputMultiTouch(nanoTime, currentTouch, touchId);
        }

        return 0;
    }
}
