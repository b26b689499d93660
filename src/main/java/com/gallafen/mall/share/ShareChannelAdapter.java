/*
 * Feeds a list of share-channel beans to an AdapterView and reuses row views through a ViewHolder
 * kept as the view tag. getView inflates or reuses a row, then bindItem sets the icon and title
 * from the item's name, decides whether the badge button shows, and sends a one-time exposure log.
 * The adapter changes the shared beans by setting their checked flag, so a bean that has already
 * been logged is not logged again if the same list is shown again. shareData is only read, to
 * supply the item id in that log.
 */
package com.gallafen.mall.share;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gallafen.base.uikit.widget.ButtonView;
import com.gallafen.common.stat.BizLogBuilder;

import app.GlobalContext;

import java.util.List;

/**
 * Lists share channels. Each row's icon and title are chosen by matching SharePlatformBean.getName()
 * exactly and case-sensitively against fixed names.
 */
public class ShareChannelAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * Held by reference, not copied, so getCount and getItem always read the caller's current
     * list; changes need notifyDataSetChanged to show.
     */
    private final List<SharePlatformBean> items;
    private final Context context;
    /**
     * Optional payload; when it is null the exposure log sends an empty item id.
     */
    private final JSONObject shareData;

    public ShareChannelAdapter(Context context, List<SharePlatformBean> items, JSONObject shareData) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.shareData = shareData;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            // Inflated with a null parent, so the layout params declared on the row's root are not
            // applied by the inflater.
            view = inflater.inflate(ShareLayoutRes.share_item, null);
            holder = new ViewHolder(view);
            // Storing the holder on the view lets a recycled row skip the findViewById lookups.
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }
        // Binding runs on every call, for new and recycled rows alike, so whatever bindItem does
        // not set keeps its value from the row's previous item.
        bindItem(getItem(position), holder, position);
        return view;
    }

    private void bindItem(SharePlatformBean item, ViewHolder holder, int position){
        // Matching uses equals on the literal, so a null name falls through every branch without
        // throwing and leaves the icon and title untouched.
        String name = item.getName();
        if ("QQ".equals(name)){
            ViewHolder.getIcon(holder).setImageResource(ShareIconRes.ic_share_qq);
            ViewHolder.getTitle(holder).setText(context.getString(ShareStringRes.share_qq));
        } else if ("QZone".equals(name)){
            ViewHolder.getIcon(holder).setImageResource(ShareIconRes.ic_share_qzone);
            ViewHolder.getTitle(holder).setText(context.getString(ShareStringRes.share_qzone));
        } else if ("Wechat".equals(name)){
            ViewHolder.getIcon(holder).setImageResource(ShareIconRes.ic_share_wechat);
            ViewHolder.getTitle(holder).setText(context.getString(ShareStringRes.share_wechat));
        } else if ("WechatMoments".equals(name)){
            ViewHolder.getIcon(holder).setImageResource(ShareIconRes.ic_share_wechat_moments);
            ViewHolder.getTitle(holder).setText(context.getString(ShareStringRes.share_wechat_moments));
        } else if ("WechatFavorite".equals(name)){
            ViewHolder.getIcon(holder).setImageResource(ShareIconRes.ic_share_wechat_favorite);
            ViewHolder.getTitle(holder).setText(context.getString(ShareStringRes.share_wechat_favorite));
        } else if ("SinaWeibo".equals(name)){
            ViewHolder.getIcon(holder).setImageResource(ShareIconRes.ic_share_weibo);
            ViewHolder.getTitle(holder).setText(context.getString(ShareStringRes.share_weibo));
        } else if ("CopyUrl".equals(name)){
            ViewHolder.getIcon(holder).setImageResource(ShareIconRes.ic_share_copy_url);
            ViewHolder.getTitle(holder).setText(context.getString(ShareStringRes.share_copy_url));
        } else if ("kouling".equals(name)){
            ViewHolder.getIcon(holder).setImageResource(ShareIconRes.ic_share_kouling);
            ViewHolder.getTitle(holder).setText(context.getString(ShareStringRes.share_kouling));
        } else if ("DouYin".equals(name)){
            ViewHolder.getIcon(holder).setImageResource(ShareIconRes.ic_share_douyin);
            ViewHolder.getTitle(holder).setText(context.getString(ShareStringRes.share_douyin));
        } else if ("downloadPic".equals(name)) {
            ViewHolder.getIcon(holder).setImageResource(ShareIconRes.ic_share_download_pic);
            ViewHolder.getTitle(holder).setText("保存图片");
        } else if ("sharePoster".equals(name)) {
            ViewHolder.getIcon(holder).setImageResource(ShareIconRes.ic_share_poster);
            ViewHolder.getTitle(holder).setText("分享海报");
        } else if ("Xhs".equals(name)) {
            ViewHolder.getIcon(holder).setImageResource(ShareIconRes.ic_share_wechat);
            ViewHolder.getTitle(holder).setText("小红书");
        } else if ("KuaiShou".equals(name)) {
            ViewHolder.getIcon(holder).setImageResource(ShareIconRes.ic_share_wechat);
            ViewHolder.getTitle(holder).setText("快手");
        }

        // a badge text from the item wins; otherwise a "new" badge is shown the first few times
        String tag = item.getTag();
        // TextUtils.isEmpty treats null and "" alike, so either one moves on to the new-badge
        // check.
        if (!TextUtils.isEmpty(tag)){
            ViewHolder.getButton(holder).setVisibility(View.VISIBLE);
            ViewHolder.getButton(holder).setText(tag);
        } else if (item.isHidden() && (GlobalContext.getInstance().getStorage().get("share_item_new_count_" + name, 0) < 3)) {
            ViewHolder.getButton(holder).setVisibility(View.VISIBLE);
            ViewHolder.getButton(holder).setText(ShareStringRes.share_new_badge);
        } else {
            // GONE rather than INVISIBLE, so the badge takes no space; it has to be set here
            // because a recycled row may still show a badge from its previous item.
            ViewHolder.getButton(holder).setVisibility(View.GONE);
        }

        // exposure statistic is sent once per item
        if (!item.isChecked()) {
            item.setChecked(true);
            // Position is sent 1-based, so the first row logs 1; item_type is goodsimg when
            // isVisible is true and goods otherwise.
            BizLogBuilder.createShow()
                    .setPageCode("sharecomponent", "channel", "0")
                    .addArg("item_type", item.isVisible() ? "goodsimg" : "goods")
                    .addArg("position", position + 1)
                    .addArg("btn_name", item.getName())
                    .addArg("item_id", shareData == null ? "" : shareData.getString("itemId"))
                    .commit2();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SharePlatformBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    protected static class ViewHolder{
        private final ImageView icon;
        private final TextView title;
        private final ButtonView button;

        public ViewHolder(View view) {
            // The casts assume share_item holds these ids with these view types; a wrong type
            // throws ClassCastException here, and a missing id gives null that fails only when
            // used.
            icon = (ImageView)view.findViewById(ShareViewRes.iv_icon);
            title = (TextView)view.findViewById(ShareViewRes.tv_title);
            button = (ButtonView)view.findViewById(ShareViewRes.btn_tag);
        }

        static ImageView getIcon(ViewHolder holder){
            return holder.icon;
        }

        static TextView getTitle(ViewHolder holder){
            return holder.title;
        }

        static ButtonView getButton(ViewHolder holder) {
            return holder.button;
        }
    }
}
