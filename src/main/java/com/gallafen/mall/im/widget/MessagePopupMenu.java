/*
 * Shows a small PopupWindow anchored above a chat message view, either as a reply/copy action menu
 * or as a one-line tip with a pointer arrow. showMenu and showTip create the window lazily and
 * share the popupWindow and contentView fields. Whichever of them runs first on an instance picks
 * the inflated layout and size that every later call reuses. Clicks on the menu rows go to the
 * MenuActionListener set through setListener, and the window then closes itself.
 */
package com.gallafen.mall.im.widget;

import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.gallafen.mall.im.LayoutIds;
import com.gallafen.mall.im.ResourceIds;
import com.r2.diablo.arch.library.base.util.ViewUtils;

/**
 * 通用消息弹框，类似微信长按的样式
 *
 */
public class MessagePopupMenu {
    /**
     * Each public method first checks this flag with InstrumentAPI.support for its id string. If
     * support is reported, the call and its arguments go to surgeon$dispatch and the method's own
     * body is skipped.
     */
    private static transient ISurgeon $surgeonFlag;
    private Context context;
    private View anchorView;
    private PopupWindow popupWindow;
    private View contentView;
    private MenuActionListener listener;
    /**
     * Chooses which menu rows showMenu makes visible.
     */
    private PopupMenuType menuType;

    public MessagePopupMenu(Context context, View anchorView,PopupMenuType menuType) {
        this.context = context;
        this.anchorView = anchorView;
        this.menuType = menuType;

    }
    
