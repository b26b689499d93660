/*
 * Header for a pull-to-refresh list: an arrow, a progress bar, a hint and last-updated texts,
 * inflated from its own layout and updated by per-state overrides. The arrow turns with two 150 ms
 * half-turn rotations, one way while pulling and back on release. Refreshing swaps the arrow for
 * the progress bar. onStateChanged restores the arrow and hides the progress bar before the
 * superclass handles each change. Each method first offers the call to the static surgeon hook and
 * skips its own body when InstrumentAPI.support accepts that method's key.
 */
package com.gallafen.mall.common.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.gallafen.mall.LayoutIds;
import com.gallafen.mall.StringIds;
import com.gallafen.mall.ViewIds;

public class HeaderLoadingLayout extends LoadingLayout {
	private static transient ISurgeon $surgeonFlag;

	private ImageView arrowImage;
	private ProgressBar progressBar;
	private TextView lastUpdatedText;
	private TextView pullLabel;
    private TextView lastUpdatedLabel;

	private Animation rotateUpAnimation;
	private Animation rotateDownAnimation;

	private RelativeLayout headerLayout;


	public HeaderLoadingLayout(Context context) {
		super(context);
		initViews(context);
	}
	
	public HeaderLoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// initViews follows super(), so findViewById sees only the views the superclass
		// constructor already added. headerLayout may be null, and getContentSize allows for that.
		initViews(context);
	}
	
    private void initViews(Context context) {
    	ISurgeon surgeon = $surgeonFlag;
    	if (InstrumentAPI.support(surgeon, "-1365456903")) {
    		surgeon.surgeon$dispatch("-1365456903", new Object[]{this, context});
    		return;
    	}
    	headerLayout = (RelativeLayout)findViewById(ViewIds.header_content);
        arrowImage = (ImageView) findViewById(ViewIds.header_arrow);
        pullLabel = (TextView) findViewById(ViewIds.header_hint_text);
        progressBar = (ProgressBar) findViewById(ViewIds.header_progressbar);
        lastUpdatedText = (TextView) findViewById(ViewIds.header_time_text);
        lastUpdatedLabel = (TextView) findViewById(ViewIds.header_time_label);

        // Half turn from 0 to -180 degrees about the image centre (0.5 of its own width and
        // height). fillAfter holds the arrow at the end angle once the 150 ms run finishes.
        rotateUpAnimation = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateUpAnimation.setDuration(150);
        rotateUpAnimation.setFillAfter(true);

        // The reverse turn, from -180 back to 0, which undoes the rotation that pullToRefreshImpl
        // started.
        rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnimation.setDuration(150);
        rotateDownAnimation.setFillAfter(true);
    }
    
    
	@Override
	protected View createLoadingView(Context context, AttributeSet attrs) {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "412570990")) {
			return (View) surgeon.surgeon$dispatch("412570990", new Object[]{this, context, attrs});
		}
		View container = LayoutInflater.from(context).inflate(LayoutIds.header_loading_layout, null);
        return container;
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "346932158")) {
			surgeon.surgeon$dispatch("346932158", new Object[]{this, label});
			return;
		}
		// INVISIBLE rather than GONE, so the label keeps its space. A null or empty label hides
		// the label view, but the time text is still set to it.
		lastUpdatedLabel.setVisibility(TextUtils.isEmpty(label) ? View.INVISIBLE : View.VISIBLE);
        lastUpdatedText.setText(label);
	}

	@Override
	protected void releaseToRefreshImpl() {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "1653911023")) {
			surgeon.surgeon$dispatch("1653911023", new Object[]{this});
			return;
		}
        // The arrow turns back only when the previous state was PULL_TO_REFRESH. From any other
        // state, only the text changes.
        if(ILoadingLayout.State.PULL_TO_REFRESH == getPreState()){
        	arrowImage.clearAnimation();
        	arrowImage.startAnimation(rotateDownAnimation);
        }
        pullLabel.setText(StringIds.header_hint_normal);
	}

	@Override
	protected void refreshingImpl() {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "-1161357415")) {
			surgeon.surgeon$dispatch("-1161357415", new Object[]{this});
			return;
		}
    	// clearAnimation drops the held rotation, so the arrow is unrotated when onStateChanged
    	// next makes it visible.
    	arrowImage.clearAnimation();
    	arrowImage.setVisibility(View.INVISIBLE);
    	progressBar.setVisibility(View.VISIBLE);
        pullLabel.setText(StringIds.hint_refreshing);
	}

	@Override
	protected void pullToRefreshImpl() {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "1297995175")) {
			surgeon.surgeon$dispatch("1297995175", new Object[]{this});
			return;
		}
		// Clearing first restarts the turn from 0, even if an earlier rotation was still running
		// or held by fillAfter.
		arrowImage.clearAnimation();
		arrowImage.startAnimation(rotateUpAnimation);
        pullLabel.setText(StringIds.hint_pull_to_refresh);
	}

	@Override
	public int getContentSize() {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "-1495450674")) {
			return (Integer) surgeon.surgeon$dispatch("-1495450674", new Object[]{this});
		}
		// Uses the measured height of the header content, which is 0 before layout. If that view
		// was not found, it falls back to 60 dp in pixels, e.g. 120 at density 2.0.
		if(null != headerLayout){
            return headerLayout.getHeight();
        }
        return (int) (getResources().getDisplayMetrics().density * 60);
	}

	@Override
	protected void resetImpl() {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "1034998843")) {
			surgeon.surgeon$dispatch("1034998843", new Object[]{this});
			return;
		}
    	// Drops any held rotation so the arrow returns to its unrotated pose on reset.
    	arrowImage.clearAnimation();
        pullLabel.setText(StringIds.header_hint_normal);
	}
	
	@Override
	protected void onStateChanged(ILoadingLayout.State curState, ILoadingLayout.State oldState) {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "-1473799715")) {
			surgeon.surgeon$dispatch("-1473799715", new Object[]{this, curState, oldState});
			return;
		}
        // Shown again on every change because refreshingImpl hides the arrow. The progress bar
        // goes back to INVISIBLE so that only refreshingImpl shows it.
        arrowImage.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
		super.onStateChanged(curState, oldState);
	}
}
