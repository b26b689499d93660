/*
 * Describes one goods list item as public fields, with nested types for images, tags and their
 * styles, category, discounts, promotions, insurance and bargain data, and implements
 * IGoodsListBean so list code can reach favorites and selection state through the interface. The
 * methods add little logic: one picks between two discount fields, tag styles assemble "#" color
 * strings, a lazily made map collects statistics arguments, and accessors expose the private
 * selection flags. Each method first asks InstrumentAPI.support whether $surgeonFlag handles its
 * id and, if so, returns the dispatched result instead.
 */
package com.gallafen.mall.goods.api.bean;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.gallafen.common.bean.Track;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品列表item
 */
@Keep
public class GoodsListBean implements IGoodsListBean{
    private transient static ISurgeon $surgeonFlag;

    public int position;
    public Images defaultImage;
    public List<Images> images;
    public float discount;
    public String price;
    public String unitPrice;
    public String originPrice;
    public String description;
    public String liveExtInfo;
    /**
     * Defaults: not the last item, and the divider is shown.
     */
    public boolean lastItem = false;
    public boolean showDivider = true;
    /**
     * Private, unlike most fields, and reached only through the IGoodsListBean selection getters
     * and setters further down; both start false.
     */
    private boolean isSelected = false;
    private boolean selectEnable = false;
    public boolean showGuide = false;
    public boolean isFav = false;
    /**
     * Set from System.currentTimeMillis as each instance is constructed; transient marks it as
     * excluded from serialization.
     */
    public transient long receivedTimeMillis = System.currentTimeMillis();

    public GoodsDiscount goodsDiscountDTO;

    public GoodsDiscount goodsDiscount;

    /**
     * Prefers goodsDiscount and falls back to goodsDiscountDTO, so a value in either field is
     * found; the result is null only when both are null.
     */
    @Nullable
    public GoodsDiscount getGoodsDiscount() {
        if (InstrumentAPI.support($surgeonFlag, "-1368869149")) {
            return (GoodsDiscount) $surgeonFlag.surgeon$dispatch("-1368869149", new Object[]{this});
        }
        if (goodsDiscount != null) {
            return goodsDiscount;
        }
        return goodsDiscountDTO;
    }

    public LiveSliceTag liveSliceTagDTO;
    public String videoExtInfo;

    public Float imageHeightRatio; // 图片尺寸比例
    public Float imageCardRadius;  // 图片的圆角数值
    public String imageQuality;    // 图片品质



    public String slotId;

    public static class LiveSliceTag {
        public String tagName;
        public String iconUrl;
        public GoodsTagStyle tagStyle;
        public String liveSliceUrl;

    }

    public static class GoodsDiscount {
        public String isSuccess;
        public String amountName;

        public List<String> labelList;


    }

    public String goodsId;

    //标签
    public List<GoodsTag> tagList;
    public List<GoodsTag> specialTagList;

    /**
     * 保障
     */
    public SafeBuyTag safeBuyTag;
    public static class SafeBuyTag {
        public GoodsTag safeBuyTag;
        public List<GoodsTag> childTagList;
    }

    /**
     * Shared tag type used by tagList, specialTagList, newPromotionTags, safeBuyTag and the lists
     * held in tagMap.
     */
    public static class GoodsTag {
        public String code;
        public String tagName;
        public String tagImageUrl;
        public GoodsTagStyle tagStyle;
        public String jumpLink;
        public String valueInfo;
    }

    /**
     * Every string defaults to "", so while these defaults stand the color getters below never put
     * "null" into their result; with nothing set, each getter returns just "#".
     */
    public static class GoodsTagStyle {

        private transient static ISurgeon $surgeonFlag;

        public long expireTime = 0l;
        public String frontA = "";
        public String frontRgb = "";
        public String backgroundA = "";
        public String backgroundRgb = "";

        public String backgroundUrl = "";

        public String icon = "";
        public String backgroundImageUrl = "";
        public String borderRgb = "";
        //选中态
        public String activeFrontRgb = "";
        public String activeBorderRgb = "";
        public String activeBackgroundUrl = "";


        /**
         * Joins alpha and RGB after "#", e.g. frontA "80" and frontRgb "FF0000" give "#80FF0000";
         * an empty frontA yields "#FF0000".
         */
        public String getFrontColor() {
            if (InstrumentAPI.support($surgeonFlag, "-1545588398")) {
                return (String) $surgeonFlag.surgeon$dispatch("-1545588398", new Object[]{this});
            }
            return "#" + frontA + frontRgb;
        }

