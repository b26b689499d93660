/*
 * Binds one goods-list entry to a card in a list and reports taps and exposure to the holder's
 * listener, cast to IViewholderItemCallback. onBindData picks a show strategy the first time it
 * runs, keeps the bean in mGoodsListBean and calls bindData. bindData then refreshes images,
 * title, price row, promotion area, live and verify tags, bottom hint, seller-says text, attribute
 * line and value tags. Several steps rewrite the same ConstraintLayout constraints on the price
 * view, so the call order in bindData decides the final layout. Text-width fitting is posted to
 * run after layout. Statistics are written back onto the bean under "goods_tag", "photo_number"
 * and "seller_tag".
 */
package com.gallafen.mall.goods.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.gallafen.base.common.CollectionUtils;
import com.gallafen.base.common.DensityUtils;
import com.gallafen.base.common.StringUtils2;
import com.gallafen.common.imageloader.ImageUtils;
import com.gallafen.mall.goods.GoodsColorRes;
import com.gallafen.mall.goods.GoodsDrawables;
import com.gallafen.mall.goods.GoodsExtKt;
import com.gallafen.mall.goods.GoodsSpanUtils;
import com.gallafen.mall.goods.GoodsStrings;
import com.gallafen.mall.goods.GoodsViewIds;
import com.gallafen.mall.goods.api.GoodsItemShowStrategy;
import com.gallafen.mall.goods.api.GoodsItemShowStrategyProvider;
import com.gallafen.mall.goods.api.IViewholderItemCallback;
import com.gallafen.mall.goods.api.bean.GoodsListBean;
import com.gallafen.mall.goods.api.bean.IGoodsListBean;
import com.gallafen.mall.goods.api.bean.InspectReportInfo;
import com.gallafen.mall.goods.ui.widget.BargainSnatchView;
import com.gallafen.mall.goods.ui.widget.PromotionAreaView;
import com.gallafen.mall.stat.LogViewHolder;
import com.gallafen.mall.ui.FlowLayout;
import com.gallafen.mall.ui.TagSpan;
import com.gallafen.mall.uicomponents.price.JymPrice;
import com.gallafen.mall.utils.ColorUtils;
import com.r2.diablo.arch.component.navigation.Navigation;
import com.r2.diablo.arch.library.base.util.DeviceUtils;
import com.r2.diablo.arch.library.base.util.ViewUtils;

import app.GlobalContext;
import app.common.BundleBuilder2;
import link.VisibleDelayCallback;
import log.AppLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import uikit.ViewIds;

/**
 * Recycled across list positions: each bind must reset every view state an earlier bind may have
 * changed, which is why most refresh methods set visibility, text and listeners on both branches.
 */
public class GoodsItemHolder3 extends LogViewHolder<IGoodsListBean> implements VisibleDelayCallback<IGoodsListBean> {
    /**
     * Fixed-size list from Arrays.asList: set works, but add or remove throws
     * UnsupportedOperationException.
     */
    public static final List<String> GOODS_CATEGORY_ID = Arrays.asList("10115", "10116", "10113", "10108");


    /**
     * Keys into GoodsListBean.tagMap. They are public, static and not final, so reassigning one
     * changes the lookups of every holder.
     */
    public static String TAG_VALUABLE = "valuableTag";
    public static String TAG_VERIFY_ACCOUNT = "isVerifyAccount";
    public static String TAG_SELLER = "sellerTag";
    public static String TAG_SAFE = "safeServiceTag";
    public static String TAG_SELL_POINTS = "sellPoints";
    public static String TITLE_TAG = "titleTag";
    public static String SHOP_LINK = "shopLink";

    /**
     * Set in onBindData before bindData runs. The click lambdas read this field at tap time rather
     * than capturing the bean, so they always report the most recently bound item.
     */
    protected GoodsListBean mGoodsListBean;
    /**
     * Chosen once, on the first onBindData, and kept for the holder's life. bindData dereferences
     * it, so bindData must not run before onBindData has set it.
     */
    private GoodsItemShowStrategy showStrategy;

    public GoodsItemHolder3(View itemView) {
        super(itemView);
    }

    /**
     * Rewires the vertical chain of price view, tag layout and bottom hint. true stacks them
     * top-down under the promotion area; false anchors them bottom-up from the content layout's
     * bottom. Callers: refreshPromotionArea, and bindData again after refreshSellerSays has
     * overwritten the price constraints.
     */
    private void anchorPriceBelowPromotion(boolean anchorBelow) {
        View priceView = getHelper().getView(GoodsViewIds.priceView);
        View attrView = getHelper().getView(GoodsViewIds.tagItemLayout);
        View bottomHintView = getHelper().getView(GoodsViewIds.bottomHintView);

        ConstraintLayout.LayoutParams priceParams = (ConstraintLayout.LayoutParams) priceView.getLayoutParams();
        ConstraintLayout.LayoutParams attrParams = (ConstraintLayout.LayoutParams) attrView.getLayoutParams();
        ConstraintLayout.LayoutParams bottomParams = (ConstraintLayout.LayoutParams) bottomHintView.getLayoutParams();

        // Top-down mode: each view hangs from the one above with 2dp and 4dp gaps. Bottom
        // constraints are set to -1 (ConstraintLayout's UNSET) so a leftover bottom anchor cannot
        // pull the views back down.
        if (anchorBelow) {
            priceParams.topToBottom = GoodsViewIds.promotionAreaView;
            priceParams.topMargin = ViewUtils.dipToPxInt(2f);
            priceParams.bottomToTop = -1;
            attrParams.topToBottom = GoodsViewIds.priceView;
            attrParams.topMargin = ViewUtils.dipToPxInt(4f);
            attrParams.bottomToTop = -1;
            bottomParams.topToBottom = GoodsViewIds.tagItemLayout;
            bottomParams.bottomToBottom = -1;
        } else {
            priceParams.topToBottom = -1;
            priceParams.topMargin = 0;
            priceParams.bottomToTop = GoodsViewIds.tagItemLayout;
            attrParams.topToBottom = -1;
            attrParams.topMargin = 0;
            attrParams.bottomToTop = GoodsViewIds.bottomHintView;
            bottomParams.topToBottom = -1;
            bottomParams.bottomToBottom = GoodsViewIds.contentLayout;
        }

        // setLayoutParams is what makes the edited constraints take effect. Editing the params
        // objects alone would not request a new layout.
        priceView.setLayoutParams(priceParams);
        attrView.setLayoutParams(attrParams);
        bottomHintView.setLayoutParams(bottomParams);
    }

