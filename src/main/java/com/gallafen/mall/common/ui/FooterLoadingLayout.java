/*
 * Footer for a pull-to-load list. It inflates its own layout, keeps a progress bar and a hint
 * text, and changes them in its per-state overrides of LoadingLayout. onStateChanged hides both
 * widgets before passing the change to the superclass, so a state method run after it starts from
 * hidden widgets. Each method first offers the call to the static surgeon hook and skips its own
 * body when InstrumentAPI.support accepts that method's key.
 */
package com.gallafen.mall.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.gallafen.mall.LayoutIds;
import com.gallafen.mall.StringIds;
import com.gallafen.mall.ViewIds;

public class FooterLoadingLayout extends LoadingLayout {
	private static transient ISurgeon $surgeonFlag;

	private ProgressBar progressBar;
	private TextView tipText;


	public FooterLoadingLayout(Context context) {
		super(context);
		// initViews runs after super(context), so its lookups find only the views the superclass
		// constructor has already added. The fields stay null if an id is missing.
		initViews(context);
	}
	
	public FooterLoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}
	
    private void initViews(Context context) {
    	ISurgeon surgeon = $surgeonFlag;
    	if (InstrumentAPI.support(surgeon, "718499627")) {
    		surgeon.surgeon$dispatch("718499627", new Object[]{this, context});
    		return;
    	}
    	progressBar = (ProgressBar) findViewById(ViewIds.footer_progressbar);
    	tipText = (TextView) findViewById(ViewIds.footer_hint_text);
        // Called last, after both fields are assigned, because the state methods in this class
        // dereference them.
        setState(ILoadingLayout.State.RESET);
    }
    
    
	@Override
	protected View createLoadingView(Context context, AttributeSet attrs) {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "-1587463648")) {
			return (View) surgeon.surgeon$dispatch("-1587463648", new Object[]{this, context, attrs});
		}
		// Inflating with a null parent returns the root view unattached, and the layout_
		// attributes on its XML root are not applied.
		View container = LayoutInflater.from(context).inflate(LayoutIds.footer_loading_layout, null);
        return container;
	}


	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "-1450251408")) {
			surgeon.surgeon$dispatch("-1450251408", new Object[]{this, label});
		}
	}


	@Override
	protected void noMoreDataImpl() {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "-1826678482")) {
			surgeon.surgeon$dispatch("-1826678482", new Object[]{this});
			return;
		}
    	// Shows only the hint; the progress bar stays hidden, as onStateChanged left it.
    	tipText.setVisibility(View.VISIBLE);
    	tipText.setText(StringIds.footer_hint_no_more_data);
	}


	@Override
	protected void releaseToRefreshImpl() {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "-185731935")) {
			surgeon.surgeon$dispatch("-185731935", new Object[]{this});
			return;
		}
    	tipText.setVisibility(View.VISIBLE);
    	tipText.setText(StringIds.footer_hint_release_to_refresh);
	}

	@Override
	protected void refreshingImpl() {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "200842791")) {
			surgeon.surgeon$dispatch("200842791", new Object[]{this});
			return;
		}
		// The only state in this class that shows the progress bar, alongside the refreshing hint.
		progressBar.setVisibility(View.VISIBLE);
		tipText.setVisibility(View.VISIBLE);
    	tipText.setText(StringIds.hint_refreshing);
	}

	@Override
	protected void pullToRefreshImpl() {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "277330357")) {
			surgeon.surgeon$dispatch("277330357", new Object[]{this});
			return;
		}
    	tipText.setVisibility(View.VISIBLE);
    	tipText.setText(StringIds.hint_pull_to_refresh);
	}

	@Override
	protected void resetImpl() {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "1779231981")) {
			surgeon.surgeon$dispatch("1779231981", new Object[]{this});
			return;
		}
    	// Changes the text but not its visibility, so the hint stays invisible, as onStateChanged
    	// left it.
    	tipText.setText(StringIds.hint_refreshing);
	}


	@Override
	public int getContentSize() {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "1908889308")) {
			return (Integer) surgeon.surgeon$dispatch("1908889308", new Object[]{this});
		}
		// Prefers the measured height of the footer_content view, which is 0 before layout.
		// Without that view it falls back to 40 dp in pixels, e.g. 120 at density 3.0.
		View view = findViewById(ViewIds.footer_content);
		if (null != view) {
			return view.getHeight();
		}
		return (int) (getResources().getDisplayMetrics().density * 40);
	}


	@Override 
	protected void onStateChanged(ILoadingLayout.State curState, ILoadingLayout.State oldState) {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "1162964843")) {
			surgeon.surgeon$dispatch("1162964843", new Object[]{this, curState, oldState});
			return;
		}
		// GONE takes the progress bar out of layout, while INVISIBLE keeps the hint's space so the
		// footer height does not jump between states.
		progressBar.setVisibility(View.GONE);
		tipText.setVisibility(View.INVISIBLE);
		super.onStateChanged(curState, oldState);
	}
}
