/*
 * Configures a TBMaterialDialog from its Builder. It picks the theme style, fills in colors the
 * caller left unset from theme attributes, binds the views of the dialog layout, and applies
 * texts, visibility, buttons, the list adapter and any custom view before installing the root
 * view. resolveTheme and getContentLayout read the builder to choose a style and a layout
 * resource. setupDialog reads materialDialog.mBuilder and materialDialog.view, so both must be set
 * before it runs. It writes resolved colors, theme, adapter and selection back into the builder,
 * so the builder ends up holding the final values.
 */
package com.taobao.uikit.extend.component.unify.Dialog;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.annotation.UiThread;

import java.util.ArrayList;
import java.util.Arrays;

import to.CloudGameRuntimeApi;
import to.Attr;
import to.Color;
import to.Dimen;
import to.Id;
import to.Layout;
import vo.ResourceUtils;

/**
 * Stateless holder of static helpers; every piece of state it touches lives in the builder or the
 * dialog passed in.
 */
public class DialogBuilderUtil {

    /**
     * The builder's current theme is the fallback when the theme attribute gives no answer. For
     * example, theme DARK with no attribute keeps dark true, sets theme to DARK and returns
     * darkDialogStyle. Any other theme value is normalized to DARK or LIGHT here.
     */
    @StyleRes
    public static int resolveTheme(@NonNull TBMaterialDialog.Builder builder) {
        final boolean dark = ResourceUtils.resolveBoolean(builder.context, Attr.themeAttr, builder.theme == Theme.DARK);
        builder.theme = dark ? Theme.DARK : Theme.LIGHT;
        return dark ? CloudGameRuntimeApi.darkDialogStyle : CloudGameRuntimeApi.lightDialogStyle;
    }