        /**
         * Same layout as getFrontColor, built from backgroundA and backgroundRgb.
         */
        public String getBackgroundColor() {
            if (InstrumentAPI.support($surgeonFlag, "-1742145933")) {
                return (String) $surgeonFlag.surgeon$dispatch("-1742145933", new Object[]{this});
            }
            return "#" + backgroundA + backgroundRgb;
        }

        /**
         * The border and the two active colors below carry no alpha part, only "#" followed by the
         * RGB string.
         */
        public String getBackgroundBorderColor() {
            if (InstrumentAPI.support($surgeonFlag, "-2092940313")) {
                return (String) $surgeonFlag.surgeon$dispatch("-2092940313", new Object[]{this});
            }
            return "#" + borderRgb;
        }

        public String getActiveFrontColor() {
            if (InstrumentAPI.support($surgeonFlag, "-1992400840")) {
                return (String) $surgeonFlag.surgeon$dispatch("-1992400840", new Object[]{this});
            }
            return "#" + activeFrontRgb;
        }

        public String getActiveBorderColor() {
            if (InstrumentAPI.support($surgeonFlag, "725278863")) {
                return (String) $surgeonFlag.surgeon$dispatch("725278863", new Object[]{this});
            }
            return "#" + activeBorderRgb;
        }
    }

    public String targetUrl;

    public String detailUrl;
    public String detailUrlSeo;
    public String sellerId;

    /**
     * 样本列表默认图
     */
    public boolean imagesDefault = false;
    public List<Feature> features;
    public List<Tags> promotionTags;

    public int status;

    //商品主标题
    public String title;

    public String serverName;

    public String imgUrl;

    public String gmtCreate;
    public List<SellPoint> sellPoints;
    public Track track;
    /**
     * 商品更多详情信息
     */
    public List<KeyProperties> keyProperties;
    /**
     * 收藏信息
     */
    public FavGoodsInfo favGoodsInfo;

    /**
     * 富文本标题
     */
    @Nullable
    public Category category;

    /**
     * 新商品标签
     */
    public List<GoodsTag> newPromotionTags;

    public GoodsCategoryTag goodsPromotionCategory;

    public boolean hasVisit;

    public InspectReportInfo inspectReportBasicInfoDTO;

    /**
     * 返回ext
     */
    @Nullable
    public ExtInfo extInfo;

    /**
     * Stays null until the first putStatArg call; getStatArgs hands out this same map, so holders
     * see later additions.
     */
    @Nullable
    private Map<String, Object> args;

    /**
     * Transient, like the flags and bargain fields below: they start null, false or zero and are
     * excluded from serialization.
     */
    @Nullable
    public transient PromotionInfo promotionInfo;

    public transient boolean promotionParsed;

    public transient boolean insuranceBarExposed;

    public transient boolean discountBarExposed;

    /**
     * 商品标签map
     */
    @Nullable
    public Map<String, List<GoodsTag>> tagMap;

    @Nullable
    public transient BargainSnatchInfo bargainSnatchInfo;

    public transient boolean bargainSnatchParsed;

    public transient long snatchEndTimeMillis;

    /**
     * Leaves goodsId null; field initializers still run, so receivedTimeMillis and the boolean
     * defaults are set here just as in the other constructor.
     */
    public GoodsListBean() {
    }

    /**
     * Creates the HashMap lazily, then stores the value; a repeated key replaces its earlier
     * value, and HashMap accepts a null key or value.
     */
    public void putStatArg(String argsKey, Object value) {
        if (InstrumentAPI.support($surgeonFlag, "-1071907704")) {
            $surgeonFlag.surgeon$dispatch("-1071907704", new Object[]{this, argsKey, value});
            return;
        }
        if (args == null) {
            args = new HashMap<>();
        }
        args.put(argsKey, value);
    }

    /**
     * Returns the live map, not a copy, or null when putStatArg has never been called.
     */
    @Nullable
    public Map<String, Object> getStatArgs() {
        if (InstrumentAPI.support($surgeonFlag, "-1724482589")) {
            return (Map) $surgeonFlag.surgeon$dispatch("-1724482589", new Object[]{this});
        }
        return args;
    }

    /**
     * Only goodsId is set here; every other field keeps its default.
     */
    public GoodsListBean(String goodsId) {
        this.goodsId = goodsId;
    }

    @Keep
    public static class SellPoint {
        public String desc;
    }

