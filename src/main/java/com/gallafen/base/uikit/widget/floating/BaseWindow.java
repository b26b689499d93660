/*
 * Wraps a content view in a FrameLayout container that the shared FloatingWindowManager adds and
 * removes as a floating window. Position is read from the container's layout params, either
 * margins or window x/y, and written back through the manager. show and dismiss track the attached
 * flag and call onShow or onDismiss only when that flag changes. adjustLayoutParams copies the
 * content's size, margins and gravity onto the window params and turns MATCH_PARENT into screen
 * size. Container touch events pass through overridable hooks that fall back to plain FrameLayout
 * handling.
 */
package com.gallafen.base.uikit.widget.floating;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.r2.diablo.arch.library.base.util.DeviceUtils;

/**
 * Implements PositionContainer so a FloatView can read this window's position and screen bounds
 * and move the window.
 */
public class BaseWindow implements FloatView.PositionContainer{
    private final FloatingWindowManager manager;
    private final TouchEventFrameLayout container;
    private final int windowType;
    private View contentView;
    /**
     * True from the first show until the next dismiss; it keeps show from adding the window to the
     * manager twice.
     */
    private boolean attached;
    /**
     * Read by adjustLayoutParams to set or clear FLAG_NOT_FOCUSABLE, and by show to decide whether
     * to request focus.
     */
    private boolean focusable;
    /**
     * The params given to setContent, kept so adjustLayoutParams can later copy size, margins and
     * gravity from them.
     */
    private ViewGroup.LayoutParams contentLayoutParams;
    protected final Context context;

    public BaseWindow(Context context, int type){
        this.windowType = type;
        this.context = context;
        this.manager = FloatingWindowManager.getInstance();
        this.container = new TouchEventFrameLayout(context);
        // Focusable in touch mode so requestFocus in show can succeed, and clickable so
        // FrameLayout's default onTouchEvent consumes touches on the container.
        container.setFocusableInTouchMode(true);
        container.setClickable(true);
    }

    /**
     * move by 最后会调用此接口调整位置
     */
    public void setPosition(int x, int y) {
        // The manager applies the new position.
        manager.updateWindowPosition(this, x, y);
    }

    /**
     * 查询当前窗口的位置，如果窗口没有被添加，此接口返回的值无意义。
     */
    @Override
    public float[] getPosition(FloatView floatView) {
        // getLocation returns {0,0} when the container params are neither margin nor window
        // params, for example before the window is added.
        int[] position = getLocation();
        return new float[]{position[0], position[1]};
    }

    /**
     * 在指定的Activity里面是否允许展示浮窗
     */
    protected boolean canShowIn(Activity activity) {
        return true;
    }

    /**
     * 移动窗口的位置
     */
    @Override
    public void setPosition(FloatView float_view, int x, int y) {
        setPosition(x, y);
    }

    /**
     * 屏幕宽度
     */
    @Override
    public int getWidth(){
        return DeviceUtils.getScreenWidth(context);
    }

    /**
     * 屏幕高度
     */
    @Override
    public int getHeight(){
        return DeviceUtils.getScreenHeight(context);
    }


    /**
     * 根据content的layoutParams调整窗口的layoutParams
     */
    protected ViewGroup.LayoutParams adjustLayoutParams(ViewGroup.LayoutParams lp){
        // 如果用户设置了content的layoutParam
        if(contentLayoutParams != null){
            // 则使用用户设置的layoutParams进行布局
            lp.width = contentLayoutParams.width;
            lp.height = contentLayoutParams.height;
            // Margins are copied only when both sides are MarginLayoutParams;
            // WindowManager.LayoutParams is not one, so a real window gets only size and gravity
            // here.
            if(contentLayoutParams instanceof ViewGroup.MarginLayoutParams && lp instanceof ViewGroup.MarginLayoutParams){
                final ViewGroup.MarginLayoutParams lpc = (ViewGroup.MarginLayoutParams)contentLayoutParams;
                final ViewGroup.MarginLayoutParams lpd = (ViewGroup.MarginLayoutParams)lp;
                lpd.leftMargin = lpc.leftMargin;
                lpd.rightMargin = lpc.rightMargin;
                lpd.topMargin = lpc.topMargin;
                lpd.bottomMargin = lpc.bottomMargin;
            }
            // Gravity comes from the caller's own params, not from the CENTER params that
            // setContent gives the container child.
            if(contentLayoutParams instanceof FrameLayout.LayoutParams){
                final FrameLayout.LayoutParams lpc = (FrameLayout.LayoutParams)contentLayoutParams;
                if(lp instanceof FrameLayout.LayoutParams) {
                    ((FrameLayout.LayoutParams)lp).gravity = lpc.gravity;
                }else if(lp instanceof WindowManager.LayoutParams){
                    ((WindowManager.LayoutParams)lp).gravity = lpc.gravity;
                }
            }
        }

        // 默认使用屏幕宽度
        if (lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
            // Example: screen width 1080 with margins 20 and 40 gives 1080 - 60 = 1020.
            int width = DeviceUtils.getScreenWidth(context);
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                width -= mlp.leftMargin + mlp.rightMargin;
            }
            lp.width = width;
        }

