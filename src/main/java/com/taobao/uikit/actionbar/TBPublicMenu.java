package com.taobao.uikit.actionbar;

import android.app.Activity;
import android.content.Context;
import android.view.MenuItem;

import java.util.ArrayList;

public class TBPublicMenu implements MenuItem.OnMenuItemClickListener{	
	
	/**
	 * These lists and flags are static, so every TBPublicMenu instance shares one copy; a change
	 * made through one menu shows in all.
	 */
	static ArrayList<TBPublicMenuItem> menuItems = new ArrayList<TBPublicMenuItem>();
	static ArrayList<TBPublicMenuItem> overflowMenuItems = new ArrayList<TBPublicMenuItem>();
    static ArrayList<TBPublicMenuItem> liteProgramMenuItems = new ArrayList<TBPublicMenuItem>();
	private static ArrayList<TBOnOverflowButtonClickListener> overflowButtonClickListeners = new ArrayList<TBOnOverflowButtonClickListener>();

	static boolean publicMenuVisible = false;
	static boolean liteProgramVisible = false;
	private static boolean overflowListenerEnabled = false;

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		return false;
	}

	// Handles a click on an item of the public menu list.
	void onPublicMenuItemClick(TBPublicMenuItem item) {
	}

	// click listener when the item in menu is clicked.
	public interface TBOnLiteProgramClickListener {
		/**
		 * Called when a lite program item is clicked.
		 *
		 * @param item lite program item that is clicked.
		 */
		public void onLiteProgramClicked(Context context,TBPublicMenuItem item);
	}

	// click listener when the item in menu is clicked.
	public interface TBOnPublicMenuClickListener {
		/**
		 * Called when a public menu item is clicked.
		 *
		 * @param item publicmenu item that is clicked.
		 */
		public void onPublicMenuItemClicked(TBPublicMenuItem item);
	}

    /**
     * Unlike TBOnOverflowButtonClickListener, this one receives the menu and the hosting activity.
     */
    public interface TBLiteProgramOnOverflowButtonOnClickListener {
        public void onOverflowButtonClicked(TBPublicMenu publicMenu,Activity activity);
    }

	// click listener when 'overflow button' is clicked.
	public interface TBOnOverflowButtonClickListener {
		public void onOverflowButtonClicked();
	}
}