    /**
     * firstCategoryId and firstCategoryName feed the title tag built by
     * GoodsSpanUtils.buildTitleSpan, where the id goes through getCategoryColor.
     */
    public static class Category {
        public String categoryId;
        public String categoryName;
        public String firstCategoryId;
        public String firstCategoryName;
        public String rootId;
    }

    public static class GoodsCategoryTag {
        @Nullable
        public GoodsTagStyle style;
        public String firstCategoryName;
        public String secondCategoryName;
        public String fcid;
        public String cid;
        public String fid;
    }

    public static class Feature {
        public String featureId;
        public String featureType;
        public String featureValue;

    }

    public static class PropertyValue {
        public String value;
        public String valueId;
    }

    public static class Property {
        public String propertyName;
        public List<String> propertyTags;
    }

    /**
     * notDisplay is a boxed Boolean, so it can be null as well as true or false.
     */
    public static class KeyProperties {
        public Boolean notDisplay;
        public Property property;
        public PropertyValue propertyValue;
    }

    public static class Tags {
        public String tagCode;
        public String shortTagDesc;

    }

    public static class Images {
        public long imageId;
        public String originImage;
        public String pcThumbnail;
        public String wapThumbnail;
        public String fixedOriginImage;
        public String fixedWapThumbnail;
    }

    /**
     * Returns this object itself, letting code that holds an IGoodsListBean reach the concrete
     * bean's public fields.
     */
    @Override
    public GoodsListBean getGoodListBean() {
        if (InstrumentAPI.support($surgeonFlag, "-1086919242")) {
            return (GoodsListBean) $surgeonFlag.surgeon$dispatch("-1086919242", new Object[]{this});
        }
        return this;
    }

    /**
     * 收藏相关扩展信息
     */
    @Override
    public FavGoodsInfo getFavGoodsInfo() {
        if (InstrumentAPI.support($surgeonFlag, "1910795089")) {
            return (FavGoodsInfo) $surgeonFlag.surgeon$dispatch("1910795089", new Object[]{this});
        }
        // Null when no favorite info was set.
        return favGoodsInfo;
    }

    @Override
    public boolean getSelectEnable() {
        if (InstrumentAPI.support($surgeonFlag, "-187053532")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("-187053532", new Object[]{this})).booleanValue();
        }
        return selectEnable;
    }

    @Override
    public void setSelectEnable(boolean select) {
        // After dispatch the method returns at once, so the field write below is skipped when a
        // handler exists; setSelected works the same way.
        if (InstrumentAPI.support($surgeonFlag, "1247592896")) {
            $surgeonFlag.surgeon$dispatch("1247592896", new Object[]{this, new Boolean(select)});
            return;
        }
        selectEnable = select;
    }

    @Override
    public boolean isSelected() {
        if (InstrumentAPI.support($surgeonFlag, "-606838636")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("-606838636", new Object[]{this})).booleanValue();
        }
        return isSelected;
    }

    @Override
    public void setSelected(boolean select) {
        if (InstrumentAPI.support($surgeonFlag, "-1846846020")) {
            $surgeonFlag.surgeon$dispatch("-1846846020", new Object[]{this, new Boolean(select)});
            return;
        }
        isSelected = select;
    }

    /**
     * hidePrice is boxed, so null stays distinct from false.
     */
    @Keep
    public static class ExtInfo {
        public Boolean hidePrice;
        public String sellPointColor;
    }

    /**
     * Amounts here are doubles, while the item's own price fields are Strings.
     */
    @Keep
    public static class PromotionInfo {
        public double totalDiscountAmount;
        public double merchantAmount;
        public double couponAmount;
        public double seckillAmount;
        public double originPrice;
        public double payAmount;
        public PromotionItem maxPromotion;
        @Nullable
        public List<PromotionItem> promotionList;
        @Nullable
        public InsuranceInfo insuranceInfo;
    }

    @Keep
    public static class InsuranceInfo {
        public PromotionItem insuranceVoucher;
        public String permanentLabel;
    }

    @Keep
    public static class PromotionItem {
        public String name;
        public String icon;
        public double discountAmount;
        public String desc;
        public String type;
        public long expireTime;
        public String voucherContent;
    }

    /**
     * Prices and the gap are Strings; only snatchRemains is numeric.
     */
    @Keep
    public static class BargainSnatchInfo {
        public String itemPrice;
        public String backgroundUrl;
        public String iconUrl;
        public long snatchRemains;
        public String snatchPrice;
        public String priceGap;
        public String finishedIconUrl;
        public String finishedBackgroundUrl;
    }

}
