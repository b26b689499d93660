/*
 * Fills one recycled goods-list row from a GoodsListBean: image, title, category, sell-point text,
 * live tag and price with discount and promo labels. The tag row, price cut, goods status and
 * find-similar are handed to a GoodsItemShowStrategy. onBindData picks the strategy once, stores
 * the bean in mGoodsListBean and calls bindData, which runs the refresh steps in a fixed order.
 * The order matters: dealImages sets goodsImage visibility, which refreshTitle and
 * refreshLiveState read. refreshSellPoint sets favoriteCountText visibility, which
 * refreshPriceItem reads to choose a promo layout. Clicks and delayed exposure go to the listener,
 * cast to IViewholderItemCallback.
 */
package com.gallafen.mall.goods.ui;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.gallafen.base.common.CollectionUtils;
import com.gallafen.base.common.StringUtils2;
import com.gallafen.common.imageloader.ImageUtils;
import com.gallafen.mall.goods.GoodsExtKt;
import com.gallafen.mall.goods.GoodsSpanUtils;
import com.gallafen.mall.goods.api.GoodsItemShowStrategy;
import com.gallafen.mall.goods.api.GoodsItemShowStrategyProvider;
import com.gallafen.mall.goods.api.IViewholderItemCallback;
import com.gallafen.mall.goods.api.bean.GoodsListBean;
import com.gallafen.mall.goods.api.bean.IGoodsListBean;
import com.gallafen.mall.stat.LogViewHolder;
import com.gallafen.mall.ui.FlowLayout;
import com.gallafen.mall.ui.TagSpan;
import com.gallafen.mall.utils.ColorUtils;
import com.r2.diablo.arch.component.imageloader.phenix.AGImageView;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;
import com.r2.diablo.arch.library.base.util.DeviceUtils;
import com.r2.diablo.arch.library.base.util.ViewUtils;

import app.common.BundleBuilder2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import res.ColorRes2;
import res.DrawableRes2;
import res.LayoutIds;
import res.StringRes2;
import res.ViewIds;

import link.VisibleDelayCallback;

import nav.PageRouter;

/**
 * Rows are bound through onBindData, and the delayed-visibility callback ends in the exposure
 * report of onVisibleToUserDelay.
 */
public class GoodsItemHolder extends LogViewHolder<IGoodsListBean> implements VisibleDelayCallback<IGoodsListBean> {

    /**
     * The last bean bound with a non-null item. The click listeners read this field when tapped,
     * not a captured copy, so a recycled row reports the item it currently shows.
     */
    protected GoodsListBean mGoodsListBean;
    private static final List<String> GOODS_CATEGORY_ID = Arrays.asList("10115", "10116", "10113", "10108");
    /**
     * Resolved on the first onBindData and kept for the holder's life; bindData dereferences it,
     * so bindData must only run through onBindData.
     */
    private GoodsItemShowStrategy showStrategy;
    /**
     * A scratch list reused by refreshTagItem and cleared on each call; it holds the SafeBuyTag
     * first, if there is one, then the GoodsTag entries.
     */
    private final ArrayList<Object> mTagDataList = new ArrayList<>();

    public GoodsItemHolder(View itemView) {
        super(itemView);
    }