    /**
     * Field initializers run right after super(itemView), so getHelper() must already resolve
     * views of itemView at that point. These views are looked up once and reused on every bind.
     */
    final TextView tvTitle = (TextView) getHelper().getView(GoodsViewIds.titleView);
    LinearLayout liveTag = (LinearLayout) getHelper().getView(GoodsViewIds.liveTagLayout);
    TextView tvVerify = (TextView) getHelper().getView(GoodsViewIds.verifyView);
    TextView bottomHint = getHelper().getItemView().findViewById(GoodsViewIds.bottomHintView);
    TextView tvFavorite = getHelper().getItemView().findViewById(GoodsViewIds.favoriteView);

    /**
     * Flow row for price and discount labels. From child index 2 on it may hold TextViews tagged
     * "promo" that refreshPriceItem adds and removePromoView strips on the next bind.
     */
    FlowLayout priceItem = getHelper().getItemView().findViewById(GoodsViewIds.priceItemView);

    /**
     * Attribute line: category, server and sell points fitted to width by refreshAttr, or hidden
     * when seller-says text is shown.
     */
    TextView hint1 = (TextView) getHelper().getView(
            GoodsViewIds.attrHintView);

    /**
     * Chooses between a text-only card and an image card. It fills the thumbnail, photo count and
     * "photo_number" stat, and installs the image click that opens a gallery through clickPic.
     * Null image lists on the bean are treated as empty.
     */
    private void dealImages(GoodsListBean goodsListBean) {
        // 游戏的图片列表
        List<GoodsListBean.Images> originImageList = goodsListBean.images;
        // 鉴赏报告的图片列表
        InspectReportInfo inspectReportBasicInfoDTO = goodsListBean.inspectReportBasicInfoDTO;
        List<GoodsListBean.Images> inspectImageList =
                inspectReportBasicInfoDTO != null ? inspectReportBasicInfoDTO.getImageList() : null;
        if (inspectImageList == null) {
            inspectImageList = new ArrayList<>();
        }
        if (originImageList == null) {
            originImageList = new ArrayList<>();
        }
        ImageView imageView = (ImageView) getHelper().getView(GoodsViewIds.ivSingleIcon);
        // 默认不展示图片且未选中时，只展示标题
        boolean useInspectImages;
        // Text-only mode: imagesDefault is on and the card is not selected. The title gets one
        // line and the live tag is shown next to it instead of over the image. In this mode
        // imagesList stays empty, so the image layout is hidden below.
        if (goodsListBean.imagesDefault && !goodsListBean.isSelected()) {
            tvTitle.setMaxLines(1);
            refreshLiveTag(goodsListBean);
            useInspectImages = true;
        } else {
            tvTitle.setMaxLines(2);
            liveTag.setVisibility(View.GONE);
            useInspectImages = false;
        }
        // Otherwise both lists are merged, larger first; on a tie the inspect list leads. Example:
        // inspect 3 and origin 2 give inspect[0..2] then origin[0..1], five images, and the label
        // reads five photos.
        List<GoodsListBean.Images> imagesList = new ArrayList<>();
        if (!useInspectImages) {
            if (inspectImageList.size() >= originImageList.size()) {
                imagesList.addAll(inspectImageList);
                imagesList.addAll(originImageList);
            } else {
                imagesList.addAll(originImageList);
                imagesList.addAll(inspectImageList);
            }

        }
        String url = null;
        // The thumbnail is always imagesList[0], so the merge order above decides which picture
        // the card shows.
        if (!isEmpty(imagesList)) {
            getHelper().getView(GoodsViewIds.imageLayout).setVisibility(View.VISIBLE);
            getHelper().getView(GoodsViewIds.ivSingleIcon).setVisibility(View.VISIBLE);
            getHelper().getView(GoodsViewIds.photoCountView).setVisibility(useInspectImages ? View.GONE : View.VISIBLE);
            if (!useInspectImages) {
                goodsListBean.getGoodListBean().putStatArg("photo_number", imagesList.size());
                getHelper().setText(GoodsViewIds.photoCountView, getContext().getResources().getString(GoodsStrings.goods_num_photo, imagesList.size()));
            }
            // 优先取 fixedWapThumbnail，其次 wapThumbnail，最后 originImage
            if (StringUtils2.isNotEmpty(imagesList.get(0).fixedWapThumbnail)) {
                url = getImageUrl(imagesList.get(0).fixedWapThumbnail);
            } else {
                url = getImageUrl(imagesList.get(0).wapThumbnail);
            }
            // getImageUrl returns null for an empty value and "" for a non-http value, so both
            // cases fall through to originImage here. Example: wapThumbnail "/a.jpg" gives "",
            // then an http originImage is used.
            if (StringUtils2.isEmpty(url)) {
                url = getImageUrl(imagesList.get(0).originImage);
            }

            ImageUtils.INSTANCE.displayImageWithOptions(imageView, url, ImageUtils.INSTANCE.getDefaultOptions().setLoadingResId(GoodsDrawables.placeholderDrawable));
            // Built at tap time from the captured imagesList. Each image picks the first non-empty
            // full-size source in this order: fixedOriginImage, originImage, wapThumbnail. An
            // image with none of these is skipped.
            imageView.setOnClickListener(v -> {
                ArrayList<String> fixedOriginImageList = new ArrayList<>(imagesList.size());
                ArrayList<String> thumbnailImageList = new ArrayList<>(imagesList.size());
                for (GoodsListBean.Images image : imagesList) {
                    if (StringUtils2.isNotEmpty(image.fixedOriginImage)) {
                        fixedOriginImageList.add(getImageUrl(image.fixedOriginImage));
                    } else if (StringUtils2.isNotEmpty(image.originImage)) {
                        fixedOriginImageList.add(getImageUrl(image.originImage));
                    } else if (StringUtils2.isNotEmpty(image.wapThumbnail)) {
                        fixedOriginImageList.add(getImageUrl(image.wapThumbnail));
                    } else {
                        continue;
                    }
                    // The thumbnail is added only for images that got a full-size URL, so the
                    // "urls" and "thumbnail" lists stay the same length and index-aligned. The raw
                    // fixedWapThumbnail is passed even when it is null.
                    thumbnailImageList.add(image.fixedWapThumbnail);
                }
                // If no image yielded a URL, the tap is forwarded to imageAreaView, so the user
                // still gets that view's click behaviour instead of an empty gallery.
                if (isEmpty(fixedOriginImageList)) {
                    getHelper().getView(GoodsViewIds.imageAreaView).performClick();
                    return;
                }
                BundleBuilder2 bundleBuilder = new BundleBuilder2()
                        .putStringArrayList("urls", fixedOriginImageList)
                        .putInt("position", 0)
                        .putInt("itemPosition", getItemPosition())
                        .putStringArrayList("thumbnail", thumbnailImageList);
                // A tap on the picture ends the swipe-guide animation that bindData may be showing
                // on this card.
                getHelper().getView(GoodsViewIds.guideAnimationView).clearAnimation();
                getHelper().setVisible(GoodsViewIds.guideAnimationView, false);
                ((IViewholderItemCallback) getListener()).clickPic(mGoodsListBean, getItemPosition(), bundleBuilder);
            });
        } else {
            getHelper().getView(GoodsViewIds.imageLayout).setVisibility(View.GONE);

        }

        StringUtils2.isNotEmpty(url);
    }

