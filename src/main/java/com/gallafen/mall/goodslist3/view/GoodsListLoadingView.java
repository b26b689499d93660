/*
 * A full-size overlay for the goods list that switches among three child panels: a loading
 * indicator, a failure panel with reload text, and a select-game prompt. Each show method makes
 * the overlay visible and leaves just one panel shown. hideDelayed hides the overlay on a later
 * message-queue pass, but only while loading is the current state. The children are inflated and
 * looked up once during construction, and the show methods rely on that layout supplying every id.
 * The select-game state also sends show and click logs and opens the select-game page on tap.
 */
package com.gallafen.mall.goodslist3.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.resources.DrawableIds;
import app.resources.ResourceIdsBlockOne;
import app.resources.ResourceIdsBlockTwo;

import com.airbnb.lottie.LottieAnimationView;
import com.gallafen.common.stat.BizLogBuilder;
import com.r2.diablo.arch.component.navigation.BundleBuilder;

import nav.PageRouter;

public class GoodsListLoadingView extends FrameLayout implements View.OnClickListener {

    private View loadingView;
    private View errorView;
    private View selectGameView;
    private ImageView errorImage;
    private TextView errorText;
    private TextView reloadText;
    /**
     * The last applied top margin, where -1 means none yet, so the first call with any other value
     * applies, 0 included.
     */
    private int marginTop = -1;

    public GoodsListLoadingView(@NonNull Context context) {
        this(context, null);
    }

    public GoodsListLoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoodsListLoadingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflates with this view as parent, so the ids below are found among its own children.
        LayoutInflater.from(getContext()).inflate(ResourceIdsBlockTwo.goods_list_loading_view, this);
        errorView = findViewById(ResourceIdsBlockOne.error_container);
        selectGameView = findViewById(ResourceIdsBlockOne.select_game_container);
        errorImage = (ImageView) findViewById(ResourceIdsBlockOne.error_image);
        errorText = (TextView) findViewById(ResourceIdsBlockOne.error_text);
        reloadText = (TextView) findViewById(ResourceIdsBlockOne.reload_text);
        loadingView = findViewById(ResourceIdsBlockOne.loading_view);
        // Registering a listener makes the overlay clickable, so it takes taps that would
        // otherwise reach content behind it.
        setOnClickListener(this);
    }

    public TextView getTvReload() {
        return reloadText;
    }

    public void showLoading() {
        setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        selectGameView.setVisibility(View.GONE);

    }

    private void stopLoadingAnimation() {
        // The loading panel may be any View, and only a Lottie view has an animation to cancel.
        if (loadingView instanceof LottieAnimationView) {
            ((LottieAnimationView) loadingView).cancelAnimation();
        }
    }

    public void hideDelayed() {
        // Returns early unless loading is the current state: an already hidden overlay, a visible
        // error panel or a visible select-game panel all stay as they are.
        if (getVisibility() == View.GONE) {
            return;
        }
        if (errorView.getVisibility() == View.VISIBLE) {
            return;
        }
        if (selectGameView.getVisibility() == View.VISIBLE) {
            return;
        }
        // The hide runs on a later pass of the UI message queue and sets GONE unconditionally, so
        // a show call made before it runs is still hidden by it.
        post(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.GONE);
            }
        });
    }

    public void showLoadFailed() {
        setVisibility(View.VISIBLE);
        errorView.setVisibility(View.VISIBLE);
        reloadText.setVisibility(View.VISIBLE);
        // Text and image are set on every call, which replaces whatever these views showed before.
        errorText.setText("加载失败");
        errorImage.setImageResource(DrawableIds.load_failed_image);

        loadingView.setVisibility(View.GONE);
        selectGameView.setVisibility(View.GONE);
        stopLoadingAnimation();
    }

    public void showSelectGameState() {
        setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        selectGameView.setVisibility(View.VISIBLE);
        // Each call sets a new listener in place of the previous one, so repeated calls do not
        // stack handlers.
        selectGameView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                BizLogBuilder.newClickLog().setSpm("gamehomedefault", "selectgamebtn", "0").commit();
                // The bundle carries the same three spm parts as the click log, joined into one
                // string by buildSpm.
                PageRouter.INSTANCE.getSelectGamePage().jumpTo(new BundleBuilder().putString("spm", BizLogBuilder.buildSpm("gamehomedefault", "selectgamebtn", "0")).create());
            }
        });
        // A show log is sent on every call, even when the state is already visible.
        BizLogBuilder.newShowLog().setSpm("gamehomedefault", "selectgamebtn", "0").commit();
        stopLoadingAnimation();
    }

    public void setMarginTop(int top) {
        // Skips the margin update and re-layout when the value is unchanged.
        if (marginTop == top) {
            return;
        }
        marginTop = top;
        setViewMargins(this, 0, top, 0, 0);
    }

    private void setViewMargins(View view, int left, int top, int right, int bottom) {
        // Only parents that supply margin layout params are affected. Otherwise nothing changes on
        // screen, though marginTop has already been updated.
        if (view.getLayoutParams() instanceof MarginLayoutParams) {
            ((MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /**
     * Does nothing; its only effect comes from the registration in initViews.
     */
    @Override
    public void onClick(View v) {

    }
}