    /**
     * 绑定数据
     */
    protected void bindData(IGoodsListBean iGoodsListBean) {
        // Each step below reads or changes views that later steps depend on, so keep this order
        // when adding steps.
        GoodsListBean item = iGoodsListBean.getGoodListBean();
        //图片
        dealImages(item, getItemPosition());
        //标题
        refreshTitle(item);
        //分类
        refreshCategory(item);
        //卖点
        refreshSellPoint(item);
        //直播
        refreshLiveState(item);
        //处理价格
        refreshPriceItem(item);
        //处理标签
        showStrategy.refreshTagItem(itemView, iGoodsListBean, 10, false);
        //降价标签
        showStrategy.priceCut(itemView, iGoodsListBean);
        //商品状态
        showStrategy.goodsStatus(itemView, iGoodsListBean);
        //找相似
        showStrategy.initFindSimilarity(itemView, iGoodsListBean);
        // A new listener replaces the old one on every bind; the item and position are read at
        // click time.
        getHelper().getView(ViewIds.findSimilarity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IViewholderItemCallback callback = (IViewholderItemCallback) getListener();
                if (callback != null) {
                    callback.clickFindSimilarity(mGoodsListBean, getItemPosition());
                }
            }
        });
        //去详情
        getHelper().getItemView().setOnClickListener(new View.OnClickListener() {
            // A tap anywhere on the row opens detail with the current bean and adapter position.
            @Override
            public void onClick(View v) {
                ((IViewholderItemCallback)getListener()).gotoGoodsDetail(mGoodsListBean,
                        getItemPosition());
            }
        });

        // Rows flagged lastItem hide their divider line.
        getHelper().setVisible(ViewIds.divider, !item.lastItem);
    }

    /**
     * 标题获取标签控件的宽度
     * @return 标签控件的宽度
     */
    protected float calculatorTitleTextViewWidth(){
        // Width is the real screen width minus a fixed reserve of 152dp, or 176dp when the row
        // view's tag is "main". Example: 1080px screen at density 3 gives 1080 - 456 = 624px, or
        // 1080 - 528 = 552px for "main".
        Object tag = itemView.getTag();
        float tagWidth = ViewUtils.dipToPx(48 + 104);
        if (tag instanceof String && tag.equals("main")) {
            tagWidth = ViewUtils.dipToPx(48 + 128);
        }
        return DeviceUtils.getCurrentRealScreenWidth() - tagWidth;
    }

    /**
     * 动态设置左边间距 && 设置显示
     *
     * @param view 需要设置的view
     */
    private void setLayoutMargin(View view) {
        // Fresh params replace whatever the view had, giving wrap_content and a 4dp left margin.
        // The view is also made visible, so calling this is how the labels below are shown.
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = ViewUtils.dipToPxInt(4);
        view.setLayoutParams(layoutParams);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * 卡片展示
     */
    @Override
    protected void onVisibleToUserDelay() {
        // Exposure is reported after the base class's own handling; mGoodsListBean is still null
        // if no non-null item has been bound.
        super.onVisibleToUserDelay();
        ((IViewholderItemCallback)getListener()).exposure(mGoodsListBean, getItemPosition());
    }

    @Override
    public void onBindData(IGoodsListBean item) {
        super.onBindData(item);
        // The strategy is chosen before the null-item check, so even a null bind sets it. A
        // listener that implements GoodsItemShowStrategyProvider supplies it; otherwise
        // DefaultGoodsItemShowStrategy is used.
        if (showStrategy == null) {
            if (getListener() instanceof GoodsItemShowStrategyProvider) {
                showStrategy = ((GoodsItemShowStrategyProvider) getListener()).providesGoodsItemShowStrategy();
            } else {
                showStrategy = new DefaultGoodsItemShowStrategy();
            }
        }
        // A null item leaves every view as the previous bind left it.
        if (item == null) {
            return;
        }
        mGoodsListBean = item.getGoodListBean();
        bindData(item);
    }

    @Override
    public void openOnVisibleToUserDelay() {
        // The VisibleDelayCallback entry point goes down the same exposure path.
        onVisibleToUserDelay();
    }

    /**
     * 处理图片
     */
    private boolean dealImages(final GoodsListBean item, final int position) {
        // The return value is true only when an image was shown with a non-empty url; bindData
        // does not use it.
        List<GoodsListBean.Images> imageList = item.images;
        boolean hasImage = false;
        String img = null;
        ImageView photoView = (ImageView) getHelper().getView(ViewIds.goodsImage);
        final boolean isDefaultImage;
        // The default image is used only when the list is empty and defaultImage is set. It is
        // wrapped in a new list, so item.images is left as it was.
        if(isEmpty(imageList) && item.defaultImage != null){ //没有图片列表时使用默认图片
            imageList = new ArrayList<>();
            imageList.add(item.defaultImage);
            isDefaultImage = true;
        } else {
            isDefaultImage = false;
        }

        if (!isEmpty(imageList)) {
            getHelper().getView(ViewIds.goodsImage).setVisibility(View.VISIBLE);
            // The count label is hidden for the default image, since that single picture does not
            // belong to the goods' own images.
            getHelper().getView(ViewIds.imageCount).setVisibility(isDefaultImage ? View.GONE : View.VISIBLE);
            if(!isDefaultImage) {
                getHelper().setText(ViewIds.imageCount, getContext().getResources().getString(StringRes2.imageCount, imageList.size()));
            }
            // The thumbnail prefers fixedWapThumbnail, else wapThumbnail. If getImageUrl turns
            // that into null or "" (an empty or non-http value), originImage is tried next.
            // Example: fixedWapThumbnail "a.jpg" gives "", so the originImage url is used.
            if (StringUtils2.isNotEmpty(imageList.get(0).fixedWapThumbnail)) {
                img = getImageUrl(imageList.get(0).fixedWapThumbnail);
            } else {
                img = getImageUrl(imageList.get(0).wapThumbnail);
            }
            if (StringUtils2.isEmpty(img)) {
                img = getImageUrl(imageList.get(0).originImage);
            }
            hasImage = true;
            // The goods placeholder drawable shows while the image loads.
            ImageUtils.INSTANCE.displayImageWithOptions(photoView, img, ImageUtils.INSTANCE.getDefaultOptions().setLoadingResId(DrawableRes2.goodsPlaceholder));
            // A final copy is needed so the anonymous click listener can read the list.
            final List<GoodsListBean.Images> finalImageList = imageList;
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a default image acts like tapping the detail area instead of opening
                    // the image browser.
                    if(isDefaultImage){
                        getHelper().getView(ViewIds.detailArea).performClick();
                        return;
                    }

                    ArrayList<String> picList = new ArrayList<>(finalImageList.size());
                    ArrayList<String> thumbnailList = new ArrayList<>(finalImageList.size());
                    // The full-size url prefers fixedOriginImage, then originImage, then
                    // wapThumbnail. An image with none of these is left out of both lists, so the
                    // two lists stay aligned.
                    for (GoodsListBean.Images images : finalImageList) {
                        if (StringUtils2.isNotEmpty(images.fixedOriginImage)) {
                            picList.add(getImageUrl(images.fixedOriginImage));
                        }else if (StringUtils2.isNotEmpty(images.originImage)) {
                            picList.add(getImageUrl(images.originImage));
                        }else if(StringUtils2.isNotEmpty(images.wapThumbnail)){
                            picList.add(getImageUrl(images.wapThumbnail));
                        } else {
                            continue;
                        }
                        // Thumbnails are stored raw, not through getImageUrl, so entries may be
                        // empty or relative.
                        thumbnailList.add(images.fixedWapThumbnail);
                    }

                    // When no image had a usable url, the tap falls back to the detail area.
                    if (isEmpty(picList)) {
                        getHelper().getView(ViewIds.detailArea).performClick();
                        return;
                    }

                    // The browser page gets the url list, the thumbnail list and start position 0.
                    // The listener's clickPic sees the same bundle before the page opens.
                    BundleBuilder2 bundleBuilder2 = new BundleBuilder2()
                            .putStringArrayList("urls", picList)
                            .putInt("position", 0)
                            .putStringArrayList("thumbnail", thumbnailList);
                    ((IViewholderItemCallback)getListener()).clickPic(mGoodsListBean, getItemPosition(), bundleBuilder2);
                    PageRouter.INSTANCE.getGoodsCoverBrosePage()
                            .toAction(bundleBuilder2.getBundle())
                            .setResultListener(new IResultListener() {
                                @Override
                                public void onResult(Bundle bundle) {
                                    // The browser reports a tap on a picture with pic_click set to
                                    // true; the row then opens goods detail.
                                    if( bundle!=null &&bundle.getBoolean("pic_click") ){
                                        //点击图
                                        ((IViewholderItemCallback)getListener()).gotoGoodsDetail(mGoodsListBean,
                                                getItemPosition());
                                    }
                                }
                            }).jumpTo();
                }
            });
        } else {
            // With no image at all, both views are hidden; refreshTitle then sees GONE and widens
            // the title.
            getHelper().getView(ViewIds.imageCount).setVisibility(View.GONE);
            getHelper().getView(ViewIds.goodsImage).setVisibility(View.GONE);
        }

        return hasImage && StringUtils2.isNotEmpty(img);
    }

    /**
     * Returns null for a null or empty url and the url unchanged when it starts with "http" (https
     * too). Any other value becomes "", so relative paths count as empty with the callers' isEmpty
     * checks.
     */
    private String getImageUrl(String url) {
        if (StringUtils2.isEmpty(url)) {
            return null;
        }
        if (url.startsWith("http")) {
            return url;
        }
        return "";
    }

    /**
     * Only monthSales (any value) and dealSdSuccessRate with a parsed value above 0 produce text.
     * Null means "not a plain text feature", which refreshSellPoint uses to move on to its other
     * cases.
     */
    private String getFeatureName(String featureType, String featureValue) {
        String value = "";
        if ("monthSales".equals(featureType)) {
            value = String.format("月销量%1$s", featureValue);
        } else if ("dealSdSuccessRate".equals(featureType)) {
            if (ColorUtils.parseIntSafe(featureValue) > 0) {
                // The percent sign is appended after formatting so format does not treat it as a
                // specifier. Example: "85" becomes the rate label with 85 followed by "%".
                value = String.format("成交率%1$d", ColorUtils.parseIntSafe(featureValue)) + "%";
            } else {
                value = null;
            }
        } else {
            value = null;
        }
        return value;
    }

    //处理标签的时候 需要把标签包装一下
    private SpannableString getSellPointText(String contentTxt) {
        // The whole string becomes one TagSpan with a fixed background, the sell-point text color
        // and a 2dp radius, so each call draws one chip.
        SpannableString spannableString = new SpannableString(contentTxt);
        TagSpan sellSpan = new TagSpan(contentTxt, Color.parseColor("#FFF6EA"),
                getContext().getResources().getColor(ColorRes2.sellPointText),
                ViewUtils.dipToPx(2));
        spannableString.setSpan(sellSpan, 0, contentTxt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    //处理性价比
    private String checkCostPerformance(List<GoodsListBean.Feature> features) {
        // The high-cost-performance value wins whatever the order, because it always overwrites.
        // The plain value fills the slot only while it is still empty. Example: [costPerformance
        // "8", highCostPerformance "H"] first gives " 性价比8", then "H". The format keeps a leading
        // space.
        String costPerformance = "";
        for (GoodsListBean.Feature feature : features) {
            if (feature == null) continue;
            //高性价比优先于普通性价比
            if ("highCostPerformance".equals(feature.featureType)) {
                costPerformance = feature.featureValue;
            } else if ("costPerformance".equals(feature.featureType)) {
                if (TextUtils.isEmpty(costPerformance)) {
                    costPerformance = String.format(" 性价比%1$s", feature.featureValue);
                }
            }
        }
        return costPerformance;
    }

    private void refreshSellPoint(GoodsListBean item) {
        SpannableStringBuilder builder = new SpannableStringBuilder("");
        // Hidden first and shown again only through setLayoutMargin when a favoriteCount feature
        // exists; refreshPriceItem reads this visibility afterwards.
        getHelper().setVisible(ViewIds.favoriteCountText, false);
        //处理特型标签
        if (!isEmpty(item.specialTagList)) {
            for (GoodsListBean.GoodsTag specialTag : item.specialTagList) {
                if(specialTag!=null && !TextUtils.isEmpty(specialTag.tagName)){
                    builder.append(getSellPointText(specialTag.tagName)).append("  ");
                }
            }
        }

        //处理特性标签
        if (!isEmpty(item.features)) {
            //这里先替换完标签中的性价比
            String costPerformance = checkCostPerformance(item.features);
            for (GoodsListBean.Feature feature : item.features) {
                if (feature == null) continue;

                // Text features are appended plainly with one space. The cost-performance chip
                // goes in the slot of the first feature that is neither a text feature nor
                // favoriteCount. It is then cleared, so it appears once. Example: [monthSales,
                // costPerformance, highCostPerformance] gives sales text, then the high chip at
                // the costPerformance slot, then nothing.
                String featureValue = getFeatureName(feature.featureType, feature.featureValue);
                if (featureValue != null) {
                    builder.append(featureValue).append(" ");
                    continue;
                }
                // 性价比需要特殊处理
                if (!TextUtils.isEmpty(costPerformance) && !"favoriteCount".equals(feature.featureType)) {
                    builder.append(getSellPointText(costPerformance)).append("  ");
                    costPerformance = "";
                    continue;
                }
                // favoriteCount goes to its own view, not into the builder.
                if ("favoriteCount".equals(feature.featureType)) {
                    setLayoutMargin(getHelper().getView(ViewIds.favoriteCountText));
                    getHelper().setText(ViewIds.favoriteCountText, String.format("%1$s人想要", feature.featureValue));
                }
            }
        }

        // Sell points are appended last, as chips.
        if (!isEmpty(item.sellPoints)) {
            for (GoodsListBean.SellPoint sellPoint : item.sellPoints) {
                if(sellPoint!=null && !TextUtils.isEmpty(sellPoint.desc)){
                    builder.append(getSellPointText(sellPoint.desc)).append("  ");
                }
            }
        }

        TextView textView = getHelper().getView(ViewIds.sellPointText);
        textView.setText(builder);
        // The sell-point line is hidden when nothing was appended.
        getHelper().setVisible(ViewIds.sellPointText, builder.length() > 0);
    }

    /**
     * Removes views tagged "promo" from index 2 onward, but only while the container holds more
     * than 4 children. After a removal the index stays put, because the next child shifts into it.
     * Example: 6 children with promos at 2 and 3: 2 is removed (count 5), the old 3 is now at 2
     * and removed (count 4), and the loop stops.
     */
    private void removePromoView(ViewGroup parent) {
        int promoViewIndex = 2;
        int count = parent.getChildCount();
        if(count<5){
            return;
        }
        while(promoViewIndex < count && count>4){
            View childAt = parent.getChildAt(promoViewIndex);
            if (childAt == null) {
                promoViewIndex++;
                continue;
            }
            Object tag = childAt.getTag();
            if (tag == null || !tag.equals("promo")) {
                promoViewIndex++;
            } else {
                parent.removeView(childAt);
                count--;
            }
        }
    }

    /**
     * 处理价格、优惠金额和促销标签
     */
    private void refreshPriceItem(GoodsListBean item) {
        FlowLayout tagContainer = null;
        tagContainer = getHelper().getItemView().findViewById(ViewIds.priceTagContainer);
        tagContainer.setModel(3);
        if(!TextUtils.isEmpty(item.price)){
            TextView priceView = getHelper().getView(ViewIds.priceText);
            priceView.setText(GoodsSpanUtils.buildDefaultPriceSpan(item.price));
            ViewGroup.LayoutParams params = tagContainer.getLayoutParams();
            // The bottom margin is the price font's bottom metric plus 5dp minus the discount
            // text's bottom metric, which centres the tags on the price baseline. Example: 12 + 15
            // - 8 = 19px.
            if(params instanceof ViewGroup.MarginLayoutParams){
                //根据价格的baseline计算出，标签控件居中的高度
                ((ViewGroup.MarginLayoutParams) params).bottomMargin = priceView.getPaint().getFontMetricsInt().bottom
                        + ViewUtils.dipToPxInt(5) - ((TextView)getHelper().getView(ViewIds.discountAmountText)).getPaint().getFontMetricsInt().bottom;
            }
        } else {
            // Without a price the text is cleared, and the container margin keeps whatever an
            // earlier bind set.
            getHelper().setText(ViewIds.priceText, "");
        }
        //先移除多余的促销view
        removePromoView(tagContainer);

        // The discount section applies only when isSuccess is the string "1"; otherwise both the
        // discount and promo views are hidden.
        if (item.goodsDiscount != null && "1".equals(item.goodsDiscount.isSuccess)) {
            if (!TextUtils.isEmpty(item.goodsDiscount.amountName)) {
                getHelper().setText(ViewIds.discountAmountText, item.goodsDiscount.amountName);
                setLayoutMargin(getHelper().getView(ViewIds.discountAmountText));
            }else{
                getHelper().setVisible(ViewIds.discountAmountText, false);
            }

            // New promo views are inserted from position 2, the same index removePromoView starts
            // scanning from.
            int index = 2;
            if (!CollectionUtils.isEmpty((item.goodsDiscount.labelList))) {
                // If favoriteCount is shown, there is only one label or special tags exist, only
                // the first label is shown, in the fixed promoLabel view. Otherwise each label
                // gets its own view in the flow container.
                if (getHelper().getView(ViewIds.favoriteCountText).getVisibility() == View.VISIBLE
                        || item.goodsDiscount.labelList.size() == 1
                        //特型标签如果有内容的话 促销标签也不放到上面来
                        || !isEmpty(item.specialTagList)) {
                    //只用原控件展示第一个促销标签
                    getHelper().setText(ViewIds.promoLabel, item.goodsDiscount.labelList.get(0));
                    setLayoutMargin(getHelper().getView(ViewIds.promoLabel));
                } else {
                    //隐藏这个
                    getHelper().setVisible(ViewIds.promoLabel, false);
                    for (String labelValue : item.goodsDiscount.labelList) {
                        TextView textView = new TextView(getContext());
                        textView.setText(labelValue);
                        textView.setBackgroundResource(DrawableRes2.promoBackground);
                        textView.setTextColor(Color.parseColor("#FF301A"));
                        // This tag is what removePromoView looks for on the next bind.
                        textView.setTag("promo");
                        textView.setIncludeFontPadding(false);
                        textView.setTextSize(10);
                        textView.setPadding(ViewUtils.dipToPxInt(1), 0, ViewUtils.dipToPxInt(1), 0);
                        textView.setMaxLines(1);
                        setLayoutMargin(textView);
                        // Incrementing index keeps the labels in list order after position 2.
                        tagContainer.addView(textView, index++);
                    }
                }
            } else {
                getHelper().setVisible(ViewIds.promoLabel, false);
            }
        } else {
            getHelper().setVisible(ViewIds.discountAmountText, false);
            getHelper().setVisible(ViewIds.promoLabel,false);
        }
    }

    /**
     * 处理分类
     */
    private void refreshCategory(GoodsListBean item) {
        // Text is the category name plus two spaces, then the value of the first property whose
        // first propertyTag is "gameServer"; the loop stops at that match.
        StringBuilder builder = new StringBuilder();
        if(item.category != null && !TextUtils.isEmpty(item.category.categoryName)){
            builder.append(item.category.categoryName).append("  ");
        }
        if (!isEmpty(item.keyProperties)) {
            for (GoodsListBean.KeyProperties property : item.keyProperties) {
                if (!isEmpty(property.property.propertyTags)) {
                    if ("gameServer".equals(property.property.propertyTags.get(0))) {
                        builder.append(property.propertyValue.value);
                        break;
                    }
                }
            }
        }
        getHelper().setText(ViewIds.categoryText, builder.toString());
    }

    /***
     * 标题逻辑
     * @param item 商品的所有信息
     */
    private void refreshTitle(GoodsListBean item) {
        // The width reads goodsImage visibility, so dealImages must run first. A hidden image adds
        // 118dp to the title width.
        TextView tvTitle = getHelper().getView(ViewIds.titleText);
        float titleWidth = calculatorTitleTextViewWidth();
        //没有图片时标题可以使用更宽的区域
        GoodsExtKt.refreshTitle(tvTitle, item,
                getHelper().getView(ViewIds.goodsImage).getVisibility() == View.GONE
                        ? titleWidth + ViewUtils.dipToPx(118) : titleWidth);
    }

    private void refreshLiveState(GoodsListBean item) {
        // The view moved here is the sell-point text; its left constraint depends on whether the
        // live tag is shown.
        View liveSlice = getHelper().getView(ViewIds.liveSlice);
        View liveContainer = getHelper().getView(ViewIds.sellPointText);
        ImageView liveIcon =  (ImageView)getHelper().getView(ViewIds.liveIcon);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) liveContainer.getLayoutParams();
        GoodsListBean.LiveSliceTag liveSliceTag = item.liveSliceTagDTO;
        if(liveSliceTag != null){
            // The live icon over the image shows only when the image itself is visible.
            if(getHelper().getView(ViewIds.goodsImage).getVisibility() == View.VISIBLE) {
                ImageUtils.INSTANCE.displayImageWithDefaults(liveIcon, ImageUtils.INSTANCE.getWrappedResUrl(DrawableRes2.liveIcon));
                liveIcon.setVisibility(View.VISIBLE);
            }else{
                liveIcon.setVisibility(View.GONE);
            }
            liveSlice.setVisibility(View.VISIBLE);
            liveSlice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((IViewholderItemCallback)getListener()).clickLiveTag(mGoodsListBean, getItemPosition());
                }
            });
            // With a live tag, the sell-point text sits right of the live slice with a 6dp margin;
            // without one, it sits right of the image with 10dp.
            layoutParams.leftToRight = ViewIds.liveSlice;
            layoutParams.leftMargin = ViewUtils.dipToPxInt(6);
            ImageView livePlay = liveSlice.findViewById(ViewIds.livePlayIcon);
            ImageUtils.INSTANCE.displayImageWithDefaults(livePlay, liveSliceTag.iconUrl);
            GoodsListBean.GoodsTagStyle tagStyle = liveSliceTag.tagStyle;
            if(tagStyle != null) {
                // Alpha and RGB parts are joined and prefixed with "#"; parseTagColor gets a key
                // from the tag name and a fallback color.
                String background = tagStyle.backgroundA + tagStyle.backgroundRgb;
                if (!TextUtils.isEmpty(background)) {
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setCornerRadius(ViewUtils.dipToPx(2));
                    gradientDrawable.setColor(ColorUtils.parseTagColor(
                            "#" + background, liveSliceTag.tagName + "_bg", Color.parseColor("#2191E1")));
                    liveSlice.setBackground(gradientDrawable);
                }

                TextView textView = liveSlice.findViewById(ViewIds.liveTagText);
                textView.setText(liveSliceTag.tagName);
                // The text color is built the same way, with a black fallback.
                String font = tagStyle.frontA + tagStyle.frontRgb;
                if (!TextUtils.isEmpty(font)) {
                    textView.setTextColor(ColorUtils.parseTagColor("#" + font, liveSliceTag.tagName + "_font", Color.BLACK));
                }
            }
        }else{
            liveSlice.setVisibility(View.GONE);
            liveIcon.setVisibility(View.GONE);
            layoutParams.leftToRight = ViewIds.goodsImage;
            layoutParams.leftMargin = ViewUtils.dipToPxInt(10);
        }
        // Setting the params back is what applies the changed constraint and margin.
        liveContainer.setLayoutParams(layoutParams);
    }

    /**
     * The safe-buy image shows only when safeBuyTag is set. Child tag names are joined with "·".
     * Example: ["A","B","C"] gives "A·B·C".
     */
    private void bindSafeBuyData(View contentView, GoodsListBean.SafeBuyTag itemData) {
        contentView.setBackgroundResource(DrawableRes2.safeBuyTagBackground);
        ImageView imageView = (AGImageView) contentView.findViewById(ViewIds.tagImage);
        if (itemData.safeBuyTag != null) {
            imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewUtils.dipToPxInt(13)));
            imageView.setAdjustViewBounds(true);
            ImageUtils.INSTANCE.displayImageWithDefaults(imageView, itemData.safeBuyTag.tagImageUrl);
            imageView.setVisibility(View.VISIBLE);
        }

        TextView desc = (TextView) contentView.findViewById(ViewIds.tagText);
        if (!isEmpty(itemData.childTagList)) {
            StringBuilder describe = new StringBuilder();
            describe.append(itemData.childTagList.get(0).tagName);
            for (int j = 1, childListSize = itemData.childTagList.size(); j < childListSize; j++) {
                describe.append("·").append(itemData.childTagList.get(j).tagName);
            }
            desc.setTextColor(Color.parseColor("#1677FF"));
            desc.setText(describe.toString());
        }
    }

    /**
     * Background and text colors come from the tag style, as in refreshLiveState. The image view
     * is hidden when the tag has no image url, so a recycled view does not keep an old icon.
     */
    private void bindItemData(View contentView, GoodsListBean.GoodsTag itemData) {
        String backgroundA = itemData.tagStyle.backgroundA + itemData.tagStyle.backgroundRgb;
        if (!TextUtils.isEmpty(backgroundA)) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(ViewUtils.dipToPx(2));
            gradientDrawable.setColor(ColorUtils.parseTagColor("#" + backgroundA,
                    itemData.tagName + "_bg", Color.parseColor("#2191E1")));
            contentView.setBackground(gradientDrawable);
        }

        TextView textView = (TextView) contentView.findViewById(ViewIds.tagText);
        textView.setText(itemData.tagName);
        String front = itemData.tagStyle.frontA + itemData.tagStyle.frontRgb;
        if (!TextUtils.isEmpty(front)) {
            textView.setTextColor(ColorUtils.parseTagColor("#" + front, itemData.tagName + "_font", Color.BLACK));
        }
        ImageView imageView = (AGImageView) contentView.findViewById(ViewIds.tagImage);
        if(!TextUtils.isEmpty(itemData.tagImageUrl)) {
            imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewUtils.dipToPxInt(13)));
            imageView.setAdjustViewBounds(true);
            ImageUtils.INSTANCE.displayImageWithDefaults(imageView, itemData.tagImageUrl);
            imageView.setVisibility(View.VISIBLE);
        }else{
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Existing children are reused in order, surplus children are removed and missing ones
     * inflated. Example: 5 children and 3 tags remove 2 and rebind 0 to 2; 2 children and 4 tags
     * rebind 0 and 1 and inflate 2 and 3.
     */
    private void refreshTagItem(GoodsListBean item) {
        ViewGroup tagContainer = getHelper().getItemView().findViewById(ViewIds.tagContainer);
        mTagDataList.clear();
        if (item.safeBuyTag != null) {
            mTagDataList.add(item.safeBuyTag);
        }
        if(!isEmpty(item.tagList)) {
            mTagDataList.addAll(item.tagList);
        }
        // With no tags the container is emptied, so no stale views stay on a recycled row.
        if(mTagDataList.isEmpty()){
            tagContainer.removeAllViews();
            return;
        }
        ((FlowLayout) tagContainer).setModel(3);
        ((FlowLayout) tagContainer).setItemSpacing(ViewUtils.dipToPxInt(6));
        int dataSize = mTagDataList.size();
        int childCount = tagContainer.getChildCount();
        if (childCount > dataSize) {
            ((FlowLayout) tagContainer).removeViews(dataSize, childCount - dataSize);
        }
        for (int index = 0; index < dataSize; index++) {
            Object tag = mTagDataList.get(index);
            View contentView = null;
            if (index < childCount) {
                contentView = tagContainer.getChildAt(index);
            }
            // The view is inflated without a parent and appended, so it lands at the index being
            // filled.
            if (contentView == null) {
                contentView = LayoutInflater.from(getContext()).inflate(LayoutIds.goodsTagItem, null);
                ((FlowLayout) tagContainer).addView(contentView);
            }
            // Each view is bound by the type of its data entry; the SafeBuyTag, when present, is
            // always first.
            if (tag instanceof GoodsListBean.SafeBuyTag) {
                bindSafeBuyData(contentView, (GoodsListBean.SafeBuyTag) tag);
            } else if (tag instanceof GoodsListBean.GoodsTag) {
                bindItemData(contentView, (GoodsListBean.GoodsTag) tag);
            }
        }
    }
    /**
     * Treats null and empty collections the same, so callers need no separate null check.
     */
    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }
}