    /**
     * Null-tolerant check used throughout: both null and an empty collection count as empty.
     */
    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * 转译特征名称
     *
     * @param featureKey   特征键
     * @param featureValue 特征值
     * @return 特征名称
     */
    @SuppressWarnings("unused")
    private String getFeatureName(String featureKey, String featureValue) {
        if ("monthSales".equals(featureKey)) {
            return String.format("月销量%1$s", featureValue);
        }

        // Example: featureValue "85" gives "成交率85%". A value whose parseIntSafe result is 0 or
        // negative, and any other key, gives null.
        if ("dealSdSuccessRate".equals(featureKey) && ColorUtils.parseIntSafe(featureValue) > 0) {
            return String.format("成交率%1$d", ColorUtils.parseIntSafe(featureValue)) + "%";
        }
        return null;
    }

    /**
     * 空地址返回 null，非 http 开头的地址返回空串
     */
    private String getImageUrl(String url) {
        if (StringUtils2.isEmpty(url)) {
            return null;
        }
        // startsWith("http") accepts both http and https URLs. Relative paths or other schemes
        // become "", which callers test with StringUtils2.isEmpty the same as null.
        if (url.startsWith("http")) {
            return url;
        }
        return "";
    }

    /**
     * 汇总特殊标签与卖点标签的名称
     */
    private List<String> getSellPoint(GoodsListBean goodListBean) {
        // Special tags come first, then tagMap["sellPoints"]. Null tags and blank names are
        // skipped; duplicate names are kept.
        List<String> sellPoints = new ArrayList<>();
        if (!isEmpty(goodListBean.specialTagList)) {
            for (GoodsListBean.GoodsTag tag : goodListBean.specialTagList) {
                if (tag != null && !TextUtils.isEmpty(tag.tagName)) {
                    sellPoints.add(tag.tagName);
                }
            }
        }

        // With no tagMap, or no sell-point entry, only the special tags are returned; the result
        // is never null.
        Map<String, List<GoodsListBean.GoodsTag>> goodsTagsMap = goodListBean.tagMap;
        if (goodsTagsMap == null) {
            return sellPoints;
        }
        List<GoodsListBean.GoodsTag> goodsSellPoints = goodsTagsMap.get(TAG_SELL_POINTS);
        if (isEmpty(goodsSellPoints)) {
            return sellPoints;
        }
        for (GoodsListBean.GoodsTag tag : goodsSellPoints) {
            if (tag != null && !TextUtils.isEmpty(tag.tagName)) {
                sellPoints.add(tag.tagName);
            }
        }
        return sellPoints;
    }

