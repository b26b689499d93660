/*
 * Shows an optional title above a vertical list of text rows, one per string, and reports which
 * row was tapped. The strings come from a list or a string-array resource given to a constructor.
 * onCreateView inflates the layout, hides the title when it is empty and calls createItems, which
 * builds each row through createItemView and makes it 48 dp tall. Every row shares
 * mOnClickListener, which reads the row index from the view's tag, dismisses the dialog, then
 * calls OnItemSelectListener. Each method defers to surgeon$dispatch when InstrumentAPI.support
 * reports a handler for its key.
 */
package com.gallafen.base.uikit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ArrayRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.gallafen.base.common.CollectionUtils;

import java.util.Arrays;
import java.util.List;

import keyboard.CloudGameRuntimeApi;
import keyboard.ErrorMessages;
import keyboard.InputBoxListener;
import keyboard.ResourceIds;
import keyboard.SharePlatform;

public class UiKitSelectionDialogFragment extends DialogFragment {
    private static transient ISurgeon $surgeonFlag;

    private final String mTitle;
    private final List<String> mItems;
    private final OnItemSelectListener mListener;

    public UiKitSelectionDialogFragment(Context context, String title, @ArrayRes int itemsArrayId, OnItemSelectListener listener) {
        mTitle = title;
        // Arrays.asList wraps the resolved array as a fixed-size list, so rows cannot be added to
        // it later.
        mItems = Arrays.asList(context.getResources().getStringArray(itemsArrayId));
        mListener = listener;
    }

    /**
     * One listener serves all rows and tells them apart only by the tag that createItemView sets
     * to the row index as a string.
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        private static transient ISurgeon $surgeonFlag;

        @Override
        public void onClick(View v) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "853493708")) {
                surgeon.surgeon$dispatch("853493708", new Object[]{this, v});
            } else {
                int position;
                try {
                    // The tag is joined with an empty string before parsing, so a missing tag
                    // becomes the text null; like any non-numeric tag, it makes the click do
                    // nothing.
                    position = Integer.parseInt(v.getTag() + "");
                } catch (NumberFormatException e) {
                    return;
                }

                Dialog dialog = getDialog();
                if (dialog == null) {
                    return;
                }

                // The dialog is dismissed before the listener runs, so the callback receives a
                // dialog that is already dismissed.
                dialog.dismiss();
                mListener.onItemSelected(dialog, position);
            }
        }
    };

    private View createItemView(int position, String item) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-645510661")) {
            return (View) surgeon.surgeon$dispatch("-645510661", new Object[]{this, position, item});
        } else {
            // Each row is a centred single-line text view with 16 dp of horizontal padding, and
            // its tag holds the index: item 2 gets the tag "2".
            TextView textView = new TextView(getContext());
            textView.setBackgroundResource(CloudGameRuntimeApi.itemBackgroundRes);
            textView.setText(item);
            textView.setTag(position + "");
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine();
            textView.setTextColor(getContext().getResources().getColor(SharePlatform.textColor));
            textView.setTextSize(16);
            textView.setPadding(convertDipOrPx(16), 0, convertDipOrPx(16), 0);
            textView.setOnClickListener(mOnClickListener);
            return textView;
        }
    }

    private void createItems() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "381593502")) {
            surgeon.surgeon$dispatch("381593502", new Object[]{this});
        } else {
            // An empty list adds no rows, while the title is still shown.
            if (CollectionUtils.isEmpty(mItems)) {
                return;
            }

            LinearLayout itemContainer = mItemContainer;
            for (int i = 0; i < mItems.size(); ++i) {
                View view = createItemView(i, mItems.get(i));
                // The view is added before its layout params are read because LinearLayout.addView
                // gives default LinearLayout.LayoutParams to a view that has none; read any
                // earlier, they would be null. Each row is then set to 48 dp tall, so three items
                // give a list 144 dp high.
                itemContainer.addView(view);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                layoutParams.height = convertDipOrPx(48);
                view.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1124100729")) {
            surgeon.surgeon$dispatch("-1124100729", new Object[]{this, savedInstanceState});
        } else {
            super.onCreate(savedInstanceState);
            // The style is set in onCreate, before the dialog is built, so the theme applies to
            // it.
            setStyle(DialogFragment.STYLE_NORMAL, InputBoxListener.dialogTheme);
        }
    }

    TextView mTitleTextView;
    LinearLayout mItemContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-657823843")) {
            return (View) surgeon.surgeon$dispatch("-657823843", new Object[]{this, inflater, container, savedInstanceState});
        } else {
            Dialog dialog = getDialog();

            // 设置点击其它区域，dialog 会消失
            dialog.setCanceledOnTouchOutside(true);
            // The soft keyboard stays hidden and the window background is made transparent, so
            // only the inflated layout's own background shows.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            View view = inflater.inflate(ErrorMessages.selectionLayout, container, false);
            mTitleTextView = (TextView) view.findViewById(ResourceIds.titleId);
            mItemContainer = (LinearLayout) view.findViewById(ResourceIds.itemContainerId);

            // A null or empty title hides the title view entirely, because TextUtils.isEmpty
            // treats both alike.
            int titleVisibility = TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE;

            mTitleTextView.setVisibility(titleVisibility);
            mTitleTextView.setText(mTitle);
            createItems();
            return view;
        }
    }

    @Override
    public void onResume() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-470123172")) {
            surgeon.surgeon$dispatch("-470123172", new Object[]{this});
        } else {
            super.onResume();

            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // Applied on each resume, so the window spans the full screen width and its height
            // follows the number of rows.
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1908137514")) {
            surgeon.surgeon$dispatch("1908137514", new Object[]{this, fragmentManager, tag});
        } else {
            // If a fragment with this tag is already registered, the call is ignored, so quick
            // repeated calls with the same tag show only one dialog.
            if (fragmentManager.findFragmentByTag(tag) == null) {
                super.show(fragmentManager, tag);
            }
        }
    }

    public UiKitSelectionDialogFragment() {
        // Used when the fragment manager recreates the fragment; the recreated dialog shows no rows.
        this(null, null, null);
    }

    public UiKitSelectionDialogFragment(String title, List<String> items, OnItemSelectListener listener) {
        this.mTitle = title;
        this.mItems = items;
        this.mListener = listener;
    }

    private int convertDipOrPx(final double dipOrPx) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-556036244")) {
            return (Integer) surgeon.surgeon$dispatch("-556036244", new Object[]{this, dipOrPx});
        } else {
            // The value is converted as dp, using the application context.
            return com.gallafen.base.common.DensityUtils.dpToPx(getContext().getApplicationContext(), dipOrPx);
        }
    }

    /**
     * 监听选择结果
     */
    public interface OnItemSelectListener {

        /**
         * 选择某项
         *
         * @param dialog   Dialog
         * @param position index
         */
        void onItemSelected(Dialog dialog, int position);

    }

}
