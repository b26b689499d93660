/*
 * A floating banner that shows one message (icon, title, optionally colour-prefixed content) below
 * the status bar and supports auto-dismiss, drag, tap and fling. onShow records the resting
 * position in startX/startY, slides the card down and starts a countdown whose finish calls
 * autoDismiss. Touch handling drags the window vertically, fading and shrinking it with distance
 * from that resting position. On release it treats the gesture as a tap (dismiss and navigate), a
 * swipe or fling (animate out and dismiss), or neither (spring back). While any animation runs,
 * the animating flag makes every touch event be consumed unhandled. Show, tap, ignore and
 * auto-ignore events are reported through trackEvent.
 */
package app.notice;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.ViewSwitcher;

import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.gallafen.base.uikit.widget.floating.BaseWindow;
import com.gallafen.base.uikit.widget.floating.NotifyMessageWrapper;
import com.gallafen.common.adapter.gundamx.BaseBizFragment;
import com.gallafen.common.imageloader.ImageUtils;
import com.gallafen.common.stat.StatBuilder;
import com.r2.diablo.arch.component.imageloader.ImageOptions;
import com.r2.diablo.arch.component.navigation.Navigation;
import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity;
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework;
import com.gallafen.base.common.DensityUtils;
import com.r2.diablo.arch.library.base.util.DeviceUtils;

import app.GlobalContext;
import keyboard.InputBoxListener;
import keyboard.ResourceIds;
import keyboard.ErrorMessages;
import keyboard.TextColors;
import statusbar.StatusBarHelper;

public class NoticeWindow extends BaseWindow implements View.OnClickListener {

    public static interface DismissListener {

        void onDismiss(NoticeWindow noticeWindow);
    }

    /**
     * True from the start of autoDismiss's slide-out until it ends or is cancelled; stops
     * autoDismiss from starting a second slide-out.
     */
    private boolean hiding;
    private NotifyMessageWrapper message;
    /**
     * Screen's larger dimension in pixels; the drag distance at which applyScale reaches scale 0,
     * and the base for the swipe and fade thresholds.
     */
    private final float maxDistance;
    /**
     * Window position recorded in onShow; drag, scale and spring-back all measure against it as
     * the resting place.
     */
    private int startX;
    private int startY;
    private final float swipeDistance;
    private final float swipeVelocity;
    /**
     * Drag distance from startY at which the card's alpha reaches 0 while moving.
     */
    private final float moveFadeDistance;
    /**
     * Countdown length in milliseconds before the notice dismisses itself; reused when
     * updateMessage restarts the timer.
     */
    private long duration;
    /**
     * Set by every slide, spring-back and fling animation and cleared in their end and cancel
     * callbacks; onTouch consumes events unprocessed while it is true.
     */
    private boolean animating;
    private final ImageView iconView;
    private final TextSwitcher titleSwitcher;
    private final TextSwitcher contentSwitcher;
    private DismissListener dismissListener;
    // 按下时的位置和时间
    private float downX, downY;
    private long downTime;
    /**
     * Squared so the tap test can compare against a squared move distance without a square root.
     */
    private final int touchSlopSquared;

    /**
     * Null before onShow, and again once it finishes, since onFinish clears it before calling
     * autoDismiss.
     */
    private CountDownTimer timer;

