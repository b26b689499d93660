/*
 * A debug aid that places a draggable red "stack" label over an activity. A tap shows, and also
 * logs, a text tree of the framework's task stacks, their activities and their fragments.
 * buildStackDump walks each task stack, starting with the top element. appendFragments then
 * recurses into child fragment managers, adding one indent per level. "[*]" marks the path from
 * the current activity's task down through its top activity, top fragment and each top child;
 * "(h)" marks hidden fragments. addStackButton expects a FragmentActivity whose content view is a
 * FrameLayout.
 */
package com.r2.diablo.arch.componnent.gundamx.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.List;
import java.util.Stack;

public class DebugStackTool {

    /**
     * One indent, four spaces, per nesting level of the printed tree.
     */
    private String indent = "    ";

    /**
     * childFragmentLevel is the number of indents written before each line; each recursion adds
     * one.
     */
    private void appendFragments(StringBuilder sb, Fragment parent, boolean parentIsTopFragment, int childFragmentLevel) {
        FragmentManager cfm = parent.getChildFragmentManager();

        if (cfm != null) {
            List<Fragment> fragmentList = cfm.getFragments();

            if (fragmentList != null && fragmentList.size() > 0) {
                // Walks from the last fragment to the first, so the most recently added fragment
                // is printed first.
                for (int i = fragmentList.size() - 1; i >= 0; i--) {
                    Fragment fragment = fragmentList.get(i);

                    if (fragment != null) {
                        for (int j = 0; j < childFragmentLevel; j++) {
                            sb.append(indent);
                        }

                        // Only the last child of a starred parent gets a star, and it passes the
                        // star down. Example: starred A has children B then C. C prints "[*]" and
                        // its own last child can be starred; B prints "[ ]", and so does every
                        // descendant of B.
                        if (parentIsTopFragment && i == fragmentList.size() - 1) {
                            sb.append("[*] Fragment:" + fragment.getClass().getSimpleName() + (fragment.isHidden
                                    () ? "(h)" : ""));
                            sb.append('\n');

                            appendFragments(sb, fragment, true, childFragmentLevel + 1);

                        } else {
                            sb.append("[ ] Fragment:" + fragment.getClass().getSimpleName() + (fragment.isHidden
                                    () ? "(h)" : ""));
                            sb.append('\n');

                            appendFragments(sb, fragment, false, childFragmentLevel + 1);

                        }
                    }
                }
            }
        }
    }