    /**
     * Must run on the UI thread because it looks up, mutates and attaches views.
     */
    @UiThread
    public static void setupDialog(TBMaterialDialog materialDialog) {
        final TBMaterialDialog.Builder builder = materialDialog.mBuilder;

        // One flag controls both back-press cancel and outside-touch cancel.
        materialDialog.setCancelable(builder.cancelable);
        materialDialog.setCanceledOnTouchOutside(builder.cancelable);

        // A color of 0 counts as unset, so a caller who passes 0 still gets the themed background
        // with rounded corners.
        if (builder.backgroundColor == 0) {
            // backgroundColor 没有设置时，从主题中解析背景色并使用圆角背景
            builder.backgroundColor = ResourceUtils.resolveColor(builder.context, Attr.colorBackground);
            GradientDrawable d = new GradientDrawable();
            d.setCornerRadius(builder.context.getResources().getDimension(Dimen.cornerRadius));
            d.setColor(builder.backgroundColor);
            // The view's own color is cleared to transparent, then the rounded drawable is
            // installed as its background.
            materialDialog.view.setBackgroundColor(ResourceUtils.getColor(builder.context, android.R.color.transparent));

            ResourceUtils.setBackground(materialDialog.view, d);
        }
        // 如果 Builder 中未单独设置 Color 颜色，就尝试从 Theme 中获取颜色，没有获取到则使用默认值
        if (!builder.positiveColorSet) {
            builder.positiveColor = ResourceUtils.resolveColorOr(builder.context, Attr.positiveColor, builder.positiveColor);
        }
        if (!builder.neutralColorSet) {
            builder.neutralColor = ResourceUtils.resolveColorOr(builder.context, Attr.neutralColor, builder.neutralColor);
        }
        if (!builder.negativeColorSet) {
            builder.negativeColor = ResourceUtils.resolveColorOr(builder.context, Attr.negativeColor, builder.negativeColor);
        }
        if (!builder.widgetColorSet) {
            builder.widgetColor = ResourceUtils.resolveColorOrDefault(builder.context, Attr.widgetColor, builder.widgetColor);
        }
        // Title and content both fall back to Color.defaultColor when the theme has no attribute
        // for them.
        if (!builder.titleColorSet) {
            final int primaryColor = ResourceUtils.getColor(materialDialog.getContext(), Color.defaultColor);
            builder.titleColor = ResourceUtils.resolveColorOrDefault(builder.context, Attr.titleColor, primaryColor);
        }
        if (!builder.contentColorSet) {
            final int primaryColor = ResourceUtils.getColor(materialDialog.getContext(), Color.defaultColor);
            builder.contentColor = ResourceUtils.resolveColorOrDefault(builder.context, Attr.contentColor, primaryColor);
        }
        // Item color falls back to the content color, so content must be resolved before this
        // line.
        if (!builder.itemColorSet) {
            builder.itemColor = ResourceUtils.resolveColorOrDefault(builder.context, Attr.itemColor, builder.contentColor);
        }

        // Which of these ids exist depends on the layout getContentLayout chose, so most uses
        // below check for null first.
        materialDialog.title = (TextView) materialDialog.view.findViewById(Id.title);
        materialDialog.icon = (ImageView) materialDialog.view.findViewById(Id.icon);
        materialDialog.titleFrame = materialDialog.view.findViewById(Id.titleFrame);
        materialDialog.content = (TextView) materialDialog.view.findViewById(Id.content);
        materialDialog.listView = (ListView) materialDialog.view.findViewById(Id.listView);
        materialDialog.positiveButton = (TBDialogButton) materialDialog.view.findViewById(Id.positive);
        materialDialog.neutralButton = (TBDialogButton) materialDialog.view.findViewById(Id.neutral);
        materialDialog.negativeButton = (TBDialogButton) materialDialog.view.findViewById(Id.negative);

        materialDialog.closeButton = (ImageView) materialDialog.view.findViewById(Id.close);

        // Buttons with no text are hidden; the same rule is applied again when each button is
        // fully configured below.
        if (materialDialog.positiveButton != null) {
            materialDialog.positiveButton.setVisibility(builder.positiveText != null ? View.VISIBLE : View.GONE);
        }
        if (materialDialog.neutralButton != null) {
            materialDialog.neutralButton.setVisibility(builder.neutralText != null ? View.VISIBLE : View.GONE);
        }
        if (materialDialog.negativeButton != null) {
            materialDialog.negativeButton.setVisibility(builder.negativeText != null ? View.VISIBLE : View.GONE);
        }

        if (materialDialog.icon != null) {
            // An explicit drawable wins; otherwise the theme's icon attribute is tried, and the
            // icon is hidden only when both give nothing.
            if (builder.iconDrawable != null) {
                materialDialog.icon.setVisibility(View.VISIBLE);
                materialDialog.icon.setImageDrawable(builder.iconDrawable);
            } else {
                Drawable tempDrawable = ResourceUtils.resolveDrawable(builder.context, Attr.iconAttr);
                if (tempDrawable != null) {
                    materialDialog.icon.setVisibility(View.VISIBLE);
                    materialDialog.icon.setImageDrawable(tempDrawable);
                } else {
                    materialDialog.icon.setVisibility(View.GONE);
                }
            }

            // iconMaxSize of -1 means unset, and the value then comes from a theme integer.
            int maxSize = builder.iconMaxSize;
            if (builder.iconMaxSize == -1) {
                maxSize = ResourceUtils.resolveInt(builder.context, Attr.iconMaxSizeAttr);
            }
            // The default-limit flag, from the builder or the theme, overrides any size chosen
            // above with the Dimen.iconMaxSize pixel size.
            if (builder.iconLimitToDefault || ResourceUtils.resolveBooleanAttr(builder.context, Attr.iconLimitAttr)) {
                maxSize = builder.context.getResources().getDimensionPixelSize(Dimen.iconMaxSize);
            }
            // A negative result leaves the icon uncapped; for example, 48 limits both width and
            // height to 48 px with the aspect ratio kept.
            if (maxSize > -1) {
                materialDialog.icon.setAdjustViewBounds(true);
                materialDialog.icon.setMaxHeight(maxSize);
                materialDialog.icon.setMaxWidth(maxSize);
                materialDialog.icon.requestLayout();
            }
        }

        // Divider color comes first from the caller, then Attr.dividerColor, then
        // Attr.dividerAttrFallback resolved from the dialog context.
        if (!builder.dividerColorSet) {
            final int k = ResourceUtils.resolveColor(materialDialog.getContext(), Attr.dividerAttrFallback);
            builder.dividerColor = ResourceUtils.resolveColorOrDefault(builder.context, Attr.dividerColor, k);
        }
        materialDialog.view.setDividerColor(builder.dividerColor);

        if (materialDialog.title != null) {
            materialDialog.title.setTextColor(builder.titleColor);
            materialDialog.title.setGravity(builder.titleGravity.getGravityInt());
            materialDialog.title.setTextAlignment(builder.titleGravity.getTextAlignment());
            // A null title hides the whole title frame, not only the text view.
            if (builder.title == null) {
                materialDialog.titleFrame.setVisibility(View.GONE);
            } else {
                materialDialog.title.setText(builder.title);
                materialDialog.titleFrame.setVisibility(View.VISIBLE);
            }
        }
        if (materialDialog.content != null) {
            // LinkMovementMethod makes links inside the content clickable; their color defaults to
            // the theme's textColorPrimary when linkColor is null.
            materialDialog.content.setMovementMethod(new LinkMovementMethod());
            materialDialog.content.setLineSpacing(0f, builder.lineSpacing);
            if (builder.linkColor == null) {
                materialDialog.content.setLinkTextColor(ResourceUtils.resolveColor(materialDialog.getContext(), android.R.attr.textColorPrimary));
            } else {
                materialDialog.content.setLinkTextColor(builder.linkColor);
            }
            materialDialog.content.setTextColor(builder.contentColor);
            materialDialog.content.setGravity(builder.contentGravity.getGravityInt());
            materialDialog.content.setTextAlignment(builder.contentGravity.getTextAlignment());
            if (builder.content != null) {
                materialDialog.content.setText(builder.content);
                materialDialog.content.setVisibility(View.VISIBLE);
            } else {
                materialDialog.content.setVisibility(View.GONE);
            }
        }
        // Button placement and stacking are passed to the root layout, which positions the
        // buttons.
        materialDialog.view.setButtonGravity(builder.buttonGravity);
        materialDialog.view.setButtonStackedGravity(builder.buttonStackedGravity);
        materialDialog.view.setForceStack(builder.forceStack);

        // All-caps defaults to true when the theme does not set textAllCaps.
        boolean isCapsAllowed = ResourceUtils.resolveBoolean(builder.context, android.R.attr.textAllCaps, true);
        if (isCapsAllowed) {
            isCapsAllowed = ResourceUtils.resolveBoolean(builder.context, android.R.attr.textAllCaps, true);
        }

        if (materialDialog.positiveButton != null) {
            materialDialog.positiveButton.setAllCapsCompat(isCapsAllowed);
            materialDialog.positiveButton.setText(builder.positiveText);
            materialDialog.positiveButton.setTextColor(builder.positiveColor);
            // Each button gets a stacked and a default selector so the root layout can switch
            // between them. The DialogAction tag lets the dialog, as the shared click listener,
            // tell which button was pressed.
            materialDialog.positiveButton.setStackedSelector(materialDialog.getButtonSelector(DialogAction.POSITIVE, true));
            materialDialog.positiveButton.setDefaultSelector(materialDialog.getButtonSelector(DialogAction.POSITIVE, false));
            materialDialog.positiveButton.setTag(DialogAction.POSITIVE);
            materialDialog.positiveButton.setOnClickListener(materialDialog);
            materialDialog.positiveButton.setVisibility(builder.positiveText != null ? View.VISIBLE : View.GONE);
        }

        if (materialDialog.negativeButton != null) {
            materialDialog.negativeButton.setAllCapsCompat(isCapsAllowed);
            materialDialog.negativeButton.setText(builder.negativeText);
            materialDialog.negativeButton.setTextColor(builder.negativeColor);
            materialDialog.negativeButton.setStackedSelector(materialDialog.getButtonSelector(DialogAction.NEGATIVE, true));
            materialDialog.negativeButton.setDefaultSelector(materialDialog.getButtonSelector(DialogAction.NEGATIVE, false));
            materialDialog.negativeButton.setTag(DialogAction.NEGATIVE);
            materialDialog.negativeButton.setOnClickListener(materialDialog);
            materialDialog.negativeButton.setVisibility(builder.negativeText != null ? View.VISIBLE : View.GONE);
        }

        if (materialDialog.neutralButton != null) {
            materialDialog.neutralButton.setAllCapsCompat(isCapsAllowed);
            materialDialog.neutralButton.setText(builder.neutralText);
            materialDialog.neutralButton.setTextColor(builder.neutralColor);
            materialDialog.neutralButton.setStackedSelector(materialDialog.getButtonSelector(DialogAction.NEUTRAL, true));
            materialDialog.neutralButton.setDefaultSelector(materialDialog.getButtonSelector(DialogAction.NEUTRAL, false));
            materialDialog.neutralButton.setTag(DialogAction.NEUTRAL);
            materialDialog.neutralButton.setOnClickListener(materialDialog);
            materialDialog.neutralButton.setVisibility(builder.neutralText != null ? View.VISIBLE : View.GONE);
        }
        // The close button gets only a tag and the shared listener; it has no text, color or
        // visibility handling.
        if (materialDialog.closeButton != null) {
            materialDialog.closeButton.setTag(DialogAction.CLOSE);
            materialDialog.closeButton.setOnClickListener(materialDialog);
        }
        // Multi-choice always starts with an empty selection list, even when no list view exists.
        if (builder.multiChoice != null) {
            materialDialog.selectedIndicesList = new ArrayList<>();
        }
        // The list is configured only when the view exists and there is a non-empty items array or
        // an adapter; an empty array without an adapter leaves it untouched.
        if (materialDialog.listView != null && (builder.items != null && builder.items.length > 0 || builder.adapter != null)) {
            materialDialog.listView.setSelector(materialDialog.getListSelector());
            if (builder.adapter == null) {
                // Single choice is checked first, so a builder with both callbacks set gets a
                // SINGLE list.
                if (builder.singleChoice != null) {
                    materialDialog.listType = TBMaterialDialog.ListType.SINGLE;
                } else if (builder.multiChoice != null) {
                    materialDialog.listType = TBMaterialDialog.ListType.MULTI;
                    if (builder.initialSelection != null) {
                        // Initial selection is copied into the dialog and then cleared in the
                        // builder, so a later setup does not apply it again.
                        materialDialog.selectedIndicesList = new ArrayList<>(Arrays.asList(builder.initialSelection));
                        builder.initialSelection = null;
                    }
                } else {
                    materialDialog.listType = TBMaterialDialog.ListType.REGULAR;
                }

                // The built adapter is stored back in the builder; on a later call builder.adapter
                // is non-null, so this branch is skipped and no new adapter is built.
                builder.adapter = new UrlNormalizer(
                        materialDialog,
                        TBMaterialDialog.ListType.getLayoutForType(materialDialog.listType));
            } else if (builder.adapter instanceof TBDialogAdapter) {
                ((TBDialogAdapter) builder.adapter).setDialog(materialDialog);
            }
        }
        materialDialog.view.centered = builder.centerView;
        // A view can have only one parent, so the custom view is detached from any earlier parent
        // first; otherwise addView throws IllegalStateException.
        if (builder.customView != null) {
            ((TBDialogRootLayout) materialDialog.view.findViewById(Id.customViewRoot)).refreshLayout();
            materialDialog.customViewFrame = (FrameLayout) materialDialog.view.findViewById(Id.customViewFrame);
            View innerView = builder.customView;
            if (innerView.getParent() != null) {
                ((ViewGroup) innerView.getParent()).removeView(innerView);
            }
            // Wrapping puts the custom view in a ScrollView. An EditText gets all padding on the
            // scroll view; any other view takes the horizontal padding itself and leaves the
            // vertical padding on the scroll view. Turning clip-to-padding off lets content scroll
            // into the padded area.
            if (builder.wrapCustomView) {
                final Resources r = materialDialog.getContext().getResources();
                final int framePadHorizontal = r.getDimensionPixelSize(Dimen.paddingHorizontal);
                ScrollView sv = new ScrollView(materialDialog.getContext());
                int framePadTop = r.getDimensionPixelSize(Dimen.paddingTop);
                int framePadBottom = r.getDimensionPixelSize(Dimen.paddingBottom);
                sv.setClipToPadding(false);
                if (builder.customView instanceof EditText) {
                    sv.setPadding(framePadHorizontal, framePadTop, framePadHorizontal, framePadBottom);
                } else {
                    sv.setPadding(0, framePadTop, 0, framePadBottom);
                    builder.customView.setPadding(framePadHorizontal, 0, framePadHorizontal, 0);
                }
                sv.addView(builder.customView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                innerView = sv;
            }
            // The custom view, or its ScrollView wrapper, fills the frame's width and takes only
            // the height it needs.
            materialDialog.customViewFrame.addView(innerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // Listeners are set only when provided, so a null builder listener leaves any listener
        // already on the dialog in place.
        if (builder.onShowListener != null) {
            materialDialog.setOnShowListener(builder.onShowListener);
        }
        if (builder.onCancelListener != null) {
            materialDialog.setOnCancelListener(builder.onCancelListener);
        }
        if (builder.onDismissListener != null) {
            materialDialog.setOnDismissListener(builder.onDismissListener);
        }
        if (builder.onKeyListener != null) {
            materialDialog.setOnKeyListener(builder.onKeyListener);
        }

        // The internal show hook and the list refresh run after every listener and the adapter are
        // in place.
        materialDialog.setOnShowListenerInternal();
        materialDialog.invalidateList();

        // These centered parameters are used only when centerView is set; otherwise the view is
        // installed with default parameters.
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        if (builder.centerView) {
            materialDialog.setViewInternal(materialDialog.view, params);
        } else {
            materialDialog.setViewInternal(materialDialog.view);
        }
        // The initial list scroll check is the last step, after the root view has been installed.
        materialDialog.checkIfListInitScroll();

    }

    /**
     * A custom view takes priority over items and adapter. For example, a builder with both a
     * custom view and items gets layoutCustom. The items test matches the one used for list setup,
     * so layout choice and list configuration agree.
     */
    @LayoutRes
    public static int getContentLayout(TBMaterialDialog.Builder builder) {
        if (builder.customView != null) {
            return Layout.layoutCustom;
        }

        if (builder.items != null && builder.items.length > 0 || builder.adapter != null) {
            return Layout.layoutListItems;
        }

        return Layout.layoutDefault;
    }
}