    /**
     * Wraps the whole name in one TagSpan: the background is a fixed color, the text color comes
     * from GoodsColorRes.sellPointColor, and a 2dp value is passed as the last argument.
     */
    private SpannableString getSellPointText(String tagName) {
        SpannableString spannableString = new SpannableString(tagName);
        TagSpan tagSpan = new TagSpan(tagName, Color.parseColor("#FFF6EA"),
                getContext().getResources().getColor(GoodsColorRes.sellPointColor),
                ViewUtils.dipToPx(2f));
        // The span covers indices 0 to the name's length, so an empty name gets a zero-width span.
        spannableString.setSpan(tagSpan, 0, tagName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 刷新商品属性信息，先放类目与区服，后放卖点
     */
    private void refreshAttr(GoodsListBean goodsListBean) {
        List<String> cates = refreshCategory(goodsListBean);
        List<String> sellPoints = getSellPoint(goodsListBean);
        // Category and server come first so that setTextByMaxLength, which cuts from the end,
        // drops sell points before them.
        List<String> attrList = new ArrayList<>(cates.size() + sellPoints.size());
        attrList.addAll(cates);
        attrList.addAll(sellPoints);

        hint1.setVisibility(View.VISIBLE);
        // extInfo.sellPointColor overrides the grey text color. The same grey is passed to
        // parseColorSafe as its fallback value.
        final String sellPointColor = goodsListBean.extInfo == null ? null : goodsListBean.extInfo.sellPointColor;
        if (!TextUtils.isEmpty(sellPointColor)) {
            hint1.setTextColor(ColorUtils.parseColorSafe(sellPointColor, 0xff666666));
        } else {
            hint1.setTextColor(0xff666666);
        }
        // setTextByMaxLength uses the view's on-screen position, so the call is posted to run
        // after layout. Items are added in order: category, then server, then sell points.
        // Whatever does not fit is cut from the end, so sell points are dropped first. The shown
        // text, with runs of spaces turned into "|", goes in front of the tags already in goods_tag.
        Map<String, Object> stats = goodsListBean.getStatArgs();
        // Read now, before the post, so the captured value holds what the show strategy already
        // wrote after bindData cleared "goods_tag". Example: shown "CatA Server1" and captured
        // "x,y" store "CatA|Server1x,y".
        final Object addedTags = stats == null ? null : stats.get("goods_tag");
        hint1.post(() -> {
            setTextByMaxLength(hint1, attrList, new StringBuilder(), 12);
            goodsListBean.putStatArg("goods_tag", hint1.getText().toString().replaceAll(" +", "|") + (addedTags == null ? "" : addedTags));
        });
    }

    /**
     * 商品类目名称及第一个区服属性
     */
    private List<String> refreshCategory(GoodsListBean goodListBean) {
        // Returns at most two entries: the category name, then the value of the first key property
        // whose first propertyTag is "gameServer". Each keyProperties entry must have a non-null
        // property.
        List<String> gameChannelList = new ArrayList<>();

        if (goodListBean.category != null && !TextUtils.isEmpty(goodListBean.category.categoryName)) {
            gameChannelList.add(goodListBean.category.categoryName);
        }
        // Only the first gameServer property is considered. The loop returns on it whether or not
        // its value is added.
        if (!isEmpty(goodListBean.keyProperties)) {
            for (GoodsListBean.KeyProperties tag : goodListBean.keyProperties) {
                if (isEmpty(tag.property.propertyTags) || !"gameServer".equals(tag.property.propertyTags.get(0))) {
                    continue;
                }
                //过滤不显示服务器的
                if (tag.notDisplay != null && tag.notDisplay) {
                    // notDisplay true hides the server but keeps the category.
                    return gameChannelList;
                }
                gameChannelList.add(tag.propertyValue.value);
                return gameChannelList;
            }
        }
        return gameChannelList;
    }

    /**
     * 刷新直播状态标签
     */
    private void refreshLiveState(GoodsListBean goodsListBean) {
        // Shows the live icon over the thumbnail only when the item has live-slice data and
        // ivSingleIcon is visible. bindData therefore calls this after dealImages has set that
        // visibility.
        ImageView ivLiveIcon = (ImageView) getHelper().getView(GoodsViewIds.liveIconView);
        if (goodsListBean.liveSliceTagDTO != null) {
            // In text-only mode dealImages hides the image, so the icon stays hidden here and
            // refreshLiveTag shows the live tag beside the title instead.
            int ivSingleIconVisibility = getHelper().getView(GoodsViewIds.ivSingleIcon).getVisibility();
            if (ivSingleIconVisibility == View.VISIBLE) {
                ImageUtils.INSTANCE.displayImageWithDefaults(ivLiveIcon, ImageUtils.INSTANCE.getWrappedResUrl(GoodsDrawables.liveIconResId));
                ivLiveIcon.setVisibility(View.VISIBLE);
            } else {
                ivLiveIcon.setVisibility(View.GONE);
            }
            GoodsListBean.GoodsTagStyle tagStyle = goodsListBean.liveSliceTagDTO.tagStyle;
            if (tagStyle == null) {
                return;
            }
            // With no tagStyle the method returns after setting the icon, leaving the color step
            // below out.
            String bgColor = tagStyle.backgroundA + tagStyle.backgroundRgb;
            if (!TextUtils.isEmpty(bgColor)) {
                GradientDrawable liveIconBgDrawable = new GradientDrawable();
                liveIconBgDrawable.setCornerRadius(ViewUtils.dipToPx(2));
                liveIconBgDrawable.setColor(ColorUtils.parseTagColor("#" + bgColor, goodsListBean.liveSliceTagDTO.tagName + "_bg", Color.parseColor("#2191E1")));
            }
        } else {
            ivLiveIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the live tag in text-only mode (called only from dealImages). Missing data or style
     * hides it.
     */
    private void refreshLiveTag(GoodsListBean goodsListBean) {
        GoodsListBean.LiveSliceTag liveSliceTagDTO = goodsListBean.liveSliceTagDTO;
        if (liveSliceTagDTO == null) {
            liveTag.setVisibility(View.GONE);
            return;
        }
        GoodsListBean.GoodsTagStyle tagStyle = liveSliceTagDTO.tagStyle;
        if (tagStyle == null) {
            liveTag.setVisibility(View.GONE);
            return;
        }
        liveTag.setVisibility(View.VISIBLE);
        // Alpha and RGB hex parts are joined into one ARGB string; example "FF" + "2191E1" gives
        // "#FF2191E1". parseTagColor also receives a key built from the tag name plus "_bg" and a
        // fallback color.
        String bgColor = tagStyle.backgroundA + tagStyle.backgroundRgb;
        if (!TextUtils.isEmpty(bgColor)) {
            GradientDrawable liveIconBgDrawable = new GradientDrawable();
            liveIconBgDrawable.setCornerRadius(ViewUtils.dipToPx(2));
            liveIconBgDrawable.setColor(ColorUtils.parseTagColor("#" + bgColor, liveSliceTagDTO.tagName + "_bg", Color.parseColor("#2191E1")));
            liveTag.setBackground(liveIconBgDrawable);
        }
        TextView tagTextView = liveTag.findViewById(ViewIds.liveTagText);
        tagTextView.setText(liveSliceTagDTO.tagName);
        // The text color follows the same scheme with the front fields, a "_font" key and
        // Color.BLACK as fallback.
        String frontColor = tagStyle.frontA + tagStyle.frontRgb;
        if (!TextUtils.isEmpty(frontColor)) {
            tagTextView.setTextColor(ColorUtils.parseTagColor("#" + frontColor, liveSliceTagDTO.tagName + "_font", Color.BLACK));
        }
        // Tapping the tag reports clickLiveTag with the bean and position current at tap time.
        liveTag.setOnClickListener(v -> ((IViewholderItemCallback) getListener()).clickLiveTag(mGoodsListBean, getItemPosition()));
    }

    /**
     * 竞拍抢购样式
     */
    private void refreshBargainSnatch(GoodsListBean goodsListBean) {
        // Does nothing when the view is not a BargainSnatchView, so layouts without that widget
        // bind safely.
        View bargainView = getHelper().getView(GoodsViewIds.bargainSnatchView);
        if (bargainView instanceof BargainSnatchView) {
            ((BargainSnatchView) bargainView).bind(goodsListBean);
        }
    }

    /**
     * 刷新促销区
     *
     * @return 是否有促销内容且未隐藏价格
     */
    private boolean refreshPromotionArea(GoodsListBean goodsListBean) {
        // Without a PromotionAreaView in the layout it returns false and leaves the price
        // constraints untouched.
        View promotionView = getHelper().getView(GoodsViewIds.promotionAreaView);
        if (!(promotionView instanceof PromotionAreaView)) {
            return false;
        }
        // The view decides from the bean whether it has anything to show. A hidden price also
        // blocks anchoring, since the price view is gone then.
        boolean hasPromotion = ((PromotionAreaView) promotionView).bindPromotion(goodsListBean);
        boolean hidePrice = goodsListBean.extInfo != null
                && Boolean.TRUE.equals(goodsListBean.extInfo.hidePrice);
        // The chain is applied here and the result is returned so bindData can apply it again
        // after refreshSellerSays has rewritten the price constraints.
        boolean anchorBelow = hasPromotion && !hidePrice;
        anchorPriceBelowPromotion(anchorBelow);
        return anchorBelow;
    }

    /**
     * 设置商品第二行说明
     */
    private void refreshBottomHint(GoodsListBean goodsListBean) {
        // Clears text, listener and clickability first so a recycled card never keeps a previous
        // item's shop link.
        bottomHint.setText("");
        bottomHint.setOnClickListener(null);
        bottomHint.setClickable(false);
        if (goodsListBean.tagMap == null) {
            getHelper().setVisible(GoodsViewIds.bottomHintView, false);
            return;
        }
        getHelper().setVisible(GoodsViewIds.bottomHintView, true);
        List<GoodsListBean.GoodsTag> sellerTagList = goodsListBean.tagMap.get(TAG_SELLER);
        List<GoodsListBean.GoodsTag> shopTagList = goodsListBean.tagMap.get(SHOP_LINK);
        // Either list being non-empty is enough to build text: seller tags first, then at most one
        // shop link with an arrow icon.
        if (isEmpty(sellerTagList) && isEmpty(shopTagList)) {
            bottomHint.setVisibility(View.GONE);
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder("");
        // Each seller tag becomes a TagSpan-styled name followed by a plain space. tagStyle's
        // front color is used when present, otherwise the default tag text color; parseColorSafe
        // falls back to that default.
        for (int i = 0; sellerTagList != null && i < sellerTagList.size(); i++) {
            GoodsListBean.GoodsTag goodsTag = sellerTagList.get(i);
            SpannableString tagSp = null;
            tagSp = new SpannableString(goodsTag.tagName);
            TagSpan imageSpan = goodsTag.tagStyle != null
                    ? new TagSpan(goodsTag.tagName, ContextCompat.getColor(getContext(), GoodsColorRes.tagBackgroundColor), ColorUtils.parseColorSafe(goodsTag.tagStyle.getFrontColor(), ContextCompat.getColor(getContext(), GoodsColorRes.tagTextColor)), ViewUtils.dipToPx(2))
                    : new TagSpan(goodsTag.tagName, ContextCompat.getColor(getContext(), GoodsColorRes.tagBackgroundColor), ContextCompat.getColor(getContext(), GoodsColorRes.tagTextColor), ViewUtils.dipToPx(2));
            tagSp.setSpan(imageSpan, 0, goodsTag.tagName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(tagSp);
            builder.append(" ");
        }

        if (!isEmpty(shopTagList)) {
            // Only the first shop entry is used, and only when it has a name. The whole hint line
            // then becomes its tap target.
            if (shopTagList.get(0) != null && !TextUtils.isEmpty(shopTagList.get(0).tagName)) {
                // Reports clickInShop first, then navigates to the entry's jumpLink.
                bottomHint.setOnClickListener(v -> {
                    ((IViewholderItemCallback) getListener()).clickInShop(mGoodsListBean, getItemPosition());
                    Navigation.jumpTo(shopTagList.get(0).jumpLink, null);
                });
                String tagName = shopTagList.get(0).tagName;
                SpannableString tagSpShop = new SpannableString(tagName);
                // Without a tagStyle the color string "#8D9199" is parsed, with the same value as
                // fallback.
                TagSpan tagBgSpan = new TagSpan(tagName, ContextCompat.getColor(getContext(), GoodsColorRes.tagBackgroundColor), ColorUtils.parseColorSafe(shopTagList.get(0).tagStyle != null ? shopTagList.get(0).tagStyle.getFrontColor() : "#8D9199", 0xff8D9199), ViewUtils.dipToPx(2));
                tagSpShop.setSpan(tagBgSpan, 0, tagName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(tagSpShop);
                // 增加一个icon
                Drawable drawable = getContext().getDrawable(GoodsDrawables.hintIconResId);
                // The icon drawable is sized to 6dp by 12dp before being wrapped in a span, so it
                // draws at a fixed size.
                drawable.setBounds(0, 0, ViewUtils.dipToPxInt(6), ViewUtils.dipToPxInt(12));
                TagSpan tagSpan = new TagSpan(drawable, ViewUtils.dipToPx(8), 0, 0, -3);
                // Two spaces, with the icon span on the first character.
                SpannableString sp = new SpannableString("  ");
                sp.setSpan(tagSpan, 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                builder.append(sp);
            }
        }
        // If the shop entry had no name and there were no seller tags, nothing was appended and
        // the view is hidden.
        if (builder.length() > 0) {
            bottomHint.setText(builder);
            bottomHint.setVisibility(View.VISIBLE);
        } else {
            bottomHint.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新标题
     */
    private void refreshTitle(GoodsListBean goodsListBean) {
        // The available title width starts from calculatorTitleTextViewWidth. When titlePrefixView
        // is GONE, 118dp is added back. GoodsExtKt.refreshTitle receives the result.
        float textLength = calculatorTitleTextViewWidth();
        // The variable is true when the prefix view is GONE, and that is the case that adds the
        // width.
        boolean isHadSurrealPre = getHelper().getView(ViewIds.titlePrefixView).getVisibility() == View.GONE;
        if (isHadSurrealPre) {
            textLength += ViewUtils.dipToPx(118);
        }

        GoodsExtKt.refreshTitle(tvTitle, goodsListBean, textLength);
    }

    /**
     * 根据可用宽度设置价值标签
     */
    private void refreshValueTag(GoodsListBean goodsListBean) {
        // Posted from bindData so the favorite view has its on-screen position, which
        // setTextByMaxLength needs. Null tagMap or no valuable tags hides the view.
        if (goodsListBean.tagMap == null) {
            tvFavorite.setVisibility(View.GONE);
            return;
        }
        List<GoodsListBean.GoodsTag> valuableTagsList = goodsListBean.tagMap.get(TAG_VALUABLE);
        if (isEmpty(valuableTagsList)) {
            tvFavorite.setVisibility(View.GONE);
            return;
        }

        // This makes the favorite view visible with a 4dp left margin. The view is hidden when
        // there are no valuable tags.
        setLayoutMargin(getHelper().getView(GoodsViewIds.favoriteView));
        List<String> stringTagsList = new ArrayList<>(valuableTagsList.size());
        for (GoodsListBean.GoodsTag goodsTag : valuableTagsList) {
            stringTagsList.add(goodsTag.tagName);
        }
        // Valuable tag names are joined with spaces and fitted at 10dp text size; names past the
        // first that overflows are dropped.
        setTextByMaxLength(tvFavorite, stringTagsList, new StringBuilder(), 10);

    }

    /**
     * Screen width minus 152dp, or 176dp when itemView's tag is the string "main". Example at
     * density 3 on a 1080px screen: 1080 - 456 = 624px, or 1080 - 528 = 552px for "main".
     * Subclasses may override it.
     */
    protected float calculatorTitleTextViewWidth() {
        Object tag = itemView.getTag();
        float margin = ViewUtils.dipToPx(152);
        if (tag instanceof String && tag.equals("main")) {
            margin = ViewUtils.dipToPx(176);
        }
        return DeviceUtils.getCurrentRealScreenWidth() - margin;
    }

    /**
     * Shows only the first "isVerifyAccount" tag; any missing piece hides the view.
     */
    private void refreshVerifyAccountTag(GoodsListBean goodsListBean) {
        if (goodsListBean.tagMap == null) {
            tvVerify.setVisibility(View.GONE);
            return;
        }
        List<GoodsListBean.GoodsTag> goodsTagList = goodsListBean.tagMap.get(TAG_VERIFY_ACCOUNT);
        if (isEmpty(goodsTagList)) {
            tvVerify.setVisibility(View.GONE);
            return;
        }
        GoodsListBean.GoodsTag tagVerify = goodsTagList.get(0);
        if (tagVerify == null || TextUtils.isEmpty(tagVerify.tagName)) {
            tvVerify.setVisibility(View.GONE);
            return;
        }
        tvVerify.setVisibility(View.VISIBLE);
        tvVerify.setText(goodsTagList.get(0).tagName);
    }

    /**
     * Precedence: a snatch price with its gap and original item price; otherwise a promotion with
     * a positive total discount; otherwise both views are hidden.
     */
    private void refreshSnatchPriceRow(GoodsListBean.BargainSnatchInfo snatchInfo, GoodsListBean.PromotionInfo promotionInfo) {
        TextView gapView = (TextView) getHelper().getView(GoodsViewIds.priceGapView);
        TextView originView = (TextView) getHelper().getView(GoodsViewIds.originPriceView);
        // Each part is shown only when its string is non-empty. Example: priceGap "5" shows "已减5",
        // and itemPrice is shown struck through after JymPrice formatting.
        if (snatchInfo != null && !TextUtils.isEmpty(snatchInfo.snatchPrice)) {
            if (TextUtils.isEmpty(snatchInfo.priceGap)) {
                gapView.setVisibility(View.GONE);
            } else {
                gapView.setVisibility(View.VISIBLE);
                gapView.setText("已减" + snatchInfo.priceGap);
            }
            if (TextUtils.isEmpty(snatchInfo.itemPrice)) {
                originView.setVisibility(View.GONE);
            } else {
                originView.setVisibility(View.VISIBLE);
                originView.setText("￥" + JymPrice.formatPriceValue(snatchInfo.itemPrice));
                originView.setPaintFlags(originView.getPaintFlags() | android.graphics.Paint.STRIKE_THRU_TEXT_FLAG);
            }
        } else if (promotionInfo != null && promotionInfo.totalDiscountAmount > 0) {
            // Promotion amounts are numbers, formatted with PromotionAreaView.formatPrice. A
            // non-positive originPrice hides the struck-through price.
            gapView.setVisibility(View.VISIBLE);
            gapView.setText("已减" + PromotionAreaView.formatPrice(promotionInfo.totalDiscountAmount));
            if (promotionInfo.originPrice <= 0) {
                originView.setVisibility(View.GONE);
            } else {
                originView.setVisibility(View.VISIBLE);
                originView.setText("￥" + PromotionAreaView.formatPrice(promotionInfo.originPrice));
                originView.setPaintFlags(originView.getPaintFlags() | android.graphics.Paint.STRIKE_THRU_TEXT_FLAG);
            }
        } else {
            // Clearing the strike-through flag here means a later item bound in this view starts
            // with plain text.
            gapView.setVisibility(View.GONE);
            originView.setVisibility(View.GONE);
            originView.setPaintFlags(originView.getPaintFlags() & ~android.graphics.Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    /**
     * Shows the first non-blank "sellerTalkTag" and returns whether it did. On both paths it edits
     * the price view's params object in place, replacing what refreshPromotionArea set.
     */
    private boolean refreshSellerSays(GoodsListBean goodsListBean) {
        if (goodsListBean != null && goodsListBean.tagMap != null) {
            List<GoodsListBean.GoodsTag> tagLists = goodsListBean.tagMap.get("sellerTalkTag");
            if (tagLists != null && !tagLists.isEmpty()) {
                GoodsListBean.GoodsTag goodsTag = tagLists.get(0);
                if (goodsTag != null && !TextUtils.isEmpty(goodsTag.tagName)) {
                    getHelper().getView(GoodsViewIds.sellerSaysView).setVisibility(View.VISIBLE);
                    ((TextView) getHelper().getView(GoodsViewIds.sellerSaysView)).setText(goodsTag.tagName);
                    // With seller-says the price sits between the seller-says view and the bottom
                    // hint.
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) getHelper().getView(GoodsViewIds.priceView).getLayoutParams();
                    params.topToBottom = GoodsViewIds.sellerSaysView;
                    params.bottomToTop = GoodsViewIds.bottomHintView;
                    return true;
                }
            }
        }
        getHelper().getView(GoodsViewIds.sellerSaysView).setVisibility(View.GONE);
        // Without it the price sits between the attribute line and the tag layout; bindData
        // re-anchors it under the promotion area when that area has content.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) getHelper().getView(GoodsViewIds.priceView).getLayoutParams();
        params.topToBottom = GoodsViewIds.attrHintView;
        params.bottomToTop = GoodsViewIds.tagItemLayout;
        return false;
    }

    /**
     * 移除动态添加的促销标签，从第三个子 View 开始检查
     */
    private void removePromoView(ViewGroup parent) {
        // Removes views tagged "promo" starting at index 2, but never shrinks the row below four
        // children. With fewer than five it returns at once.
        int childCount = parent.getChildCount();
        if (childCount < 5) {
            return;
        }
        // The index advances only when nothing is removed, because removeView shifts later
        // children left. Example: [a,b,p,p,c,d] removes both p at index 2, reaching four children,
        // and the loop stops.
        for (int i = 2; i < childCount; ) {
            if (i < childCount && childCount > 4) {
                View childAt = parent.getChildAt(i);
                if (childAt == null) {
                    i++;
                } else {
                    Object tag = childAt.getTag();
                    // The "promo" tag is set on the labels refreshPriceItem adds, so only those
                    // are removed.
                    if (tag != null && tag.equals("promo")) {
                        parent.removeView(childAt);
                        childCount--;
                    } else {
                        i++;
                    }
                }
            } else {
                break;
            }
        }
    }

    /**
     * Rebuilds the price row: price text, snatch and promotion price line, and category-discount
     * labels. Earlier dynamic labels are removed first so recycled rows don't accumulate them.
     */
    private void refreshPriceItem(GoodsListBean goodsListBean) {
        priceItem.setModel(3);
        // When extInfo.hidePrice is true, the bargain and promotion data are not parsed, the price
        // view is hidden, and every discount view is hidden.
        boolean hideRecommendAndSuccessRate = goodsListBean.extInfo != null && Boolean.TRUE.equals(goodsListBean.extInfo.hidePrice);
        View sPriceView = getHelper().getView(GoodsViewIds.priceView);
        GoodsListBean.BargainSnatchInfo bargainInfo = hideRecommendAndSuccessRate ? null : BargainSnatchView.parse(goodsListBean);
        boolean hasSnatchPrice = bargainInfo != null && !TextUtils.isEmpty(bargainInfo.snatchPrice);
        // The snatch price takes precedence over the regular price. When both are empty the text
        // is not changed.
        if (hasSnatchPrice) {
            ((TextView) sPriceView).setText(GoodsSpanUtils.buildPriceSpan(bargainInfo.snatchPrice, 14));
        } else if (!TextUtils.isEmpty(goodsListBean.price)) {
            ((TextView) sPriceView).setText(GoodsSpanUtils.buildPriceSpan(goodsListBean.price, 14));
        }
        sPriceView.setVisibility(hideRecommendAndSuccessRate ? View.GONE : View.VISIBLE);
        GoodsListBean.PromotionInfo promotionInfo = hideRecommendAndSuccessRate ? null : PromotionAreaView.parsePromotion(goodsListBean);
        refreshSnatchPriceRow(bargainInfo, promotionInfo);
        int startIndex = 2;
        // Done before inserting new labels so that indices from startIndex 2 on count only this
        // bind's labels.
        removePromoView(priceItem);
        // Category discounts show only when no snatch price and no promotion discount are shown,
        // and only when isSuccess is "1".
        if (!hideRecommendAndSuccessRate && !hasSnatchPrice && !PromotionAreaView.hasPromotionDiscount(promotionInfo)) {
            GoodsListBean.GoodsDiscount discount = goodsListBean.getGoodsDiscount();
            if (discount != null && "1".equals(discount.isSuccess)) {
                ///展示品类折扣优惠
                if (!TextUtils.isEmpty(discount.amountName)) {
                    getHelper().setText(GoodsViewIds.discountAmountView, discount.amountName);
                    setLayoutMargin(getHelper().getView(GoodsViewIds.discountAmountView));
                } else {
                    getHelper().setVisible(GoodsViewIds.discountAmountView, false);
                }
                if (!CollectionUtils.isEmpty(discount.labelList)) {
                    // One label is used when valuable tags or special tags exist, or when there is
                    // exactly one label. Otherwise every label gets its own view. Example: three
                    // labels and neither tag kind give three TextViews at indices 2, 3 and 4.
                    if ((goodsListBean.tagMap != null && !isEmpty(goodsListBean.tagMap.get(TAG_VALUABLE))) || discount.labelList.size() == 1 || !isEmpty(goodsListBean.specialTagList)) {
                        getHelper().setText(GoodsViewIds.discountLabelView, discount.labelList.get(0));
                        setLayoutMargin(getHelper().getView(GoodsViewIds.discountLabelView));
                    } else {
                        getHelper().setVisible(GoodsViewIds.discountLabelView, false);
                        // 多个标签时逐个添加到价格行
                        for (String tag : discount.labelList) {
                            // Built in code and tagged "promo" so removePromoView can find and
                            // remove it on the next bind.
                            TextView textView = new TextView(getContext());
                            textView.setText(tag);
                            textView.setBackgroundResource(GoodsDrawables.promoLabelBackground);
                            textView.setTextColor(Color.parseColor("#FF301A"));
                            textView.setTag("promo");
                            textView.setIncludeFontPadding(false);
                            textView.setTextSize(10);
                            textView.setPadding(ViewUtils.dipToPxInt(1), 0, ViewUtils.dipToPxInt(1), 0);
                            textView.setMaxLines(1);
                            setLayoutMargin(textView);
                            priceItem.addView(textView, startIndex);
                            startIndex++;

                        }
                    }
                } else {
                    getHelper().setVisible(GoodsViewIds.discountLabelView, false);
                }
            } else {
                getHelper().setVisible(GoodsViewIds.discountAmountView, false);
                getHelper().setVisible(GoodsViewIds.discountLabelView, false);
            }
        } else {
            getHelper().setVisible(GoodsViewIds.discountAmountView, false);
            getHelper().setVisible(GoodsViewIds.discountLabelView, false);
        }
    }

    /**
     * Replaces the view's params with new MarginLayoutParams (wrap both, 4dp left margin) and
     * makes it visible. Any earlier params on the view are discarded.
     */
    private void setLayoutMargin(View view) {
        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        marginLayoutParams.leftMargin = ViewUtils.dipToPxInt(4F);
        view.setLayoutParams(marginLayoutParams);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Appends items separated by single spaces while the measured text fits. At the first item
     * that overflows it removes that item and stops, so later shorter items are never tried.
     */
    private void setTextByMaxLength(TextView textView, List<String> stringList, StringBuilder stringBuilder, int dipSize) {
        int screenWidth = DeviceUtils.getCurrentRealScreenWidth();
        int[] location = new int[2];
        textView.getLocationOnScreen(location);

        // Available width is the screen width minus the view's left edge on screen minus 15dp.
        // Callers post this method, because before layout the location reads as zero.
        int w = screenWidth - location[0] - ViewUtils.dipToPxInt(15);
        for (int index = 0; index < stringList.size(); index++) {
            String s = stringList.get(index);
            if (index != 0) {
                stringBuilder.append(" ");
            }
            int cacheLen = stringBuilder.length();
            stringBuilder.append(s);
            float length = DensityUtils.measureTextWidth(getContext(), stringBuilder.toString(), dipSize);
            AppLog.info("refreshValueTag: textLength = " + w);
            // Example with w = 300px: "A" measures 100 and "A B" 220, both kept; "A B C" measures
            // 340, so "C" is removed. The space appended before it stays, giving "A B ".
            if (length > w) {
                //把这次的拼接的删掉
                stringBuilder.delete(cacheLen, stringBuilder.length());
                break;
            }
        }
        textView.setText(stringBuilder);
    }

    /**
     * Runs the refresh steps in a fixed order. Later steps read state earlier ones set: live icon
     * after images, promotion anchor after price, seller-says after promotion. Width-dependent
     * text is posted until after layout.
     */
    protected void bindData(IGoodsListBean goodsListBean) {
        GoodsListBean goods = goodsListBean.getGoodListBean();

        // Must run first: it sets ivSingleIcon visibility and the text-only flag that
        // refreshLiveState and the guide check depend on.
        dealImages(goods);

        refreshTitle(goods);

        refreshPriceItem(goods);
        refreshBargainSnatch(goods);
        // The returned flag is kept because refreshSellerSays below overwrites the price
        // constraints this call sets.
        boolean shouldAnchorPrice = refreshPromotionArea(goods);

        refreshLiveState(goods);
        refreshVerifyAccountTag(goods);
        // Cleared for this item; the show strategy appends its tags and refreshAttr puts the
        // attribute text in front once it is laid out.
        goods.putStatArg("goods_tag", "");

        // Completes the bottom hint text synchronously, so onBindData can read it for the
        // "seller_tag" stat right after bindData returns.
        refreshBottomHint(goods);
        boolean hasSellerSays = refreshSellerSays(goods);

        // 有促销内容且无卖家说时，价格锚定到促销区下方
        if (shouldAnchorPrice && !hasSellerSays) {
            // Reapplies the top-down chain that refreshSellerSays replaced. With seller-says
            // present, that method's constraints stay in effect.
            anchorPriceBelowPromotion(true);
        }
        
        // The tag layout and the seller-says text are mutually exclusive. The strategy fills the
        // tag layout with a limit of 10 only when there is no seller-says text.
        if (hasSellerSays) {
            // 有卖家说时隐藏属性区域
            getHelper().getView(GoodsViewIds.tagItemLayout).setVisibility(View.GONE);
        } else {
            // 无卖家说时显示属性区域
            showStrategy.refreshTagItem(itemView, goodsListBean, 10, false);
        }

        // The three strategy calls receive the item view and the interface bean, so replacing the
        // strategy changes these parts of the card without touching this class.
        showStrategy.priceCut(itemView, goodsListBean);
        showStrategy.goodsStatus(itemView, goodsListBean);
        showStrategy.initFindSimilarity(itemView, goodsListBean);

        // The whole card opens the detail page. The bean is read from mGoodsListBean at tap time.
        getHelper().getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((IViewholderItemCallback) getListener()).gotoGoodsDetail(mGoodsListBean, getItemPosition());

            }
        });

        // The swipe guide plays only on a card that shows images. After 500ms it clears the bean's
        // flag and stores false under "goods_card_exchange_guide", then plays the Lottie animation
        // and stops it after 7000ms.
        if (goods.showGuide && (!goods.imagesDefault || goods.isSelected())) {
            itemView.postDelayed(() -> {
                goods.showGuide = false;
                // Persisting false in global storage happens on the first play, before the
                // animation runs.
                GlobalContext.getInstance().getStorage().put("goods_card_exchange_guide", false);
                getHelper().setVisible(GoodsViewIds.guideAnimationView, true);
                LottieAnimationView animationView = (LottieAnimationView) getHelper().getView(GoodsViewIds.guideAnimationView);

                animationView.playAnimation();
                // The nested runnable hides the view after cancelling, so the card doesn't keep
                // the last animation frame on screen.
                itemView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((LottieAnimationView) getHelper().getView(GoodsViewIds.guideAnimationView)).cancelAnimation();
                        getHelper().setVisible(GoodsViewIds.guideAnimationView, false);
                        goods.showGuide = false;
                    }
                }, 7000);
            }, 500);
        }
        // Attribute text and seller-says text are mutually exclusive, like the tag layout above.
        if (hasSellerSays) {
            // 有卖家说时隐藏属性区域
            hint1.setVisibility(View.GONE);
        } else {
            // 无卖家说时显示属性区域
            refreshAttr(goods);
        }
        // Posted on the price row so refreshValueTag runs after layout, when the favorite view's
        // screen position is known.
        priceItem.post(() -> refreshValueTag(goods));
    }

    @Override
    public void onBindData(IGoodsListBean data) {
        // super.onBindData runs first, before the strategy is chosen and data is bound.
        super.onBindData(data);
        // The strategy comes from the listener when it is a GoodsItemShowStrategyProvider,
        // otherwise DefaultGoods3ItemShowStrategy. It is resolved only on the first bind.
        if (showStrategy == null) {
            if (getListener() instanceof GoodsItemShowStrategyProvider) {
                showStrategy = ((GoodsItemShowStrategyProvider) getListener()).providesGoodsItemShowStrategy();
            } else {
                showStrategy = new DefaultGoods3ItemShowStrategy();
            }
        }
        // With null data nothing is rebound, so the card keeps its previous content.
        if (data != null) {
            mGoodsListBean = data.getGoodListBean();
            bindData(data);
            // refreshBottomHint cleared and refilled the text synchronously, so this stat is the
            // seller and shop text, or "" when none was built.
            data.getGoodListBean().putStatArg("seller_tag", bottomHint.getText().toString());
        }
    }

    @Override
    protected void onVisibleToUserDelay() {
        super.onVisibleToUserDelay();
        ((IViewholderItemCallback) getListener()).exposure(mGoodsListBean, getItemPosition());
        // After the item-level exposure report, a promotion area view also reports its own
        // exposure for the same bean.
        View promotionView = getHelper().getView(GoodsViewIds.promotionAreaView);
        if (promotionView instanceof PromotionAreaView) {
            ((PromotionAreaView) promotionView).trackExposure(mGoodsListBean);
        }
    }

    @Override
    public void openOnVisibleToUserDelay() {
        // Public entry point from VisibleDelayCallback that runs the same exposure reporting as
        // the delayed-visibility hook.
        this.onVisibleToUserDelay();
    }
}