    private String buildStackDump() {
        // Keyed by task id, with one activity stack per task.
        SparseArray<Stack<Activity>> allActivityStack = GundamxFramework.getInstance().getEnvironment()
                .getActivityStack();

        Activity topActivity = GundamxFramework.getInstance().getEnvironment().getCurrentActivity();

        StringBuilder sb = new StringBuilder();

        // If either the stacks or the current activity is missing, the dump is just "No
        // TaskRecord.".
        if (allActivityStack != null && topActivity != null) {
            for (int i = 0; i < allActivityStack.size(); i++) {
                int stackKey = allActivityStack.keyAt(i);

                Stack<Activity> activityStack = allActivityStack.get(stackKey);

                boolean isTopStack = false;

                // The task whose id matches the current activity's task is the top task, and only
                // its lines can carry a star.
                if (stackKey == topActivity.getTaskId()) {
                    isTopStack = true;
                    sb.append("[*] Task Id:" + stackKey);
                    sb.append('\n');
                } else {
                    sb.append("[ ] Task Id:" + stackKey);
                    sb.append('\n');
                }

                if (activityStack != null && activityStack.size() > 0) {
                    // The top of a Stack is its last element, so it is printed first.
                    for (int j = activityStack.size() - 1; j >= 0; j--) {
                        Activity activity = activityStack.get(j);

                        String simpleName = activity.getClass().getSimpleName();

                        if (isTopStack && j == activityStack.size() - 1) {
                            sb.append(indent + "[*] Activity:" + simpleName);
                            sb.append('\n');
                        } else {
                            sb.append(indent + "[ ] Activity:" + simpleName);
                            sb.append('\n');
                        }

                        if (activity instanceof FragmentActivity) {
                            FragmentActivity fragmentActivity = (FragmentActivity) activity;

                            FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();

                            List<Fragment> fragmentList = fragmentManager.getFragments();

                            if (fragmentList != null && fragmentList.size() > 0) {
                                for (int k = fragmentList.size() - 1; k >= 0; k--) {
                                    Fragment fragment = fragmentList.get(k);

                                    if (fragment != null) {
                                        // A star needs all three at once: top task, top activity
                                        // and last fragment of that activity.
                                        if (isTopStack && j == activityStack.size() - 1 && k == fragmentList.size
                                                () - 1) {
                                            sb.append(indent + indent + "[*] Fragment:" + fragment.getClass()
                                                    .getSimpleName() + (fragment.isHidden() ? "(h)" : ""));
                                            sb.append('\n');

                                            // Level 3 follows the tree depth: task lines take 0
                                            // indents, activities 1 and fragments 2, so their
                                            // children take 3.
                                            appendFragments(sb, fragment, true, 3);

                                        } else {
                                            sb.append(indent + indent + "[ ] Fragment:" + fragment.getClass()
                                                    .getSimpleName() + (fragment.isHidden() ? "(h)" : ""));
                                            sb.append('\n');

                                            appendFragments(sb, fragment, false, 3);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            sb.append("No TaskRecord.");
        }

        return sb.toString();
    }

    private void showStackDialog(final Activity activity) {
        final String stackDump = buildStackDump();

        TextView textView = new TextView(activity);
        // 16 dp on each side, converted for the screen density.
        textView.setPadding(dpToPx(activity, 16),
                dpToPx(activity, 16),
                dpToPx(activity, 16),
                dpToPx(activity, 16));
        textView.setText(stackDump);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);

        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setView(textView)
                .setNegativeButton("关闭", null)
                .create();

        alertDialog.show();

        // Logging the same text lets it be copied from logcat after the dialog closes.
        Log.d("BaseActivity", stackDump);
    }

    public void addStackButton(final Activity activity) {
        // The cast assumes the content view is a FrameLayout, which the button's
        // FrameLayout.LayoutParams also need.
        final FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id
                .content);

        final TextView stackButton = new TextView(activity);
        stackButton.setText("stack");
        stackButton.setGravity(Gravity.CENTER);
        stackButton.setBackgroundColor(0xFFFF0000);
        stackButton.setPadding(20, 30, 20, 30);

        final FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are raw pixels, not dp, so the starting spot differs between screens.
        buttonParams.topMargin = 1500;
        buttonParams.leftMargin = 0;

        stackButton.setLayoutParams(buttonParams);
        stackButton.setClickable(true);

        stackButton.setOnTouchListener(new View.OnTouchListener() {
            // These fields live on the listener instance, so values from ACTION_DOWN stay
            // available for the MOVE and UP events of the same gesture.
            int downX;
            int downY;

            int startLeftMargin;
            int startTopMargin;

            boolean dragging;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        dragging = false;

                        downX = (int) event.getRawX();
                        downY = (int) event.getRawY();

                        startLeftMargin = buttonParams.leftMargin;
                        startTopMargin = buttonParams.topMargin;
                    }
                    break;
                    case MotionEvent.ACTION_MOVE: {
                        int deltaX = (int) event.getRawX() - downX;
                        int deltaY = (int) event.getRawY() - downY;

                        // A 10 px slop separates a tap from a drag. A finger that moves 6 px right
                        // and 4 px down stays a tap, so lifting it opens the dialog. Once it moves
                        // 15 px, the button is shifted by the full 15 from its start margins, not
                        // by the 5 beyond the threshold.
                        if (Math.abs(deltaX) > 10 || Math.abs(deltaY) > 10) {
                            dragging = true;

                            buttonParams.leftMargin = startLeftMargin + deltaX;
                            buttonParams.topMargin = startTopMargin + deltaY;

                            stackButton.setLayoutParams(buttonParams);
                        }
                    }
                    break;
                    case MotionEvent.ACTION_CANCEL: {
                        // A cancelled gesture clears the drag flag and never opens the dialog.
                        dragging = false;
                    }
                    break;
                    case MotionEvent.ACTION_UP: {
                        if (dragging) {
                            dragging = false;
                        } else {
                            // Only a gesture that never passed the slop counts as a tap.
                            showStackDialog(activity);
                        }
                    }
                    break;

                }

                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs after this listener.
                return false;
            }
        });

        decorView.addView(stackButton);

        // The cast requires a FragmentActivity; the button has already been attached by this
        // point.
        final FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();

        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // move the button back on top of newly added fragments
                if (fragmentManager.getBackStackEntryCount() >= 1) {
                    // Removing and re-adding the button makes it the last child, so it is drawn
                    // above fragment views added since. Nothing moves when the back stack drops to
                    // zero.
                    ViewGroup parent = (ViewGroup) stackButton.getParent();

                    if (parent != null) {
                        parent.removeView(stackButton);
                        parent.addView(stackButton);
                    }
                }
            }
        });
    }

    private int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 16 dp at density
        // 1.3 is 20.8, plus 0.5 gives 21.3, so the result is 21 rather than 20.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
