/*
 * Builds a horizontal row of tab views from a list of titles and restyles them as selections
 * change. The constructor reads colors from styled attributes and creates the inner container.
 * setOptions must run next: it stores the titles and listener and calls buildTabs, which creates
 * one ItemMenuTabView per title and keeps references to tabs whose titles match the four known
 * labels. Later updates come through setTabText, which routes a DropOption by its position label
 * to the matching setter. Each setter returns silently when its tab was never built.
 */
package com.gallafen.mall.goodslist3.menu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;

import logging.AppLog;
import app.resources.StyleableRes;

import com.gallafen.mall.goodslist3.menu.bean.DropOption;

import java.util.List;

public class DropOptionMenu extends LinearLayout {
    private ItemMenuTabView serverTab;
    private ItemMenuTabView sortTab;
    private ItemMenuTabView optionTab;
    private ItemMenuTabView priceTab;
    private LinearLayout container;

    private List<String> options;
    private OnTabClickListener listener;
    private int backgroundColor = Color.WHITE;
    private int textColor = 0xffe6e8eb;
    private int selectedColor = Color.WHITE;

    public DropOptionMenu(Context context) {
        this(context, null);
    }

    public DropOptionMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropOptionMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // Styled attributes may override the default text and background colors, and the array is
        // recycled right after reading.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableRes.i0);
        textColor = a.getColor(StyleableRes.k0, textColor);
        backgroundColor = a.getColor(StyleableRes.j0, backgroundColor);
        a.recycle();
        // All tabs go into this inner horizontal container, not into the vertical outer layout
        // itself.
        container = new LinearLayout(context);
        LinearLayout.LayoutParams containerLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        container.setOrientation(HORIZONTAL);
        container.setBackgroundColor(backgroundColor);
        container.setLayoutParams(containerLp);
        addView(container);
    }

    private void buildTabs() {
        for (int i = 0; i < options.size(); i++) {
            // A weighted spacer goes before every tab except the first, so n tabs get n-1 spacers
            // that share the free width equally and spread the tabs across the row.
            if (i > 0) {
                Space space = new Space(getContext());
                // Width 0, height MATCH_PARENT, weight 1.
                LinearLayout.LayoutParams spaceLp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
                space.setLayoutParams(spaceLp);
                container.addView(space);
            }

            // Only the tab titled 筛选 is built with the notice badge layout.
            ItemMenuTabView menuTabView = new ItemMenuTabView(getContext(), "筛选".equals(options.get(i)));
            menuTabView.setTextSize(12);
            menuTabView.setMenuText(options.get(i));
            menuTabView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            menuTabView.setGravity(Gravity.CENTER);

            // The list index is stored as the tag so the click handler can report the position;
            // for example, the third title reports 2.
            menuTabView.setTag(i);
            container.addView(menuTabView);

            // Titles outside the four known labels still get a tab and clicks, but no field keeps
            // them, so no setter can update them.
            switch (options.get(i)) {
                case "排序":
                    sortTab = menuTabView;
                    break;
                case "筛选":
                    optionTab = menuTabView;
                    break;
                case "价格":
                    priceTab = menuTabView;
                    break;
                case "服务器":
                    serverTab = menuTabView;
            }

            menuTabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicks are ignored while the listener is null.
                    if (listener != null) {
                        listener.onTabClick((int) view.getTag());
                    }
                }
            });
        }
    }

    /**
     * 设置tab标题与点击监听并创建tab
     *
     * @param options
     * @param listener
     */
    public void setOptions(@NonNull List<String> options, OnTabClickListener listener) {
        // buildTabs appends to the container, so the tabs from each call are added after any
        // already present.
        this.options = options;
        this.listener = listener;
        buildTabs();
    }

    /**
     * 价格
     */
    public void setAccountTabText(String title, boolean hasSelection) {
        if (priceTab == null) {
            return;
        }
        // hasSelected is cleared first because setArrowState ignores calls while it is set;
        // without this, a tab once in state 2 would never restyle. hasSelection true gives state
        // 2, and false gives 0.
        priceTab.setHasSelected(false);
        priceTab.setMenuText(title);
        priceTab.setArrowState(hasSelection ? 2 : 0);
    }

    /**
     * 服务器
     */
    public void setServerTabText(String title, boolean hasSelection) {
        if (serverTab == null) {
            return;
        }
        // Same reset-then-style sequence as the price tab.
        serverTab.setHasSelected(false);
        serverTab.setMenuText(title);
        serverTab.setArrowState(hasSelection ? 2 : 0);
    }


    /**
     * 排序
     */
    public void setSortTabText(String title, boolean hasSelection) {
        if (sortTab == null) {
            return;
        }
        sortTab.setHasSelected(false);
        sortTab.setMenuText(title);
        sortTab.setArrowState(hasSelection ? 2 : 0);
    }

    /**
     * 筛选
     */
    public void setTabOptionSelect(int msg, boolean isSelect) {
        if (optionTab == null) {
            return;
        }
        // The count drives the badge on the notice tab, and isSelect switches its text style.
        optionTab.setTabOptionSelect(isSelect);
        optionTab.setRedNoticeTextView(msg);
    }

    /**
     * 切换tab 分辨分类
     *
     * @param option
     */
    public void setTabText(DropOption option) {
        AppLog.OuterTag("DropOption == " + option.getTitle());
        // Updates happen only when the DropOption names a tab and carries a non-empty title; for
        // example, position 价格 with ext 3 becomes setAccountTabText(title, true), which gives
        // arrow state 2.
        if (option.getPostion() != null && !TextUtils.isEmpty(option.getTitle())) {
            updateTab(option.getPostion(), option.getTitle(), option.getExt(), true);
        }
    }

    /**
     * 更新tab
     *
     * @param lable 标签
     * @param value 值
     */
    private void updateTab(String lable, String value, int tabOptionCount, boolean isArrow) {
        // The price tab takes its selection from tabOptionCount, while server and sort use
        // isArrow, which setTabText passes as true. For 筛选, the count serves both as the badge
        // number and, when positive, as the selected flag. A label matching none of the four is
        // ignored.
        if (lable.equals("价格")) {
            setAccountTabText(value, tabOptionCount > 0);
        } else if (lable.equals("服务器")) {
            setServerTabText(value, isArrow);
        } else if (lable.equals("排序")) {
            setSortTabText(value, isArrow);
        } else if (lable.equals("筛选")) {
            setTabOptionSelect(tabOptionCount, tabOptionCount > 0);
        }
    }

    public ItemMenuTabView getOptionTabView() {
        return optionTab;
    }
}