    public NoticeWindow(NotifyMessageWrapper message, long duration) {
        super(GlobalContext.getInstance().getApplication(), 1);
        int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        touchSlopSquared = touchSlop * touchSlop;

        // Example: with a larger screen side of 2000 px, swipeDistance is 200 px, swipeVelocity is
        // about 666.7 px/s and moveFadeDistance is 400 px.
        final int screenMaxSize = DeviceUtils.getScreenMaxSize();
        this.duration = duration;
        this.maxDistance = screenMaxSize;
        this.swipeDistance = maxDistance / 10; // 超过高度的 1/10 关闭
        this.swipeVelocity = swipeDistance / 0.3f; // 300ms 内滑动 swipeDistance
        this.moveFadeDistance = maxDistance / 5;
        this.message = message;
        // The layout must be set before the findView lookups below, which read views from it.
        this.setContentResource(ErrorMessages.NOTICE_LAYOUT);
        iconView = (ImageView) findView(ResourceIds.icon);
        titleSwitcher = (TextSwitcher) findView(ResourceIds.title);
        contentSwitcher = (TextSwitcher) findView(ResourceIds.content);

        CardView cardView = (CardView) findView(ResourceIds.card);
        ViewGroup.LayoutParams layoutParams = cardView.getLayoutParams();
        // The top margin is set to the status bar height so the card is laid out below the status
        // bar; other layout param types are left unchanged.
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) layoutParams;
            frameLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            frameLayoutParams.setMargins(
                    frameLayoutParams.getMarginStart(),
                    StatusBarHelper.getStatusBarHeight(getContext()), /* topMargin 设置为状态栏高度 */
                    frameLayoutParams.getMarginEnd(),
                    frameLayoutParams.bottomMargin);
        }

        // Each switcher fades old text out and new text in when updateMessage replaces the title
        // or content.
        Animation inAnim = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
        Animation outAnim = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
        titleSwitcher.setInAnimation(inAnim);
        titleSwitcher.setOutAnimation(outAnim);
        contentSwitcher.setInAnimation(inAnim);
        contentSwitcher.setOutAnimation(outAnim);
        // ViewSwitcher asks the factory for its two child views, so each switcher gets two text
        // views styled the same way.
        titleSwitcher.setFactory(createTextFactory(InputBoxListener.titleStyle));
        contentSwitcher.setFactory(createTextFactory(InputBoxListener.contentStyle));
        ImageOptions options = new ImageOptions();
        // The app's own icon, or the system default icon when the app declares none, serves as
        // both placeholder and error image for the remote icon.
        int iconRes = getContext().getApplicationInfo().icon;
        if (iconRes == 0) {
            iconRes = android.R.drawable.sym_def_app_icon;
        }
        options.loadingResId = iconRes;
        options.errorResId = iconRes;
        options.setCornerRadius(DensityUtils.dpToPx(getContext(), 4.0));
        ImageUtils.INSTANCE.displayImageWithOptions(
                iconView,
                message.getIconUrl(),
                options);
        titleSwitcher.setText(message.getTitle());
        contentSwitcher.setText(buildContent(message));
    }

    /**
     * 构造文本内容，有前缀时以彩色前缀开头。
     */
    private CharSequence buildContent(NotifyMessageWrapper message) {
        // Without a prefix the content is returned as is; otherwise the result is the prefix in
        // the prefix colour, one space, then the content, e.g. prefix "New" gives "New " plus
        // content with only the first three chars coloured.
        String prefix = message.getPrefix();
        if (prefix == null || TextUtils.isEmpty(prefix)) {
            return message.getContent();
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(prefix);
        builder.setSpan(
            new ForegroundColorSpan(ContextCompat.getColor(getContext(), TextColors.prefix)),
            0,
            prefix.length(),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        builder.append(" ");
        builder.append(message.getContent());
        return builder;
    }

    /**
     * Returns null when no message is held; otherwise the held message's id.
     */
    @Nullable
    public String getNotifyId() {
        if (message == null) {
            return null;
        }
        return message.getNotifyId();
    }

    /**
     * Slides the card up by its own height over 300 ms, then dismisses; does nothing when detached
     * or already hiding.
     */
    public void autoDismiss() {
        if (!isAttached() || hiding) {
            return;
        }

        final View container = getContainer();
        int height = container.getMeasuredHeight();
        // Before the first layout the height is still 0, so the container is measured with
        // unspecified specs to get a usable height for the animation.
        if (height <= 0) {
            container.measure(0, 0);
            height = container.getMeasuredHeight();
        }
        // Only the animated fraction is used: translationY moves from 0 to -height, e.g. height
        // 120 reaches -60 at fraction 0.5.
        ValueAnimator animator = ValueAnimator.ofInt(-1, 0);
        animator.setDuration(300).setInterpolator(new DecelerateInterpolator());
        final int finalHeight = height;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                container.setTranslationY(finalHeight * -fraction);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Flags are reset after dismiss() in both end and cancel, so a cancelled slide-out
                // still dismisses and unblocks touches.
                dismiss();
                hiding = false;
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                dismiss();
                hiding = false;
                animating = false;
            }
        });
        animator.start();
        hiding = true;
        animating = true;
    }

    /**
     * Swaps in a new message with a fade and, if a countdown is running, restarts it so the full
     * duration counts again from now.
     */
    public void updateMessage(NotifyMessageWrapper message) {
        this.message = message;
        titleSwitcher.setText(message.getTitle());
        contentSwitcher.setText(buildContent(this.message));
        if (timer != null) {
            timer.cancel();
            timer.start();
        }
    }

    /**
     * Cancelling the timer keeps a pending onFinish from calling autoDismiss and reporting an
     * auto-ignore after the window is already gone.
     */
    @Override
    protected void onDismiss() {
        super.onDismiss();
        if (timer != null) {
            timer.cancel();
        }
        if (dismissListener != null) {
            dismissListener.onDismiss(this);
        }
    }

    /**
     * Always returns true, so the window consumes the whole gesture; the down point and time saved
     * on ACTION_DOWN feed every later event.
     */
    @Override
    protected boolean onTouch(MotionEvent event) {
        // 动画进行中不处理触摸事件
        if (animating) {
            return true;
        }
        int action = event.getActionMasked();
        float x = event.getX();
        float y = event.getY();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = x;
            downY = y;
            downTime = SystemClock.uptimeMillis();
            return true;
        }
        // Offsets are measured from the down point, not from the previous event.
        float deltaX = x - downX;
        float deltaY = y - downY;
        long upTime = SystemClock.uptimeMillis();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // Moves only vertically, by half the finger offset, so the card trails the finger.
                moveBy(0, (int)(deltaY * 0.5f));
                int nowY = getLocation()[1];
                applyScale(nowY);
                // Alpha falls linearly to 0 at moveFadeDistance: with moveFadeDistance 400, a
                // distance of 100 gives alpha 0.75, and 400 or more gives 0.
                float distance = Math.abs(nowY - startY);
                float alpha = 0;
                if (distance < moveFadeDistance) {
                    alpha = 1 - (distance / moveFadeDistance);
                }
                getContainer().setAlpha(alpha);
                return true;
            // A cancelled gesture is never a tap, but it is still judged as a swipe or spring-back
            // like a release.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                long duration = upTime - downTime;
                float moveDistanceSquared = deltaX * deltaX + deltaY * deltaY;
                // 点击事件处理
                boolean isTap =
                        action == MotionEvent.ACTION_UP &&
                        duration <= 100 && /* 点击事件持续时间不超过 100ms */
                        moveDistanceSquared <= touchSlopSquared; /* 点击事件移动距离不超过触摸阈值 */
                // Tap means released within 100 ms and moved no more than the touch slop; e.g.
                // slop 8 px allows a squared move of up to 64.
                if (isTap) {
                    // 当作点击处理，关闭弹框并跳转
                    handleTap();
                    return true;
                }

                // 拖拽事件处理
                int endY = getLocation()[1];
                // Measured in window position, so it reflects the halved drag rather than the raw
                // finger travel.
                float dragDistance = endY - startY;
                float velocity = 0;
                // Velocity is in pixels per second; a zero duration leaves it 0 so only distance
                // can trigger a dismiss.
                if (duration > 0) {
                    velocity = dragDistance * 1000 / duration;
                }
                // Either test is enough: with thresholds 200 px and 666.7 px/s, a 150 px drag over
                // 200 ms gives 750 px/s and dismisses, while 150 px over 400 ms gives 375 px/s and
                // springs back.
                if (Math.abs(dragDistance) >= swipeDistance || Math.abs(velocity) >= swipeVelocity) {
                    dismissByFling(velocity);
                } else {
                    springBack();
                }
            default:
                break;
        }
        return true;
    }

    /**
     * 处理点击事件
     */
    private void handleTap() {
        autoDismiss(); /* 关闭通知窗口 */
        openNavigation(); /* 跳转到对应页面 */
    }

    /**
     * 跳转到对应页面
     */
    private void openNavigation() {
        // Without a navigation uri a tap only dismisses; nothing is opened or reported.
        Uri uri = message.getNavigationUri();
        if (uri != null) {
            Navigation.jumpTo(uri, null);
            trackEvent("innotice_click");
            // The stat is attributed to the current activity's top fragment when it is a
            // BaseBizFragment, and to null otherwise.
            BaseBizFragment fragment = null;
            Activity currentActivity = GundamxFramework.getInstance()
                .getEnvironment()
                .getCurrentActivity();
            if (currentActivity instanceof BaseActivity) {
                Fragment topFragment = ((BaseActivity) currentActivity)
                    .getCurrentFragment();
                if (topFragment instanceof BaseBizFragment) {
                    fragment = (BaseBizFragment)topFragment;
                }
            }
            StatBuilder.forModule("top_tips")
                    .withSpm("gcmall.top_tips.windows.0_click", fragment)
                    .commit();
        }
    }

    /**
     * 用户松手了，仅仅只是移动了一点距离，不应该消失
     */
    private void springBack() {
        // Over 300 ms, alpha returns from its current value to 1 and y from its current value to
        // startY, with x pinned to startX and scale recomputed each frame.
        float startAlpha = getContainer().getAlpha();
        int startLocationY = getLocation()[1];
        ValueAnimator animator = ValueAnimator.ofInt(0, 1);
        animator.setDuration(300).setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                getContainer().setAlpha(startAlpha + (1 - startAlpha) * fraction);
                setPosition(
                        startX,
                        (int)(startLocationY + (startY - startLocationY) * fraction)
                );
                applyScale(getLocation()[1]);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
            }
        });
        animator.start();
        animating = true;
    }

    /**
     * 向上/下移动一定距离，则消失
     */
    private void dismissByFling(float velocity) {
        // A card already fully faded by the drag is dismissed at once, with no animation and no
        // ignore event.
        float startAlpha = getContainer().getAlpha();
        if (startAlpha <= 0) {
            dismiss();
            return;
        }
        int startLocationY = getLocation()[1];
        // Continues in the drag direction for the 300 ms animation: e.g. 750 px/s moves a further
        // 225 px while alpha falls linearly to 0.
        float targetLocationY = velocity * 300 * 0.001f /* 距离 = 速度 * 时间 */;
        ValueAnimator animator = ValueAnimator.ofInt(0, 1);
        animator.setDuration(300).setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                getContainer().setAlpha(startAlpha * (1 - fraction));
                setPosition(
                        startX,
                        (int)(startLocationY + targetLocationY * fraction)
                );
                applyScale(getLocation()[1]);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Dismissal happens on both end and cancel, so the window never stays on screen
                // after a fling starts.
                dismiss();
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                dismiss();
                animating = false;
            }
        });
        animator.start();
        animating = true;
        trackEvent("innotice_ignore");
    }

    @Override
    protected void onShow() {
        super.onShow();
        // The position right after showing becomes the resting position used by drag, scale and
        // spring-back.
        int[] location = getLocation();
        startX = location[0];
        startY = location[1];
        slideIn();
        if (timer != null) {
            timer.cancel();
        }
        // Any earlier countdown is replaced; ticks every 16 ms do nothing, only onFinish acts.
        timer = new CountDownTimer(duration, 16) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Cleared first so the later onDismiss has no timer left to cancel.
                timer = null;
                autoDismiss();
                trackEvent("innotice_autoignore");
            }
        };
        timer.start();
        trackEvent("innotice_show");
    }

    /**
     * Each text view is one line, start-aligned and vertically centred, and ends in an ellipsis
     * when too long.
     */
    private ViewSwitcher.ViewFactory createTextFactory(@StyleRes int style) {
        return new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                AppCompatTextView tv = new AppCompatTextView(getContext());
                tv.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                tv.setTextAppearance(getContext(), style);
                tv.setMaxLines(1);
                tv.setEllipsize(TextUtils.TruncateAt.END);
                return tv;
            }
        };
    }

    /**
     * Starts the card one full height above its place at full opacity and eases translationY back
     * to 0 over 300 ms.
     */
    private void slideIn() {
        final View container = getContainer();
        int height = container.getMeasuredHeight();
        if (height <= 0) {
            container.measure(0, 0);
            height = container.getMeasuredHeight();
        }
        container.setTranslationY(-height);
        container.setAlpha(1);
        ValueAnimator animator = ValueAnimator.ofInt(0, 1);
        animator.setDuration(300).setInterpolator(new DecelerateInterpolator());
        final int finalHeight = height;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                container.setTranslationY(finalHeight * (fraction - 1));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
            }
        });
        animator.start();
        animating = true;
    }

    /**
     * Reads every field from the held message, so it needs a message to have been set.
     */
    private void trackEvent(String event) {
        StatBuilder statBuilder = StatBuilder.forEvent(event);
        statBuilder.put("bizType", message.getBizType());
        statBuilder.put("messageSource", message.getMessageSource());
        statBuilder.put("notifyId", message.getNotifyId());
        statBuilder.put("messageId", message.getMessageId());
        statBuilder.commit();
    }

    /**
     * 根据位置变化缩放
     * @param currentY 当前位置的 y 坐标
     */
    private void applyScale(int currentY) {
        float scale;
        // Scale shrinks linearly with distance from startY: with maxDistance 2000, a distance of
        // 500 gives 0.75, and 2000 or more gives 0.
        float distance = Math.abs(currentY - startY);
        if (distance >= maxDistance) {
            scale = 0;
        } else {
            scale = 1 - distance / maxDistance;
        }
        getContainer().setScaleX(scale);
        getContainer().setScaleY(scale);
    }

    /**
     * Called from onDismiss after the timer is cancelled; a null listener is skipped.
     */
    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onClick(View v) {

    }
}