        // Same as width, with top and bottom margins subtracted from the screen height.
        if(lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            int height = DeviceUtils.getScreenHeight(context);
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                height -= mlp.topMargin + mlp.bottomMargin;
            }
            lp.height = height;
        }

        if(lp instanceof WindowManager.LayoutParams){
            WindowManager.LayoutParams wmp = (WindowManager.LayoutParams) lp;
            if(focusable) {
                // Clearing FLAG_NOT_FOCUSABLE lets the window take focus and key input.
                wmp.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            }else{
                wmp.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            }
        }
        // Returns the same object it was given, changed in place.
        return lp;
    }

    public Context getContext() {
        return context;
    }

    public FrameLayout getContainer() {
        return container;
    }

    public int getWindowType(){
        return windowType;
    }

    /**
     * MarginLayoutParams are checked first and give leftMargin/topMargin, window params give x/y,
     * and anything else leaves {0,0}.
     */
    public int[] getLocation(){
        final int[] result = new int[2];
        final ViewGroup.LayoutParams lp = container.getLayoutParams();
        if(lp instanceof ViewGroup.MarginLayoutParams) {
            final ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            result[0] = mlp.leftMargin;
            result[1] = mlp.topMargin;
        }else if(lp instanceof  WindowManager.LayoutParams){
            WindowManager.LayoutParams wlp = (WindowManager.LayoutParams)lp;
            result[0] = wlp.x;
            result[1] = wlp.y;
        }
        return result;
    }

    public void moveBy(int dx, int dy){
        int [] p = getLocation();
        // Relative move: dx and dy are added to the current location and then passed to
        // setPosition.
        setPosition(p[0]+dx,p[1]+dy);
    }

    public boolean isAttached() {
        return attached;
    }

    public void setContentResource(@LayoutRes int resource){
        // Inflating against the container without attaching makes the XML layout_* values into
        // FrameLayout params, which setContentView2 then reads.
        setContentView2(LayoutInflater.from(context).inflate(resource,container,false));
    }

    public void setContentView2(View v){
        // A null view clears the content and passes null params.
        setContent(v, v == null ? null: v.getLayoutParams());
    }

    public void show(){
        // Only the first call adds the window and runs onShow; bringToFront and the focus request
        // run on every call.
        if(!attached) {
            manager.addWindow(this);
            attached = true;
            notifyShown();
        }
        container.bringToFront();
        if(focusable){
            container.requestFocus();
        }
    }

    public void dismiss(){
        // removeWindow is called even when the window is not attached; onDismiss runs only if it
        // was.
        manager.removeWindow(this);
        if(attached) {
            attached = false;
            notifyDismissed();
        }
    }

    /**
     * 窗口被销毁
     */
    protected void onDismiss(){

    }

    private void notifyDismissed(){
        onDismiss();
    }

    private void notifyShown(){
        onShow();
    }

    protected void onShow(){

    }

    public void setContent(View v, ViewGroup.LayoutParams p){
        // Passing the view that is already set returns at once, so new params for the same view
        // are ignored.
        if(v == contentView) return;
        contentView = v;
        container.removeAllViews();
        if (v != null) {
            final ViewParent parent = v.getParent();
            // A view with a parent cannot be added again, so it is first taken out of its old
            // parent.
            if(parent != null && parent instanceof ViewGroup){
                ((ViewGroup)parent).removeView(v);
            }
            contentLayoutParams = p;
            // Null params make the content fill the container; otherwise the caller's width and
            // height are used, centred.
            int w = p == null? ViewGroup.LayoutParams.MATCH_PARENT: p.width;
            int h = p == null?ViewGroup.LayoutParams.MATCH_PARENT: p.height;
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w,h,Gravity.CENTER);
            container.addView(v, lp);
        }
    }

    /**
     * Inner class whose touch overrides call BaseWindow's hooks; the super* methods give those
     * hooks FrameLayout's default handling without calling back into the overrides.
     */
    public class TouchEventFrameLayout extends FrameLayout{
        public TouchEventFrameLayout(@NonNull Context context) {
            super(context);
        }

        public boolean superDispatchTouch(MotionEvent ev){
            return super.dispatchTouchEvent(ev);
        }

        public boolean superInterceptTouch(MotionEvent ev){
            return super.onInterceptTouchEvent(ev);
        }
        public boolean superTouch(MotionEvent ev){
            return super.onTouchEvent(ev);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            return onDispatchTouch(ev);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return onInterceptTouch(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return onTouch(event);
        }
    }

    /**
     * Default hooks use FrameLayout behaviour; subclasses can override them to handle drags or
     * consume events.
     */
    protected boolean onDispatchTouch(MotionEvent ev) {
        return container.superDispatchTouch(ev);
    }

    protected boolean onInterceptTouch(MotionEvent ev) {
        return container.superInterceptTouch(ev);
    }

    protected boolean onTouch(MotionEvent event) {
        return container.superTouch(event);
    }

    public <T extends View> T findView(@IdRes int id){
        // Unchecked cast: choosing the wrong T causes a ClassCastException in the caller, and an
        // id not found in the container gives null.
        return (T) container.findViewById(id);
    }
}
