/*
 * Provides a search bar that inflates its own layout with an input field plus search, clear, back
 * and icon views. The bar watches its own text so the clear button appears only when there is
 * input. The keyboard's search action is forwarded as a click on the search button. Both
 * constructors run initViews, which must happen before any setter because the setters use the
 * looked-up views.
 */
package com.gallafen.mall.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import db.IdRes2;
import db.LayoutRes2;

/**
 * 自定义搜索框bar
 *
 */
public class CommonSearchBar extends LinearLayout implements TextWatcher {

    /**
     * Public, so callers can reach the field directly as well as through the setters.
     */
    public EditText searchEditText;

    private Context context;
    private TextView searchButton;
    private ImageView clearButton;
    private ImageButton backButton;
    private ImageView searchIcon;

    private View searchArea;

    public CommonSearchBar(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater mInflater = LayoutInflater.from(context);
        // Inflating with this as the root attaches the layout's views into the bar itself.
        View view = mInflater.inflate(LayoutRes2.common_search_bar, this);
        searchEditText = (EditText) view.findViewById(IdRes2.search_edit_text);
        searchButton = (TextView) view.findViewById(IdRes2.search_button);
        clearButton = (ImageView) view.findViewById(IdRes2.clear_button);
        backButton = (ImageButton) view.findViewById(IdRes2.back_button);
        searchIcon = (ImageView) view.findViewById(IdRes2.search_icon);
        searchArea = findViewById(IdRes2.search_area);

        searchEditText.setOnEditorActionListener(new SearchActionListener());
        clearButton.setOnClickListener (new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text also runs afterTextChanged, which hides the clear button.
                searchEditText.setText("");
                // Restores the focusability that setSearchViewClickListener turns off, so the user
                // can type again after clearing.
                searchEditText.setFocusable(true);
                searchEditText.setFocusableInTouchMode(true);
                searchEditText.requestFocus();
                searchEditText.setCursorVisible(true);
            }
        });
        searchEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                searchEditText.setCursorVisible(true);
                // Returning false leaves the normal EditText touch handling in place.
                return false;
            }
        });
        // With the bar as its own watcher, the clear button's visibility follows the text.
        searchEditText.addTextChangedListener(this);
    }

    public void afterTextChanged(Editable editable) {
        // For example, "a" shows the button, while "" makes it GONE, so it takes no layout space.
        if (editable.toString().length() > 0) {
            clearButton.setVisibility(VISIBLE);
        } else {
            clearButton.setVisibility(GONE);
        }
    }

    public void setOnBackListener(OnClickListener listener) {
      // The listener is attached only when the back button was found in the inflated layout.
      if (backButton != null) {
          backButton.setOnClickListener(listener);
      }
    }

    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        //donothing
    }


    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        //donothing
    }

    public String getInputString() {
        return searchEditText.getText().toString();
    }

    public void setSearchButtonListener(OnClickListener listener) {
        // The same listener also runs when the keyboard's search action is pressed, through
        // SearchActionListener.
        searchButton.setOnClickListener(listener);
    }

    public void setSearchInputHint(String hint) {
        searchEditText.setHint(hint);
    }

    public void setSearchViewClickListener(OnClickListener listener) {
        this.setOnClickListener(listener);
        // While the field is unfocusable it cannot take typing, so taps on the bar or the field go
        // only to the given listener.
        searchEditText.setFocusable(false);
        searchEditText.setOnClickListener(listener);
    }

    public void setTextChangedListener(TextWatcher listener) {
        // This adds to the bar's own watcher; both receive every change.
        searchEditText.addTextChangedListener(listener);
    }

    public class SearchActionListener implements TextView.OnEditorActionListener {
        SearchActionListener() {}

        @Override
        public boolean onEditorAction(TextView textView, int id, KeyEvent event) {
            if (id == EditorInfo.IME_ACTION_SEARCH) {
                searchButton.performClick();
                // The search action is consumed here, while other actions return false so their
                // default handling continues.
                return true;
            }
            return false;
        }
    }

    public CommonSearchBar(Context context, AttributeSet attrs) {
        // This is the constructor used when the bar is inflated from XML with attributes; it sets
        // up the same views as the one-argument constructor.
        super(context, attrs);
        this.context = context;
        initViews();
    }


}
