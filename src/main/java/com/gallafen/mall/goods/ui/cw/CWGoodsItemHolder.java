/*
 * Binds one goods-list entry to a product card: merged image gallery, title, price row with
 * bargain-snatch, promotion or discount labels, two hint lines of tags, live icon, verify tag and
 * a timed image-guide animation. onBindData resolves a show strategy once from the listener,
 * stores the bean in mGoodsListBean and then runs bindData, whose refresh steps share the card's
 * views and depend on order. For example, the live icon reads the image visibility that dealImages
 * sets, and the price anchors depend on refreshPriceItem and refreshPromotionArea. Item clicks,
 * picture clicks and delayed exposure are all forwarded to the listener cast to
 * IViewholderItemCallback. The guide animation runs on runnables posted to itemView and kept in
 * fields, and each rebind cancels them first.
 */
package com.gallafen.mall.goods.ui.cw;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.gallafen.base.common.CollectionUtils;
import com.gallafen.base.common.StringUtils2;
import com.gallafen.common.imageloader.ImageUtils;
import com.gallafen.mall.goods.GoodsColorRes;
import com.gallafen.mall.goods.GoodsDrawables;
import com.gallafen.mall.goods.GoodsResIdHolder;
import com.gallafen.mall.goods.GoodsSpanUtils;
import com.gallafen.mall.goods.GoodsViewIds;
import com.gallafen.mall.goods.api.GoodsItemShowStrategy;
import com.gallafen.mall.goods.api.GoodsItemShowStrategyProvider;
import com.gallafen.mall.goods.api.IViewholderItemCallback;
import com.gallafen.mall.goods.api.bean.GoodsListBean;
import com.gallafen.mall.goods.api.bean.IGoodsListBean;
import com.gallafen.mall.goods.api.bean.InspectReportInfo;
import com.gallafen.mall.goods.ui.DefaultGoods3ItemShowStrategy;
import com.gallafen.mall.goods.ui.widget.BargainSnatchView;
import com.gallafen.mall.goods.ui.widget.PromotionAreaView;
import com.gallafen.mall.stat.LogViewHolder;
import com.gallafen.mall.ui.FlowLayout;
import com.gallafen.mall.uicomponents.price.JymPrice;
import com.gallafen.mall.utils.ColorUtils;
import com.r2.diablo.arch.library.base.util.DeviceUtils;
import com.r2.diablo.arch.library.base.util.ViewUtils;

import app.GlobalContext;
import app.common.BundleBuilder2;
import meltevio.MelteVioConfig;
import link.VisibleDelayCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Also implements VisibleDelayCallback, so an outside trigger can start the same delayed exposure
 * reporting that the base holder runs.
 */
public class CWGoodsItemHolder extends LogViewHolder<IGoodsListBean> implements VisibleDelayCallback<IGoodsListBean> {
    /**
     * Keys into GoodsListBean.tagMap: sellPoints feeds hint1 and the goods_tag stat arg,
     * valuableTag drives the favorite view and the choice of discount label, and isVerifyAccount
     * feeds the verify tag.
     */
    public static String TAG_SELL_POINTS = "sellPoints";
    public static String TAG_VALUABLE = "valuableTag";
    public static String TAG_VERIFY_ACCOUNT = "isVerifyAccount";
    /**
     * Set in onBindData before bindData runs; the detail click, picture click and exposure
     * callbacks read it when they fire, so they report the most recently bound item.
     */
    protected GoodsListBean mGoodsListBean;
    final TextView tvTitle;
    TextView tvVerify;
    TextView hint2;
    TextView tvFavorite;
    FlowLayout priceItem;
    TextView hint1;
    /**
     * Resolved on the first bind and then kept for the life of the holder, so a listener swapped
     * later does not change it.
     */
    private GoodsItemShowStrategy showStrategy;
    /**
     * Pending guide runnables posted on itemView; bindData removes both before scheduling new
     * ones, so a recycled holder never shows or hides the guide for a previous item.
     */
    private Runnable mGuideShowTask;
    private Runnable mGuideHideTask;

    /**
     * Looks up the frequently used views once; favorite and priceItem are found directly on the
     * item view, the others through the helper.
     */
    public CWGoodsItemHolder(View itemView) {
        super(itemView);
        tvTitle = getHelper().getView(GoodsViewIds.title);
        tvVerify = getHelper().getView(GoodsViewIds.verifyAccount);
        hint2 = getHelper().getView(GoodsViewIds.hint2);
        tvFavorite = getHelper().getItemView().findViewById(GoodsViewIds.favorite);
        priceItem = getHelper().getItemView().findViewById(GoodsViewIds.priceItem);
        hint1 = getHelper().getView(GoodsViewIds.hint1);
    }

