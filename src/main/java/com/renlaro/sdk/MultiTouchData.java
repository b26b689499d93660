package com.renlaro.sdk;

/**
 * One multi-touch input for the stream: the event's flag, action (1 down, {@link #TOUCH_UP},
 * {@link #TOUCH_MOVE}), pointer count and acting pointer, and per pointer its state and position.
 */
public class MultiTouchData {
    public static final int TOUCH_UP = 2;
    public static final int TOUCH_MOVE = 3;
    public static final int MAX_POINTS = 10;

    public int flag;
    public int action;
    public int count;
    public int actionIndex;
    public final int[] states = new int[MAX_POINTS];
    public final int[] xs = new int[MAX_POINTS];
    public final int[] ys = new int[MAX_POINTS];

    public void setMultiTouchEventData(int flag, int action, int count, int actionIndex) {
        this.flag = flag;
        this.action = action;
        this.count = count;
        this.actionIndex = actionIndex;
    }

    /** The state of pointer index (1 down, TOUCH_UP). */
    public void setMultiTouchOnePoint(int index, int state) {
        if (index >= 0 && index < MAX_POINTS) {
            states[index] = state;
        }
    }

    /** The position of pointer index in stream coordinates. */
    public void setMultiTouchOnePoint(int index, int x, int y) {
        if (index >= 0 && index < MAX_POINTS) {
            xs[index] = x;
            ys[index] = y;
        }
    }
}