    /**
     * Only reached from click listeners that showMenu attaches after creating popupWindow, so
     * popupWindow is set here. The window is dismissed even when no listener is registered.
     */
    private void handleReplyClick(View v) {
        if (listener != null) {
            listener.onReplyClick();
        }
        popupWindow.dismiss();
    }
    private void handleCopyClick(View v) {
        if (listener != null) {
            listener.onCopyClick();
        }
        popupWindow.dismiss();
    }
    
  
    /**
     * Safe to call before anything has been shown, because a null or hidden window is left alone.
     */
    public void dismiss(){
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "237979192")) {
            surgeon.surgeon$dispatch("237979192", new Object[]{this});
            return;
        }
    	 if (popupWindow != null && popupWindow.isShowing()) {
    		 popupWindow.dismiss();
    	 }
    }
    public void showMenu() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-314321685")) {
            surgeon.surgeon$dispatch("-314321685", new Object[]{this});
            return;
        }
        // The window is built once per instance with outside touches enabled, so a tap outside
        // closes it. Later calls only update the rows and the position.
        if (popupWindow == null) {
            contentView = LayoutInflater.from(context).inflate(LayoutIds.popupMenu, null);
            popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);
        }
      
       
        LinearLayout replyLayout = contentView.findViewById(ResourceIds.replyLayout);
        LinearLayout copyLayout = contentView.findViewById(ResourceIds.copyLayout);
       
        
        // The listeners are attached again on every show. Each call replaces the previous listener
        // rather than adding another one.
        replyLayout.setOnClickListener(v -> handleReplyClick(v));
        copyLayout.setOnClickListener(v -> handleCopyClick(v));

        
        
        int[] location = new int[2];
        // Fills location with the anchor's top-left corner in screen pixels, which matches the
        // coordinate space that showAtLocation uses with NO_GRAVITY.
        anchorView.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        // Text messages get both rows, while images and emoticons lose the copy row. Any other
        // type leaves the rows as the layout or an earlier call left them.
        switch (menuType) {
            case TEXT:
                replyLayout.setVisibility(View.VISIBLE);
                copyLayout.setVisibility(View.VISIBLE);
                break;
            case IMAGE:
            case EMOTICON:
                replyLayout.setVisibility(View.VISIBLE);
                copyLayout.setVisibility(View.GONE);
                break;
        }
        
        // The measure spec value 0 means UNSPECIFIED, so the content reports its natural size
        // before it is shown, and that size is needed to place it.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupHeight = contentView.getMeasuredHeight();
        int popupWidth = contentView.getMeasuredWidth();
        // Centres the popup horizontally on the anchor and puts its bottom edge on the anchor's
        // top. For example, with anchor x 100, anchor width 200 and popup width 120, the left edge
        // is 100 + 100 - 60 = 140.
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, x + anchorView.getWidth() / 2 - popupWidth / 2, y - popupHeight);
    }
    
    /**
     * The tip is sized to its text, capped at the screen width minus 40dp. The arrow is shifted
     * toward the anchor, and the whole popup is moved the opposite way so the arrow stays over the
     * anchor.
     */
    public void showTip(String title) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1448887819")) {
            surgeon.surgeon$dispatch("-1448887819", new Object[]{this, title});
            return;
        }
        if (popupWindow == null) {
            contentView = LayoutInflater.from(context).inflate(LayoutIds.popupTip, null);
            popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);

            popupWindow.setOutsideTouchable(true);
        }
       
        TextView titleView = contentView.findViewById(ResourceIds.tipTitle);
        ImageView DelI = contentView.findViewById(ResourceIds.tipArrow);
        
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        // The full display width is needed both for the maximum tip width and to find the anchor's
        // offset from the screen centre.
        wm.getDefaultDisplay().getSize(size);
        int screenWidth = size.x;
        
        titleView.setText(title);
        titleView.getPaint().measureText(title);
        int textPadding = ViewUtils.dipToPxInt(24);
        int maxWidth = screenWidth - ViewUtils.dipToPxInt(40);
        // The width is the text width plus 24dp of padding, capped at maxWidth. For example, at 3
        // px per dp, 200px of text gives 272px, while 1200px of text on a 1080px screen is capped
        // at 960px.
        int width = (int) Math.min(titleView.getPaint().measureText(title) + textPadding, maxWidth);
        // AT_MOST lets the content come out narrower than width but never wider, and the height
        // stays unconstrained so long text can wrap.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST), View.MeasureSpec.UNSPECIFIED);
        int popupHeight = contentView.getMeasuredHeight();
        int popupWidth = contentView.getMeasuredWidth();
        int minThreshold = ViewUtils.dipToPxInt(16);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) DelI.getLayoutParams();

        
        // Despite its name, y2 is horizontal: it is the anchor's left edge minus half the screen
        // width. It is then pulled 8dp toward zero, and it is left unchanged when it is exactly 0.
        int y2 = x - screenWidth/2  ;
        if (y2 < 0) {
            y2 = y2 + ViewUtils.dipToPxInt(8);
        } else if (y2 > 0) {
            y2 = y2 - ViewUtils.dipToPxInt(8);
        }
        // Clamps the arrow margin to within 16dp of either half of the popup width. For example,
        // with popupWidth 300 and minThreshold 48, the range is -102 to 102, so a y2 of 200
        // becomes 102.
        layoutParams.leftMargin = Math.max(-popupWidth/2 + minThreshold, Math.min(y2, popupWidth/2 - minThreshold));
        DelI.setLayoutParams(layoutParams);

        titleView.setWidth(width);
        // Subtracting the arrow's leftMargin moves the popup against the arrow's shift. With a
        // margin of 102, the popup starts 102px further left than the centred position.
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY,
                x + anchorView.getWidth() / 2 - popupWidth / 2 - layoutParams.leftMargin,
                y - popupHeight);

    }
    
    public void setListener(MenuActionListener listener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-954849814")) {
            surgeon.surgeon$dispatch("-954849814", new Object[]{this, listener});
            return;
        }
        this.listener = listener;
    }

    /**
     * Callbacks for the two menu rows, invoked before the popup is dismissed.
     */
    public interface MenuActionListener {
        void onReplyClick();
        void onCopyClick();
    }
}