    /**
     * 处理图片展示
     */
    private void dealImages(GoodsListBean goodsListBean) {
        // Inspection-report images and goods images are merged with the longer list first; on a
        // tie the inspection images lead because the test is >=. For example, three report images
        // and two goods images give five entries with the report images first.
        List<GoodsListBean.Images> imagesList = goodsListBean.images;
        final InspectReportInfo inspect = goodsListBean.inspectReportBasicInfoDTO;
        List<GoodsListBean.Images> list = null;
        if (inspect != null) {
            list = inspect.getImageList();
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        if (imagesList == null) {
            imagesList = new ArrayList<>();
        }
        ImageView imageView = getHelper().getView(GoodsViewIds.goodsImage);
        boolean isImgDefault = false;
        // Default-image mode (imagesDefault and not selected) leaves the merged list empty, so the
        // branch below hides the whole image layout, and the title gets one line instead of two.
        if (goodsListBean.imagesDefault && !goodsListBean.isSelected()) {
            tvTitle.setMaxLines(1);
            isImgDefault = true;
        } else {
            tvTitle.setMaxLines(2);
        }
        List<GoodsListBean.Images> images = new ArrayList<>();
        if (!isImgDefault) {
            if (list.size() >= imagesList.size()) {
                images.addAll(list);
                images.addAll(imagesList);
            } else {
                images.addAll(imagesList);
                images.addAll(list);
            }
        }
        String url = null;
        if (!isEmpty(images)) {
            getHelper().getView(GoodsViewIds.imageLayout).setVisibility(View.VISIBLE);
            getHelper().getView(GoodsViewIds.goodsImage).setVisibility(View.VISIBLE);
            getHelper().getView(GoodsViewIds.imageCount).setVisibility(isImgDefault ? View.GONE : View.VISIBLE);
            if (!isImgDefault) {//默认图片时不展示数量
                // The photo_number stat arg records the merged count, for example 5 in the case
                // above, and the same number fills the count label.
                goodsListBean.getGoodListBean().putStatArg("photo_number", images.size());
                getHelper().setText(GoodsViewIds.imageCount, getContext().getResources().getString(GoodsResIdHolder.photoCount, images.size()));
            }

            // The cover comes from the first merged image: fixedWapThumbnail if present, else
            // wapThumbnail, and if that still yields nothing usable, originImage, all passed
            // through getImageUrl.
            if (StringUtils2.isNotEmpty(images.get(0).fixedWapThumbnail)) {
                url = getImageUrl(images.get(0).fixedWapThumbnail);
            } else {
                url = getImageUrl(images.get(0).wapThumbnail);
            }

            if (StringUtils2.isEmpty(url)) {
                url = getImageUrl(images.get(0).originImage);
            }

            ImageUtils.INSTANCE.displayImageWithOptions(imageView, url, ImageUtils.INSTANCE.getDefaultOptions().setLoadingResId(GoodsDrawables.imagePlaceholder));

            // The click handler captures the merged list and builds one full-size URL per image,
            // preferring fixedOriginImage, then originImage, then wapThumbnail. Images with none
            // of these are skipped entirely, so urls and thumbnails keep the same length and index
            // alignment.
            imageView.setOnClickListener(v -> {
                ArrayList<String> urls = new ArrayList<>(images.size());
                ArrayList<String> thumbnails = new ArrayList<>(images.size());
                for (GoodsListBean.Images img : images) {
                    if (StringUtils2.isNotEmpty(img.fixedOriginImage)) {
                        urls.add(getImageUrl(img.fixedOriginImage));
                    } else if (StringUtils2.isNotEmpty(img.originImage)) {
                        urls.add(getImageUrl(img.originImage));
                    } else if (StringUtils2.isNotEmpty(img.wapThumbnail)) {
                        urls.add(getImageUrl(img.wapThumbnail));
                    } else {
                        continue;
                    }
                    // The thumbnail list always takes the raw fixedWapThumbnail, even when the
                    // full URL came from another field, so an entry here may be null.
                    thumbnails.add(img.fixedWapThumbnail);
                }

                // When no image has a usable URL, the tap is handed to the card click area's own
                // click handling instead of opening the viewer.
                if (isEmpty(urls)) {
                    getHelper().getView(GoodsViewIds.cardClickArea).performClick();
                    return;
                }

                // The viewer opens at the first image; itemPosition lets the listener relate the
                // result back to this row.
                BundleBuilder2 builder = new BundleBuilder2().putStringArrayList("urls", urls)
                        .putInt("position", 0)
                        .putInt("itemPosition", getItemPosition())
                        .putStringArrayList("thumbnail", thumbnails);
                // Tapping the picture dismisses the guide immediately, in case it is still
                // playing.
                getHelper().getView(GoodsViewIds.imageGuide).clearAnimation();
                getHelper().setVisible(GoodsViewIds.imageGuide, false);
                ((IViewholderItemCallback) getListener()).clickPic(mGoodsListBean, getItemPosition(), builder);
            });
        } else {
            getHelper().getView(GoodsViewIds.imageLayout).setVisibility(View.GONE);
        }

        StringUtils2.isNotEmpty(url);
    }

    /**
     * Returns null for an empty input, the input unchanged when it starts with "http" (which also
     * covers https), and an empty string otherwise; for example, a relative path such as img/a.jpg
     * becomes "".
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
     * Collects special tag names first, then sellPoints tag names from tagMap. Null tags and blank
     * names are skipped, and duplicates are kept. bindData reuses the result for the goods_tag
     * stat.
     */
    private List<String> getSellPoint(GoodsListBean data) {
        List<String> stringList = new ArrayList<>();
        if (!isEmpty(data.specialTagList)) {
            for (GoodsListBean.GoodsTag specialTag : data.specialTagList) {
                if (specialTag != null && !TextUtils.isEmpty(specialTag.tagName)) {
                    stringList.add(specialTag.tagName);
                }
            }
        }

        Map<String, List<GoodsListBean.GoodsTag>> tagMap = data.tagMap;
        if (tagMap != null) {
            List<GoodsListBean.GoodsTag> sellPoints = tagMap.get(TAG_SELL_POINTS);
            if (!isEmpty(sellPoints)) {
                for (GoodsListBean.GoodsTag tag : sellPoints) {
                    if (tag != null && !TextUtils.isEmpty(tag.tagName)) {
                        stringList.add(tag.tagName);
                    }
                }
            }
        }

        return stringList;
    }

    /**
     * Fills the two hint lines under the title; each line is hidden when it has no text, so stale
     * text from a recycled card never shows.
     */
    private void refreshAttr(GoodsListBean data) {
        List<String> strings = getSellPoint(data);
        if (!strings.isEmpty()) {
            hint1.setVisibility(View.VISIBLE);
            hint1.setText(TextUtils.join(" ", strings));
            // A null extInfo is treated like an unset colour. A configured value goes through
            // parseColorSafe with the default sell-point colour as its fallback, so a malformed
            // string still renders.
            final String sellPointColor = data.extInfo == null ? null : data.extInfo.sellPointColor;
            //销售点卖点颜色自定义配置
            if (!TextUtils.isEmpty(sellPointColor)) {
                //再Validate色彩，随便拼的东西，要容错
                hint1.setTextColor(ColorUtils.parseColorSafe(sellPointColor, ContextCompat.getColor(getContext(), GoodsColorRes.sellPointText)));
            } else {
                //默认色
                hint1.setTextColor(ContextCompat.getColor(getContext(), GoodsColorRes.sellPointText));
            }
        } else {
            hint1.setVisibility(View.GONE);
        }

        // The second hint line is the category and server, followed by feature tags whose code
        // MelteVioConfig accepts.
        List<String> strings2 = refreshCategory(data);
        // refreshCategory returns a mutable list, so the feature tags are appended after the
        // category and server name. Only tags whose code MelteVioConfig.containsCode accepts are
        // shown.
        Map<String, List<GoodsListBean.GoodsTag>> tagMap = data.tagMap;
        if (tagMap != null) {
            String TAG = "featureTag";
            List<GoodsListBean.GoodsTag> featureTags = tagMap.get(TAG);
            if (!isEmpty(featureTags)) {
                for (GoodsListBean.GoodsTag tag : featureTags) {
                    if (tag != null && !TextUtils.isEmpty(tag.tagName)) {
                        if (MelteVioConfig.containsCode(tag.code)) {
                            strings2.add(tag.tagName);
                        }
                    }
                }
            }
        }
        // For example, category "RPG", server "S1" and one accepted feature "Rare" render as "RPG
        // S1 Rare".
        if (!strings2.isEmpty()) {
            hint2.setVisibility(View.VISIBLE);
            hint2.setText(TextUtils.join(" ", strings2));
        } else {
            hint2.setVisibility(View.GONE);
        }
    }

    /**
     * Must run after dealImages, because the live icon is shown only while the goods image is
     * visible. bindData keeps that order.
     */
    private void refreshLiveState(GoodsListBean data) {
        ImageView vLive = getHelper().getView(GoodsViewIds.liveIcon);
        GoodsListBean.LiveSliceTag liveSliceTagDTO = data.liveSliceTagDTO;
        if (liveSliceTagDTO != null) {
            //商品图不显示时，直播icon也隐藏
            if (getHelper().getView(GoodsViewIds.goodsImage).getVisibility() == View.VISIBLE) {
                ImageUtils.INSTANCE.displayImageWithDefaults(vLive, ImageUtils.INSTANCE.getWrappedResUrl(GoodsDrawables.liveIcon));
                vLive.setVisibility(View.VISIBLE);
            } else {
                vLive.setVisibility(View.GONE);
            }
            GoodsListBean.GoodsTagStyle style = liveSliceTagDTO.tagStyle;
            if (style != null) {
                // Alpha and RGB parts are joined and prefixed with # for parseTagColor, which
                // takes the tag name plus "_bg" as a key and a fixed fallback colour.
                String color = style.backgroundA + style.backgroundRgb;
                if (!TextUtils.isEmpty(color)) {
                    GradientDrawable bd = new GradientDrawable();
                    bd.setCornerRadius(ViewUtils.dipToPx(2));
                    bd.setColor(ColorUtils.parseTagColor("#" + color, liveSliceTagDTO.tagName + "_bg",
                            Color.parseColor("#2191E1")));
                }
            }
        } else {
            vLive.setVisibility(View.GONE);
        }
    }

    /**
     * hidePrice is true only when extInfo.hidePrice is Boolean.TRUE; a null extInfo or a null flag
     * means the price is shown. With hidePrice set, no snatch or promotion info is parsed at all.
     */
    private void refreshPriceItem(GoodsListBean data) {
        priceItem.setModel(3);
        boolean hidePrice = data.extInfo != null && Boolean.TRUE.equals(data.extInfo.hidePrice);
        View tvPrice = getHelper().getView(GoodsViewIds.price);
        GoodsListBean.BargainSnatchInfo snatchInfo = hidePrice ? null : BargainSnatchView.parse(data);
        // Price precedence: a parsed snatch price, then data.price, then blank text. Both prices
        // are built as spans at size 14.
        boolean hasSnatch = snatchInfo != null && !TextUtils.isEmpty(snatchInfo.snatchPrice);
        if (hasSnatch) {
            ((TextView) tvPrice).setText(GoodsSpanUtils.buildPriceSpan(snatchInfo.snatchPrice, 14));
        } else if (!TextUtils.isEmpty(data.price)) {
            ((TextView) tvPrice).setText(GoodsSpanUtils.buildPriceSpan(data.price, 14));
        } else {
            ((TextView) tvPrice).setText("");
        }
        tvPrice.setVisibility(hidePrice ? View.GONE : View.VISIBLE);
        GoodsListBean.PromotionInfo promoInfo = hidePrice ? null : PromotionAreaView.parsePromotion(data);
        // The struck-through original price and the reduced-by label are driven by the same snatch
        // and promotion info as the main price.
        refreshSnatchPriceRow(snatchInfo, promoInfo);
        // Drops "promo"-tagged labels added to priceItem on an earlier bind before any new ones
        // are inserted, because the holder is reused across items.
        removePromoView(priceItem);
        if (hidePrice) {
            getHelper().setVisible(GoodsViewIds.discountAmount, false);
            getHelper().setVisible(GoodsViewIds.discountLabel, false);
        } else if (hasSnatch || PromotionAreaView.hasPromotionDiscount(promoInfo)) {
            getHelper().setVisible(GoodsViewIds.discountAmount, false);
            getHelper().setVisible(GoodsViewIds.discountLabel, false);
        } else {
            GoodsListBean.GoodsDiscount goodsDiscount = data.getGoodsDiscount();
            // The discount applies only when isSuccess is exactly the string "1"; any other value
            // or a null discount hides both discount views.
            if (goodsDiscount != null && "1".equals(goodsDiscount.isSuccess)) {
                if (!TextUtils.isEmpty(goodsDiscount.amountName)) {
                    getHelper().setText(GoodsViewIds.discountAmount, goodsDiscount.amountName);
                    setLayoutMargin(getHelper().getView(GoodsViewIds.discountAmount));
                } else {
                    getHelper().setVisible(GoodsViewIds.discountAmount, false);
                }
                if (!CollectionUtils.isEmpty(goodsDiscount.labelList)) {
                    // Generated labels are inserted from child position 2 in list order; for
                    // example, three labels land at 2, 3 and 4. removePromoView also scans from
                    // position 2.
                    int index = 2;
                    TextView tagView;
                    // A single label goes into the fixed discountLabel view when valuable tags
                    // exist, when there is exactly one label, or when special tags exist.
                    // Otherwise each label gets its own generated view and the fixed view is
                    // hidden.
                    if (data.tagMap != null && !isEmpty(data.tagMap.get(TAG_VALUABLE))) {
                        getHelper().setText(GoodsViewIds.discountLabel, goodsDiscount.labelList.get(0));
                        setLayoutMargin(getHelper().getView(GoodsViewIds.discountLabel));
                    } else if (goodsDiscount.labelList.size() == 1 || !isEmpty(data.specialTagList)) {
                        getHelper().setText(GoodsViewIds.discountLabel, goodsDiscount.labelList.get(0));
                        setLayoutMargin(getHelper().getView(GoodsViewIds.discountLabel));
                    } else {
                        getHelper().setVisible(GoodsViewIds.discountLabel, false);
                        for (String label : goodsDiscount.labelList) {
                            tagView = new TextView(getContext());
                            tagView.setText(label);
                            tagView.setBackgroundResource(GoodsDrawables.promoLabelBg);
                            tagView.setTextColor(Color.parseColor("#FF301A"));
                            // The "promo" tag is what removePromoView matches to delete these
                            // views on the next bind.
                            tagView.setTag("promo");
                            tagView.setIncludeFontPadding(false);
                            tagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                            tagView.setPadding(ViewUtils.dipToPxInt(1), 0, ViewUtils.dipToPxInt(1), 0);
                            tagView.setMaxLines(1);
                            setLayoutMargin(tagView);
                            priceItem.addView(tagView, index);
                            index++;
                        }
                    }
                } else {
                    getHelper().setVisible(GoodsViewIds.discountLabel, false);
                }
            } else {
                getHelper().setVisible(GoodsViewIds.discountAmount, false);
                getHelper().setVisible(GoodsViewIds.discountLabel, false);
            }
        }
    }

    /**
     * bindPromotion reports whether the promotion area is shown. The price is anchored below it
     * only when it is shown and the price is visible, and in hide-price mode the priceItem row is
     * moved under it.
     */
    private void refreshPromotionArea(GoodsListBean data) {
        View promoTv = getHelper().getView(GoodsViewIds.promotionArea);
        if (promoTv instanceof PromotionAreaView) {
            boolean isPromo = ((PromotionAreaView) promoTv).bindPromotion(data);
            boolean hidePrice = data.extInfo != null && Boolean.TRUE.equals(data.extInfo.hidePrice);
            anchorPriceBelowPromotion(isPromo && !hidePrice);
            anchorPromoGroupInHidePrice(hidePrice);
        }
    }

    /**
     * Snatch info takes precedence over promotion info. The strike-through flag is added with OR
     * in the first two branches and cleared only in the last one. For example, a promotion with
     * totalDiscountAmount 5 and originPrice 20 shows the reduced-by label with 5 and a struck "￥"
     * price with 20.
     */
    private void refreshSnatchPriceRow(GoodsListBean.BargainSnatchInfo snatchInfo, GoodsListBean.PromotionInfo promoInfo) {
        TextView tvDiscount = getHelper().getView(GoodsViewIds.priceReduced);
        TextView tvOriginal = getHelper().getView(GoodsViewIds.originPrice);
        if (snatchInfo != null && !TextUtils.isEmpty(snatchInfo.snatchPrice)) {
            if (TextUtils.isEmpty(snatchInfo.priceGap)) {
                tvDiscount.setVisibility(View.GONE);
            } else {
                tvDiscount.setVisibility(View.VISIBLE);
                tvDiscount.setText("已减" + snatchInfo.priceGap);
            }
            if (TextUtils.isEmpty(snatchInfo.itemPrice)) {
                tvOriginal.setVisibility(View.GONE);
            } else {
                tvOriginal.setVisibility(View.VISIBLE);
                tvOriginal.setText("￥" + JymPrice.formatPriceValue(snatchInfo.itemPrice));
                tvOriginal.setPaintFlags(tvOriginal.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        } else if (promoInfo != null && promoInfo.totalDiscountAmount > 0) {
            tvDiscount.setVisibility(View.VISIBLE);
            tvDiscount.setText("已减" + PromotionAreaView.formatPrice(promoInfo.totalDiscountAmount));
            if (promoInfo.originPrice <= 0) {
                tvOriginal.setVisibility(View.GONE);
            } else {
                tvOriginal.setVisibility(View.VISIBLE);
                tvOriginal.setText("￥" + PromotionAreaView.formatPrice(promoInfo.originPrice));
                tvOriginal.setPaintFlags(tvOriginal.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        } else {
            tvDiscount.setVisibility(View.GONE);
            tvOriginal.setVisibility(View.GONE);
            tvOriginal.setPaintFlags(tvOriginal.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    /**
     * Adds the category name, then the value of the first key property whose first propertyTag is
     * "gameServer", unless notDisplay is true. Either way the scan stops at that first match. Each
     * key property is expected to have a non-null property.
     */
    private List<String> refreshCategory(GoodsListBean data) {
        List<String> string = new ArrayList<>();
        if (data.category != null && !TextUtils.isEmpty(data.category.categoryName)) {
            string.add(data.category.categoryName);
        }
        if (!isEmpty(data.keyProperties)) {
            for (GoodsListBean.KeyProperties keyProperty : data.keyProperties) {
                if (!isEmpty(keyProperty.property.propertyTags) && "gameServer".equals(keyProperty.property.propertyTags.get(0))) {
                    Boolean isInvisible = keyProperty.notDisplay;
                    if (isInvisible != null && isInvisible) {
                        return string;
                    }
                    string.add(keyProperty.propertyValue.value);
                    return string;
                }
            }
        }

        return string;
    }


    /**
     * The title colour reflects hasVisit, so visited items render in the visited colour. On an
     * empty title only the text is cleared.
     */
    private void refreshTitle(GoodsListBean data) {
        if (data == null) {
            return;
        }

        String title = data.title;
        if (TextUtils.isEmpty(title)) {
            tvTitle.setText("");
            return;
        }

        tvTitle.setText(title);
        int textColorRid = data.hasVisit ? GoodsColorRes.titleVisited : GoodsColorRes.titleNormal;
        tvTitle.setTextColor(ContextCompat.getColor(getContext(), textColorRid));

    }

    /**
     * Runs from a post on priceItem, so it executes after bindData returns and the current layout
     * pass is queued. The favorite view shows all valuableTag names joined by spaces.
     */
    private void refreshValueTag(GoodsListBean data) {
        Map<String, List<GoodsListBean.GoodsTag>> tagMap = data.tagMap;
        if (tagMap == null) {
            tvFavorite.setVisibility(View.GONE);
            return;
        }
        List<GoodsListBean.GoodsTag> value = tagMap.get(TAG_VALUABLE);
        if (isEmpty(value)) {
            tvFavorite.setVisibility(View.GONE);
            return;
        }

        // Makes the favorite view visible; it is hidden above when there are no valuable tags.
        setLayoutMargin(getHelper().getView(GoodsViewIds.favorite));
        List<String> stringList = new ArrayList<>(value.size());
        for (GoodsListBean.GoodsTag tag : value) {
            stringList.add(tag.tagName);
        }
        tvFavorite.setText(TextUtils.join(" ", stringList));
    }

    /**
     * The snatch view reads its own data from the bean; the price row parses the same info
     * separately through BargainSnatchView.parse.
     */
    private void refreshBargainSnatch(GoodsListBean data) {
        View snatchView = getHelper().getView(GoodsViewIds.bargainSnatch);
        if (snatchView instanceof BargainSnatchView) {
            ((BargainSnatchView) snatchView).bind(data);
        }
    }

    /**
     * Only the first isVerifyAccount tag is considered. A null first entry or a blank name hides
     * the view, just as a missing list does.
     */
    private void refreshVerifyAccountTag(GoodsListBean data) {
        Map<String, List<GoodsListBean.GoodsTag>> tagMap = data.tagMap;
        if (tagMap == null) {
            tvVerify.setVisibility(View.GONE);
            return;
        }
        List<GoodsListBean.GoodsTag> feature = tagMap.get(TAG_VERIFY_ACCOUNT);
        if (isEmpty(feature)) {
            tvVerify.setVisibility(View.GONE);
            return;
        }

        GoodsListBean.GoodsTag verify = feature.get(0);
        if (verify != null && !TextUtils.isEmpty(verify.tagName)) {
            tvVerify.setVisibility(View.VISIBLE);
            tvVerify.setText(verify.tagName);
            return;
        }

        tvVerify.setVisibility(View.GONE);
    }

    /**
     * Returns early with fewer than five children. On a removal, i is not advanced because the
     * later children shift down into slot i, and the loop stops once the count falls to four. For
     * example, seven children with promo labels at 2 to 4 lose index 2 three times and end at
     * four.
     */
    private void removePromoView(ViewGroup viewGroup) {
        int count = viewGroup.getChildCount();
        if (count < 5) {
            return;
        }
        for (int i = 2; i < count && count > 4; ) {
            View view = viewGroup.getChildAt(i);
            if (view != null) {
                Object tag = view.getTag();
                if (tag != null && tag.equals("promo")) {
                    viewGroup.removeView(view);
                    count--;
                    continue;
                }
                i++;
            }
        }
    }

    /**
     * Replaces the view's layout params with new wrap-content margin params that have a 4dp left
     * margin, which drops any params set before, and makes the view visible. Callers rely on it as
     * their "show" step.
     */
    private void setLayoutMargin(View view) {
        ViewGroup.MarginLayoutParams vlp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        vlp.leftMargin = ViewUtils.dipToPxInt(4);
        view.setLayoutParams(vlp);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Step order matters: images before the live icon, the price row before the promotion anchors,
     * and the tag lines last, with the favorite text deferred by a post.
     */
    protected void bindData(final IGoodsListBean item) {
        final GoodsListBean dataObject = item.getGoodListBean();
        dealImages(dataObject);//图片
        refreshTitle(dataObject);
        refreshPriceItem(dataObject);
        refreshBargainSnatch(dataObject);
        refreshPromotionArea(dataObject);
        refreshLiveState(dataObject);//LIVE
        refreshVerifyAccountTag(dataObject);

        // Sell points are joined with spaces and every run of spaces becomes "|". For example,
        // ["A", "B C"] gives "A|B|C", so a tag containing a space is split as well.
        dataObject.putStatArg("goods_tag", TextUtils.join(" ", getSellPoint(dataObject)).replaceAll(" +", "|"));
        // Tags, price cut, goods status and the find-similar button are delegated to the strategy
        // chosen in onBindData, so showStrategy must be set before this runs.
        showStrategy.refreshTagItem(itemView, item, 10f, true);
        showStrategy.priceCut(itemView, item);//降价
        showStrategy.goodsStatus(itemView, item);
        showStrategy.initFindSimilarity(itemView, item);//btn我来找同款的展示

        // The detail jump passes mGoodsListBean, which onBindData sets to this same item before
        // calling bindData.
        getHelper().getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转detail
                ((IViewholderItemCallback) getListener()).gotoGoodsDetail(mGoodsListBean, getItemPosition());
            }
        });

        // Cancels a guide still waiting to appear. A non-null hide task means the guide was
        // already shown, so its animation is stopped and the view hidden before this item is
        // bound.
        itemView.removeCallbacks(mGuideShowTask);
        if (mGuideHideTask != null) {
            itemView.removeCallbacks(mGuideHideTask);
            ((LottieAnimationView) getHelper().getView(GoodsViewIds.imageGuide)).cancelAnimation();
            getHelper().setVisible(GoodsViewIds.imageGuide, false);
            mGuideHideTask = null;
        }
        // Uses the inverse of dealImages' default-image test, so the guide is only scheduled when
        // the image layout can be shown.
        if (dataObject.showGuide && (!dataObject.imagesDefault || dataObject.isSelected())) {
            // After 500 ms the guide appears. It clears showGuide on the bean and stores
            // goods_card_exchange_guide as false, so later binds skip it, then schedules its own
            // hide 7000 ms later.
            mGuideShowTask = () -> {
                dataObject.showGuide = false;
                GlobalContext.getInstance().getStorage().put("goods_card_exchange_guide", false);
                getHelper().setVisible(GoodsViewIds.imageGuide, true);
                ((LottieAnimationView) getHelper().getView(GoodsViewIds.imageGuide)).playAnimation();
                mGuideHideTask = new Runnable() {
                    @Override
                    public void run() {
                        ((LottieAnimationView) getHelper().getView(GoodsViewIds.imageGuide)).cancelAnimation();
                        getHelper().setVisible(GoodsViewIds.imageGuide, false);
                        dataObject.showGuide = false;
                    }
                };
                itemView.postDelayed(mGuideHideTask, 7000);
            };
            itemView.postDelayed(mGuideShowTask, 500);
        }

        refreshAttr(dataObject);//tag 标题下面俩行的

        // Posting defers the favorite text until after the current bind and layout work on
        // priceItem; the posted call keeps a reference to this item's bean.
        priceItem.post(() -> refreshValueTag(dataObject));
    }

    /**
     * Screen width minus 152dp, or minus 176dp when itemView's tag is the string "main". For
     * example, at density 2 on a 1080 px screen, 152dp is 304 px, leaving 776 px.
     */
    protected float calculatorTitleTextViewWidth() {
        float widthStatic = ViewUtils.dipToPx(152);
        Object tag = itemView.getTag();
        if (tag instanceof String && tag.equals("main")) {
            widthStatic = ViewUtils.dipToPx(152 + 24);
        }

        return DeviceUtils.getCurrentRealScreenWidth() - widthStatic;
    }

    /**
     * Null-safe emptiness check shared by the tag and image code; null and empty collections are
     * treated alike.
     */
    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Lets the delayed-visibility trigger reuse the holder's own exposure handling.
     */
    @Override
    public void openOnVisibleToUserDelay() {
        onVisibleToUserDelay();
    }

    /**
     * Reports exposure of the bound item to the listener and lets the promotion area track its own
     * exposure when that view is a PromotionAreaView.
     */
    @Override
    protected void onVisibleToUserDelay() {
        super.onVisibleToUserDelay();
        ((IViewholderItemCallback) getListener()).exposure(mGoodsListBean, getItemPosition());
        Object promoView = getHelper().getView(GoodsViewIds.promotionArea);
        if (promoView instanceof PromotionAreaView) {
            ((PromotionAreaView) promoView).trackExposure(mGoodsListBean);
        }
    }

    /**
     * The strategy comes from the listener when it implements GoodsItemShowStrategyProvider, else
     * a DefaultGoods3ItemShowStrategy. A null item skips binding and leaves the views from the
     * previous bind.
     */
    @Override
    public void onBindData(IGoodsListBean item) {
        super.onBindData(item);
        if (showStrategy == null) {
            if (getListener() instanceof GoodsItemShowStrategyProvider) {
                showStrategy = ((GoodsItemShowStrategyProvider) getListener()).providesGoodsItemShowStrategy();
            } else {
                showStrategy = new DefaultGoods3ItemShowStrategy();
            }
        }
        if (item != null) {
            mGoodsListBean = item.getGoodListBean();
            bindData(item);
        }
    }

    /**
     * With a promotion shown, the price hangs 2dp below the promotion area and loses its bottom
     * constraint. Otherwise it sits under hint2 and is pinned to the card bottom.
     */
    private void anchorPriceBelowPromotion(boolean showPromo) {
        View priceView = getHelper().getView(GoodsViewIds.price);
        ConstraintLayout.LayoutParams priceLp = (ConstraintLayout.LayoutParams) priceView.getLayoutParams();
        if (showPromo) {
            priceLp.topToBottom = GoodsViewIds.promotionArea;
            priceLp.topMargin = ViewUtils.dipToPxInt(2);
            priceLp.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
        } else {
            priceLp.topToBottom = GoodsViewIds.hint2;
            priceLp.topMargin = 0;
            priceLp.bottomToBottom = GoodsViewIds.cardBottom;
        }
        priceView.setLayoutParams(priceLp);
    }

    /**
     * In hide-price mode the priceItem row sits 2dp below the promotion area. Otherwise its bottom
     * is aligned with the price view and its top constraint is cleared.
     */
    private void anchorPromoGroupInHidePrice(boolean hidePrice) {
        View row = getHelper().getView(GoodsViewIds.priceItem);
        ConstraintLayout.LayoutParams rowLp = (ConstraintLayout.LayoutParams) row.getLayoutParams();
        if (hidePrice) {
            rowLp.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
            rowLp.topToBottom = GoodsViewIds.promotionArea;
            rowLp.topMargin = ViewUtils.dipToPxInt(2);
        } else {
            rowLp.topToBottom = ConstraintLayout.LayoutParams.UNSET;
            rowLp.topMargin = 0;
            rowLp.bottomToBottom = GoodsViewIds.price;
        }
        row.setLayoutParams(rowLp);
    }

}
