/*
 * Turns a list of chat messages into list rows for a native chat screen, choosing a row layout
 * from who sent the message and what kind of content it carries. For each row, bindView inflates a
 * fresh layout via getItemViewType and inflateItemView, sets the time header, avatar and
 * send-status views, then fills the content: plain text with clickable links and digit runs,
 * link-free HTML as styled text, HTML with links or buttons in a WebView cached per message id,
 * and images loaded by URL. Image taps open a preview over the shared photoUrls list, which the
 * public add, prepend and clear methods keep in step with the conversation. Rendered WebView
 * heights are remembered in heightCache so rebinding does not collapse them. releaseAllWebViews
 * destroys the cached WebViews and nulls their map, so it belongs at teardown once no more HTML
 * rows will be bound.
 */
package message.chat.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.ArrayMap;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import account.AccountHelper;
import adapterbase.BaseListAdapter;
import adapterbase.ViewFinder;
import ad.ImMessageHelper;
import app.GlobalContext;
import app.domain.DomainUrls;
import app.helper.ChatUtils;
import app.util2.DisplayUtils;
import app.util2.DialogUtil;
import app.util2.ObjectUtil;
import app.util.ClickableLinkMovementMethod;
import app.util.MessageTimeFormatter;
import app.util.WebHtmlManager;

import com.gallafen.common.imageloader.ImageUtils;
import com.gallafen.common.stat.StatBuilder;
import com.gallafen.commonlibrary.DomainType;
import com.gallafen.commonlibrary.log.LogUtil;
import com.gallafen.commonlibrary.ui.JymDialog;
import com.gallafen.mall.DrawableIds;
import com.gallafen.mall.LayoutIds;
import com.gallafen.mall.MallResIdSet;
import com.gallafen.mall.ViewIds;
import com.gallafen.mall.imnative.ImException;
import com.gallafen.mall.imnative.activity.NativeChatFragment;
import com.gallafen.mall.imnative.bean.IMMessage;
import com.gallafen.mall.imnative.bean.PopupItemForBottomMenu;
import com.gallafen.base.net.host.Env;
import com.gallafen.mall.imnative.bean.response.IMResponseBody;
import com.gallafen.mall.imnative.enums.IMMessageContentType;
import com.gallafen.mall.imnative.enums.IMMessageStatusEnum;
import com.gallafen.mall.utils.UserAgentUtils;
import com.r2.diablo.arch.component.imageloader.ImageOptions;

import page.router.JymPageRouter;
import bundle.ParamsBuilder;
import logging.ErrorLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 聊天消息的adapter
 */
public class MessageChatAdapter extends BaseListAdapter<IMMessage> {
    /**
     * Named view-type constants; getItemViewType actually returns 0, 1, 2, 3, 8 or 9, and only
     * typeTextLeft, typeTextRight and typeImageLeft are compared against elsewhere, with
     * typeImageLeft (2) matching the current user's own image rows.
     */
    private final int typeTextLeft = 0;
    private final int typeTextRight = 1;
    private final int typeImageLeft = 2;
    private final int typeImageRight = 3;
    private final int typeHtmlLeft = 4;
    private final int typeHtmlRight = 5;
    private final int typeHtmlLinkLeft = 6;
    private final int typeHtmlLinkRight = 7;
    private final int typeUnused = 8;
    private final int typeCount = 9;

    private Context context;
    private JymDialog dialog;
    private ListView listView;
    private ArrayList<String> photoUrls;
    private NativeChatFragment.OnResendClickListener listener;
    /**
     * Uid of the logged-in account, compared with each message's belong id to decide whether a
     * message is the user's own.
     */
    String selfId = "";

    /**
     * 由releaseAllWebViews释放
     */
    private Map<Long ,WebView> webViews = createWebViewMap();
    private String htmlTemplate;
    private String htmlTemplateNoAvatar;
    private String cssTemplate;
    private String webDomain;
    private String cssTemplateNoAvatar;
    /**
     * Rendered WebView heights keyed by the formatted HTML string rather than by message id, so
     * two messages with identical HTML share one cached height.
     */
    private Map<String,Integer> heightCache = createWebViewMap();
    private SparseArray<Integer> positionTags;

    /**
     * A value of 1 selects the primary service avatar in bindView; any other value selects the
     * secondary one.
     */
    public int avatarType;
    /**
     * The photos list is scanned once here for image messages to seed photoUrls; later changes go
     * through the add and prepend methods. The context is later cast to Activity to show dialogs,
     * so it must be an Activity.
     */
    public MessageChatAdapter(Context context, ListView listView, List<IMMessage> list,
                              ArrayList<IMMessage> photos, View view, NativeChatFragment.OnResendClickListener listener) {
        super(context, list);
        this.context = context;
        selfId = AccountHelper.getUid(GlobalContext.getInstance().getContext());
        this.listener = listener;
        photoUrls = collectPhotoUrls(photos);
        this.listView = listView;
        positionTags = new SparseArray<>();
        //初始化html 走web的环境
        webDomain = DomainUrls.getUrl(context, DomainType.WEB);
        // In developer mode a non-empty stored override replaces the web domain used for HTML
        // cards; an empty stored value keeps the configured domain.
        if (Env.isDeveloperMode()) {
            if(!GlobalContext.getInstance().getStorage().get("key_filter_domain_im_card", "").equals("")){
                webDomain = GlobalContext.getInstance().getStorage().get("key_filter_domain_im_card", "");
            }
        }

        // Prefix and suffix templates are built once per adapter, in an avatar and a no-avatar
        // variant, and reused for every HTML load in bindView.
        htmlTemplate = WebHtmlManager.getPrefix(context, webDomain);
        htmlTemplateNoAvatar = WebHtmlManager.buildPrefix(context,webDomain,true);
        cssTemplate = WebHtmlManager.getSuffix(context, null);
        cssTemplateNoAvatar = WebHtmlManager.buildSuffix(context, null,true);
    }

    /**
     * 文本中链接和数字的点击处理
     */
    public class UrlClickSpan extends ClickableSpan {
        /**
         * Target of the span; for Linkify phone matches the "tel:" scheme is stripped in the
         * constructor, so the click handler sees the bare number and offers to copy it instead of
         * opening a page.
         */
        private String url = "";
        private Context context;
        private ArrayList<PopupItemForBottomMenu> menuItems;

        public UrlClickSpan(Context context, String url) {
            this.context = context;
            LogUtil.d("clickablespan", "url:" + url);
            if (!TextUtils.isEmpty(url)) {
                url = url.replaceAll("tel:", "");
            }
            this.url = url;
            menuItems = new ArrayList<>();
            PopupItemForBottomMenu items = new PopupItemForBottomMenu();
            items.setMenuTitle("复制");
            menuItems.add(items);
        }

        //网址跳转网页，其他内容弹出复制对话框
        @Override
        public void onClick(View view) {
            // Empty targets do nothing; anything starting with "http" or "www" opens the in-app
            // web page, and everything else, such as a digit run from highlightNumbers, gets a
            // one-item dialog that copies the text to the clipboard.
            if (TextUtils.isEmpty(url)) {
            } else if (url.startsWith("http") || url.startsWith("www")) {
                JymPageRouter.INSTANCE.getDefaultWebPage().jumpTo(new ParamsBuilder().putString("url", url).build());
            } else {
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!TextUtils.isEmpty(url)) {
                            try {
                                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                cmb.setPrimaryClip(ClipData.newPlainText(url, url));
                                Toast.makeText(context, "复制成功", Toast.LENGTH_LONG).show();
                            } catch (SecurityException e) {
                                ErrorLogger.log(e);
                            }

                        }

                        try {
                            dialog.dismiss();
                        } catch (IllegalArgumentException e) {
                            LogUtil.e(GlobalContext.getInstance().getContext(), new ImException("MessageChatAdapter onClick", e));
                        }

                    }
                };
                // Stored in the adapter's shared dialog field so dismissDialog can close it later;
                // each new dialog replaces the reference to the previous one.
                dialog = DialogUtil.showOneItemDialog((Activity) context, null, listener);
            }
        }
    }

    /**
     * Returns the WebView cached for this message id or builds, configures and caches a new one.
     * The runnable runs synchronously only on creation, before the method returns, which lets
     * bindView know whether the page still has to be loaded.
     */
    private WebView createWebView(Long messageId,final Runnable runnable) {
        WebView view = webViews.get(messageId);
        if (view == null) {
            view = new WebView(context);
            WebSettings settings = view.getSettings();
            // Mixed content is allowed so cards served over http can load inside the https-based
            // page, and the shared user agent string is applied to each request.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            settings.setUserAgentString(UserAgentUtils.getUserAgent(context));
            view.setVerticalScrollBarEnabled(false);
            view.setWebViewClient(new WebViewClient() {

                // Sizes the WebView once its page has loaded, using the HTML string stored as its
                // tag by bindView as the key into heightCache.
                @Override
                public void onPageFinished(final WebView webView, String url) {
                    super.onPageFinished(webView, url);
                    // Height is read before the post and compared with a fresh measurement
                    // afterwards; the larger of the two wins.
                    final int height = webView.getMeasuredHeight();
                    final String tag = (String) webView.getTag();
                    // A WebView without a tag has no cache key, so it is left at whatever size the
                    // layout gave it.
                    if (TextUtils.isEmpty((String) webView.getTag())) {
                        return;
                    }
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Measuring with unspecified constraints (0, 0) lets the content
                            // report its natural height. Example: measured 30 before the post and
                            // 120 after, with nothing cached, caches and applies 120; a later load
                            // measuring 80 keeps the cached 120.
                            webView.measure(0, 0);
                            int webViewHeight = webView.getMeasuredHeight();

                            webViewHeight = webViewHeight < height ? height : webViewHeight;
                            Integer cacheHeight = heightCache.get(tag);
                            // The first measurement is always cached, but only heights above 50
                            // pixels may replace an existing entry, and only growth is accepted,
                            // so a transient small reading cannot shrink a card.
                            if (cacheHeight == null || (webViewHeight > 50 && webViewHeight > cacheHeight)) {
                                cacheHeight = webViewHeight;
                                heightCache.put(tag, cacheHeight);
                            }
                            // Cached heights of 50 or less are never applied, leaving the layout
                            // params from attachWebView in place.
                            if (cacheHeight > 50) {
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, cacheHeight);
                                webView.setLayoutParams(layoutParams);
                            }
                        }
                    });
                }

                // Pre-Marshmallow error callback; it reports a load-failure stat with the failing
                // URL and error code before deferring to the default handling.
                @SuppressWarnings("deprecation")
                @Override
                public void onReceivedError(WebView view, int errorCode, String description,
                                            String failingUrl) {
                    StatBuilder.event("web_load_fail").param("url", failingUrl)
                            .param("code", errorCode).param("message", "native_chat_web")
                            .commit();
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }

                @SuppressWarnings("deprecation")
                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                    return super.shouldInterceptRequest(view, url);
                }

                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                    return super.shouldInterceptRequest(view, request);
                }

                // The WebResourceError accessors used here exist only from API 23, hence the
                // version check around the stat event.
                @Override
                public void onReceivedError(WebView view,
                                            WebResourceRequest request,
                                            WebResourceError error) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        StatBuilder.event("web_load_fail").param("url", request.getUrl())
                                .param("code", error.getErrorCode()).param("message", "native_chat_web")
                                .commit();
                    }

                    super.onReceivedError(view, request, error);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                // Every navigation from inside a card is sent to the app's default web page, and
                // returning true stops the card's WebView from loading it itself.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    JymPageRouter.INSTANCE.getDefaultWebPage().jumpTo(new ParamsBuilder().putString("url", url).build());
                    return true;
                }
            });
            // Cached before the runnable runs, so later binds for the same message id reuse this
            // view and skip reloading.
            webViews.put(messageId, view);
            runnable.run();
        }
        return view;
    }


    /**
     * 显示时间
     */
    private void showMessageTime(TextView time, List<IMMessage> mList, int position) {
        // Formats the header time relative to the previous message's time; the first row passes 0
        // as the previous time. An empty formatted result hides the header entirely.
        String currTime = "";
        long lastTime = 0;
        if (position != 0) {
            IMMessage lastImMessage = mList.get(position - 1);
            lastTime = lastImMessage.getMsgTime();
        } else {
            lastTime = 0;
        }
        IMMessage currImMessage = mList.get(position);
        currTime = MessageTimeFormatter.formatChatTime(currImMessage.getMsgTime(), lastTime);
        if (!TextUtils.isEmpty(currTime)) {
            time.setText(currTime);
            time.setVisibility(View.VISIBLE);
        } else {
            time.setVisibility(View.GONE);
        }
    }

    /**
     * 匹配是否有link标签
     */
    private boolean hasLinkHtml(IMMessage msgDTO) {
        // Only HTML messages count, and only when their raw HTML contains a closing anchor or
        // button tag; such messages are rendered in a WebView, all others as text.
        if (msgDTO == null) {
            return false;
        }
        if (msgDTO.getMsgType() == IMMessageContentType.TYPE_HTML.getCode()) {
            String targetMsg = msgDTO.getHtml();
            if (!TextUtils.isEmpty(targetMsg)) {
                if (targetMsg.contains("</a>") || targetMsg.contains("</button>")) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 复写bindView
     */
    @Override
    public View bindView(final int position, View convertView, ViewGroup parent) {

        LogUtil.d("MessageChatAdapter", "bindView--getSelectedItemPosition--" + listView.getSelectedItemPosition());
        // A new ViewHolder and a new inflated layout are created on every call; convertView is
        // never reused, so all views below are freshly looked up.
        final IMMessage m = this.dataList.get(position);
        ViewHolder holder = new ViewHolder();
        int type = m.getMsgType();
        // inflateItemView recomputes the view type for this position to pick between sent and
        // received layouts.
        View view = inflateItemView(m, position);
        holder.picture = (ImageView) ViewFinder.find(view, ViewIds.picture);
        holder.contentText = (TextView) ViewFinder.find(view, ViewIds.contentText);
        holder.sendFailIcon = (TextView) ViewFinder.find(view, ViewIds.sendFailIcon);
        holder.progressBar = (ProgressBar) ViewFinder.find(view, ViewIds.progressBar);
        holder.timeText = (TextView) ViewFinder.find(view, ViewIds.timeText);
        holder.htmlText = (TextView) ViewFinder.find(view, ViewIds.htmlText);
        holder.container = (LinearLayout) ViewFinder.find(view, ViewIds.container);
        holder.avatar = (ImageView) ViewFinder.find(view, ViewIds.avatar);
        // The picture view doubles as the failed-send indicator; tapping it hands the position and
        // message to the resend listener.
        if (null != holder.picture) {
            holder.picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onResendClick(position, m);

                    }
                }
            });
        }
        ImageView iv_send_fail = holder.picture;
        TextView tv_text = holder.contentText;
        TextView tv_time = holder.timeText;
        TextView tv_html = holder.htmlText;
        showMessageTime(tv_time, this.dataList, position);

        // Applies to the user's own rows of type 1 (text, link-free HTML and other non-image
        // kinds) and type 8 (own link HTML); the spinner shows only while sending and the picture
        // only after a failed send.
        if (getItemViewType(position) == typeTextRight || getItemViewType(position) == 8) {
            ProgressBar pb = (ProgressBar) ViewFinder.find(view, ViewIds.sendProgressBar);
            if (m.getStatus() == IMMessageStatusEnum.STATUS_SEND_SUCCESS.getCode()) {
                pb.setVisibility(View.INVISIBLE);
                iv_send_fail.setVisibility(View.INVISIBLE);
                tv_text.setVisibility(View.INVISIBLE);
            } else if (m.getStatus() == IMMessageStatusEnum.STATUS_SEND_FAIL.getCode()) {
                pb.setVisibility(View.INVISIBLE);
                iv_send_fail.setVisibility(View.VISIBLE);
                tv_text.setVisibility(View.INVISIBLE);
            } else if (m.getStatus() == IMMessageStatusEnum.STATUS_SEND_RECEIVERED.getCode()) {
                pb.setVisibility(View.INVISIBLE);
                iv_send_fail.setVisibility(View.INVISIBLE);
                tv_text.setVisibility(View.INVISIBLE);
            } else if (m.getStatus() == IMMessageStatusEnum.STATUS_SEND_START.getCode()) {
                pb.setVisibility(View.VISIBLE);
                iv_send_fail.setVisibility(View.INVISIBLE);
                tv_text.setVisibility(View.INVISIBLE);
            }
        }
        //判断设置头像
        if (!isSelfMessage(m) && m.getUserSend() && "10012".equals(m.getBelongId())) {
            if (avatarType == 1) {
                holder.avatar.setImageResource(DrawableIds.serviceAvatarPrimary);
            } else {
                holder.avatar.setImageResource(DrawableIds.serviceAvatarSecondary);
            }
        } else {
            holder.avatar.setImageResource(DrawableIds.defaultAvatar);
        }

        // Switches on the raw message type code: 1 is text, 3 is HTML and 2 is image, as the case
        // comments state; any other code keeps only the time, avatar and status set above.
        switch (type) {
            case 1: // IMMessageContentType.TYPE_TEXT

                try {
                    String msg = m.getText();
                    LogUtil.d("MessageChatAdapter", "dbModelToImMessage--text--" + msg);
                    //当是text类型的时候更新当前条目的内容
                    LogUtil.d("MessageChatAdapter", "type is text,text is--" + msg + "--position is --" + position);
                    boolean isSelf = isSelfMessage(m);
                    RelativeLayout.LayoutParams layoutParams;
                    // Incoming text bubbles are centred with a different background when the
                    // message has no avatar; the layout params are edited in place, so both
                    // branches must set or remove the rule explicitly.
                    if (!isSelf) {
                        //文本类型的消息
                        layoutParams = (RelativeLayout.LayoutParams) tv_html.getLayoutParams();
                        if (m.getWithoutAvatar()) {
                            holder.avatar.setVisibility(View.GONE);
                            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            tv_html.setBackgroundResource(DrawableIds.bubbleNoAvatar);
                        } else {
                            holder.avatar.setVisibility(View.VISIBLE);
                            layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                            tv_html.setBackgroundResource(DrawableIds.bubbleWithAvatar);
                        }
                    }
                    if (tv_html == null) {
                        break;
                    }
                    // Replaces the view's text with a span-styled copy in which links and digit
                    // runs are clickable.
                    bindTextLinks(tv_html, msg, isSelf);
                    tv_html.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            //长按操作，进行复制
                            if (dataList != null && dataList.size() > 0) {
                                try {
                                    // Rechecks the current item at this position when the long
                                    // press happens, since the list may have changed after
                                    // binding.
                                    if (dataList.get(position).getMsgType() == IMMessageContentType.TYPE_TEXT.getCode()) {
                                        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                if (!TextUtils.isEmpty(msg)) {
                                                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                                    cmb.setPrimaryClip(ClipData.newPlainText(msg, msg));
                                                    Toast.makeText(context, "复制成功", Toast.LENGTH_LONG).show();
                                                }
                                                try {
                                                    dialog.dismiss();
                                                } catch (IllegalArgumentException e) {
                                                    LogUtil.e(e);
                                                }
                                            }
                                        };
                                        dialog = DialogUtil.showOneItemDialog((Activity) context, null, onClickListener);
                                    }
                                } catch (Exception e) {
                                    LogUtil.e(GlobalContext.getInstance().getContext(), new ImException("im message onclick error", e));
                                }

                            }

                            // Returning false leaves the long press unconsumed, so other
                            // long-click handling still runs after the copy dialog is shown.
                            return false;
                        }
                    });
                } catch (Exception e) {
                    //兜底用于防止处理过程中的异常
                    if (tv_html != null) {
                        // Fallback if styling fails: the raw text is shown without spans and the
                        // error is logged with the message text.
                        String msg = m.getText();
                        tv_html.setText(msg);
                        LogUtil.e(GlobalContext.getInstance().getContext(), new ImException(msg, e));
                    }
                }
                break;
            case 3: // IMMessageContentType.TYPE_HTML
                try {
                    // The formatted HTML is used both as the WebView's tag and as the heightCache
                    // key, so both must come from this same string.
                    String msg = ImMessageHelper.formatHtml(m.getHtml());
                    LogUtil.d("MessageChatAdapter", "type is HTML,HTML is--" + msg + "--position is --" + position);
                    // Link-free HTML is rendered with Html.fromHtml into the text bubble and gets
                    // the same avatar and centring treatment as plain text.
                    if (!hasLinkHtml(m)) {
                        //纯文本类型的HMTL消息文本
                        if (tv_html != null) {
                            tv_html.setText(Html.fromHtml(msg));
                            LogUtil.e("MessageChatAdapter", "html has nolink--" + msg + "--position is --" + position);
                            if (!isSelfMessage(m)) {
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_html.getLayoutParams();
                                if (m.getWithoutAvatar()) {
                                    holder.avatar.setVisibility(View.GONE);
                                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                    tv_html.setBackgroundResource(DrawableIds.bubbleNoAvatar);
                                } else {
                                    holder.avatar.setVisibility(View.VISIBLE);
                                    layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                                    tv_html.setBackgroundResource(DrawableIds.bubbleWithAvatar);
                                }
                            }
                        }
                        break;
                    }

                    // Holder for a flag flipped by createWebView's runnable; "true" means a new
                    // WebView was just built and has no content yet.
                    final IMResponseBody responseBody = new IMResponseBody();
                    responseBody.setData("false");


                    WebView webview = createWebView(m.getMessageId(),new Runnable() {
                        @Override
                        public void run() {
                            responseBody.setData("true");
                        }
                    });

                    // A null height makes attachWebView use MATCH_PARENT until onPageFinished
                    // caches a real value.
                    Integer cacheHeight = heightCache.get(msg);

                    // The tag must be set before the page finishes loading, because onPageFinished
                    // reads it as its cache key.
                    webview.setTag(msg);
                    // Moves the WebView out of any previous row and into this row's container,
                    // since a view can have only one parent.
                    attachWebView(holder.container, webview, cacheHeight);
                    holder.avatar.setVisibility(m.getWithoutAvatar() ? View.GONE : View.VISIBLE);
                    // Reused WebViews keep their loaded page, so content is loaded only once per
                    // message id; the no-avatar templates are used when the message hides its
                    // avatar.
                    if ("true".equals(responseBody.getData())) { //新建的WebView才加载内容
                        if (m.getWithoutAvatar()) {
                            WebHtmlManager.loadHtml(context, webview, msg, webDomain, htmlTemplateNoAvatar, cssTemplateNoAvatar);
                        } else {
                            WebHtmlManager.loadHtml(context, webview, msg, webDomain, htmlTemplate, cssTemplate);
                        }
                    }
                } catch (Exception e) {
                    //兜底用于防止处理过程中的异常
                    LogUtil.e(GlobalContext.getInstance().getContext(), new ImException("html msg error", e));
                }
                break;
            case 2:
                try {
                    // Images use the thumbnail for display, while the tap handler uses the origin
                    // URL stored as a tag to find the preview index.
                    ImageView iv_image = (ImageView) ViewFinder.find(view, ViewIds.image);
                    String showUrl = m.getThumbnail();

                    LogUtil.d("MessageChatAdapter", "type is IMAGE,IMAGE is--" + showUrl + " --position is --" + position);

                    LogUtil.d("MessageChatAdapter", "position--" + position + "--type:image----iv_pic:" + iv_image + " --url--" + showUrl);

                    if (!TextUtils.isEmpty(showUrl)) {
                        bindImageState(holder, position, iv_send_fail, tv_text, iv_image, m, view);

                    }

                    iv_image.setTag(ViewIds.originUrlTag, m.getOrigin());
                    iv_image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String showUrl = (String) v.getTag(ViewIds.originUrlTag);
                            int imgPosition = 0;
                            if (photoUrls != null && photoUrls.size() > 0) {
                                // indexOf returns -1 when the origin URL is absent from photoUrls;
                                // an empty or null list leaves the index at 0.
                                imgPosition = photoUrls.indexOf(showUrl);
                            }
                            LogUtil.d("MessageChatAdapter", "bigPosition_" + position + "_imgPosition_" + imgPosition);
                            ChatUtils.showImagePreview(imgPosition, photoUrls, true);

                        }
                    });
                } catch (Exception e) {
                    LogUtil.e(GlobalContext.getInstance().getContext(), new ImException("image msg error", e));
                }
                break;

            default:
                break;
        }
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        IMMessage item = dataList.get(position);
        boolean isSelfMessage = isSelfMessage(item);
        // Non-image, non-link rows are 1 for the user's own and 0 for others; images become 2
        // (own) or 3 (others) and link HTML becomes 8 (own) or 9 (others).
        int itemType = isSelfMessage ? 1 : 0;
        int msgType = item.getMsgType();
        LogUtil.d("MessageChatAdapter", "msgTYpe:" + msgType);
        boolean hasLink = hasLinkHtml(item);
        if (msgType == IMMessageContentType.TYPE_IMAGE.getCode()) {
            itemType = isSelfMessage ? 2 : 3;
        } else if (msgType == IMMessageContentType.TYPE_HTML.getCode() && hasLink) {
            itemType = isSelfMessage ? 8 : 9;
        }
        return itemType;
    }

    @Override
    public int getViewTypeCount() {
        // Returned types must be below this count, and the largest one used is 9.
        return 10;
    }

    private void highlightNumbers(final TextView contentView, String text, SpannableStringBuilder builder, boolean isSelf) {
        // Every run of digits becomes a span; for "call 12345 now" the span covers offsets 5 to 10
        // and carries the string "12345", whose click opens the copy dialog.
        Pattern numberPattern = Pattern.compile("\\d+");
        Matcher matcher = numberPattern.matcher(text);
        while (matcher.find()) {
            int matchStart = matcher.start();
            int matchEnd = matcher.end();
            // Offsets come from the original text and are applied to the builder, which holds the
            // same characters because Linkify only adds spans.
            ClickableSpan span = new UrlClickSpan(context, matcher.group());

            builder.setSpan(span, matchStart, matchEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (isSelf) {
                builder.setSpan(new ForegroundColorSpan(Color.WHITE), matchStart, matchEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(MallResIdSet.resId)), matchStart, matchEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            LogUtil.d(matcher.start() + "----" + matcher.end() + "----" + matcher.group());
        }
    }

    private boolean isSelfMessage(IMMessage item) {
        String belongId = item.getBelongId();
        return (belongId != null ? belongId.equals(selfId) : false);
    }

    private void bindTextLinks(final TextView contentView, String text, boolean isSelf) {
        // Linkify.ALL on setText attaches URLSpans for web, email and phone matches; the spans are
        // then read back from the view's text.
        contentView.setAutoLinkMask(Linkify.ALL);
        contentView.setText(text);
        CharSequence textView = contentView.getText();
        SpannableStringBuilder builder = SpannableStringBuilder.valueOf(textView);

        URLSpan[] urlSpans = builder.getSpans(0, textView.length(), URLSpan.class);
        if (urlSpans != null && urlSpans.length > 0) {
            for (URLSpan span : urlSpans) {
                int start = builder.getSpanStart(span);
                int end = builder.getSpanEnd(span);
                String url = span.getURL().toString();
                if (end - start > 4) {
                    builder.removeSpan(span);
                    ClickableSpan span1 = new UrlClickSpan(context, url);
                    builder.setSpan(span1, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (isSelf) {
                        builder.setSpan(new ForegroundColorSpan(Color.WHITE), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(MallResIdSet.resId)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        // Digit spans are added after the link spans, so digits inside a link get an additional
        // span over the same range.
        highlightNumbers(contentView, text, builder, isSelf);
        // The auto-link mask is cleared before the final setText, otherwise Linkify would run
        // again on the styled builder.
        contentView.setAutoLinkMask(0);
        contentView.setText(builder);
        contentView.setMovementMethod(new ClickableLinkMovementMethod());
    }

    private void attachWebView(LinearLayout container, WebView webView, Integer height) {
        // Clears the container first so a recycled row holds only this message's WebView.
        container.removeAllViews();
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
        // A null height from heightCache falls back to MATCH_PARENT; a cached value fixes the
        // height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ObjectUtil.isEmpty(height) ? ViewGroup.LayoutParams.MATCH_PARENT : height
        );
        // 15 dp left and 5 dp right horizontal padding, no vertical padding.
        webView.setPadding(DisplayUtils.dpToPx(context, 15.0f), 0, DisplayUtils.dpToPx(context, 5.0f), 0);
        container.addView(webView, layoutParams);
    }

    private View inflateItemView(IMMessage m, int position) {
        View view = null;
        int type = m.getMsgType();
        final int itemViewType = getItemViewType(position);
        LogUtil.d("MessageChatAdapter", "itemViewType:" + itemViewType);
        boolean hasLinkHtml = hasLinkHtml(m);
        // Type 3 (others' image) uses the received image layout and every other image type the
        // sent one; link HTML uses the received layout only for type 9.
        if (type == IMMessageContentType.TYPE_IMAGE.getCode()) {
            if (itemViewType == 3) {
                view = inflater.inflate(LayoutIds.chatImageReceived, null);
            } else {
                view = inflater.inflate(LayoutIds.chatImageSent, null);
            }
        } else if (type == IMMessageContentType.TYPE_HTML.getCode() && hasLinkHtml) {
            view = inflater.inflate(itemViewType == 9 ? LayoutIds.chatHtmlReceived : LayoutIds.chatHtmlSent, null);
        } else {
            // Everything else, including link-free HTML, uses the received text layout only for
            // type 0.
            if (itemViewType == typeTextLeft) {
                view = inflater.inflate(LayoutIds.chatTextReceived, null);
            } else {
                view = inflater.inflate(LayoutIds.chatTextSent, null);
            }
        }
        return view;
    }

    private void bindImageState(ViewHolder holder, int position, ImageView picture, TextView contentText,
                                ImageView iv_image, IMMessage m, View view) {
        String showUrl = m.getThumbnail();
        LogUtil.d("MessageChatAdapter", "type is IMAGE,IMAGE is--" + showUrl + "--position is --" + position);
        holder.percentText = (TextView) ViewFinder.find(view, ViewIds.percentText);
        // Status views are updated only for type 2, the user's own images; other image rows skip
        // straight to loading.
        if (getItemViewType(position) == typeImageLeft) {
            if (m.getStatus() == IMMessageStatusEnum.STATUS_SEND_SUCCESS.getCode()) {
                holder.sendFailIcon.setVisibility(View.INVISIBLE);
                holder.progressBar.setVisibility(View.INVISIBLE);
                picture.setVisibility(View.INVISIBLE);
                contentText.setVisibility(View.INVISIBLE);
                holder.percentText.setVisibility(View.INVISIBLE);
            } else if (m.getStatus() == IMMessageStatusEnum.STATUS_SEND_FAIL.getCode()) {
                holder.sendFailIcon.setVisibility(View.INVISIBLE);
                holder.progressBar.setVisibility(View.INVISIBLE);
                picture.setVisibility(View.VISIBLE);
                contentText.setVisibility(View.INVISIBLE);
                holder.percentText.setText("");
                holder.percentText.setVisibility(View.INVISIBLE);
            } else if (m.getStatus() == IMMessageStatusEnum.STATUS_SEND_RECEIVERED.getCode()) {
                holder.sendFailIcon.setVisibility(View.INVISIBLE);
                holder.progressBar.setVisibility(View.INVISIBLE);
                picture.setVisibility(View.INVISIBLE);
                contentText.setVisibility(View.INVISIBLE);
            } else if (m.getStatus() == IMMessageStatusEnum.STATUS_SEND_START.getCode()) {
                holder.sendFailIcon.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.VISIBLE);
                picture.setVisibility(View.INVISIBLE);
                contentText.setVisibility(View.INVISIBLE);

                // While sending, the upload percentage is shown, for example 45 becomes "45%".
                holder.percentText.setVisibility(View.VISIBLE);
                int percent = m.getPercent();
                holder.percentText.setText(percent + "%");
                LogUtil.d("MessageChatAdapter", "updatePercent in adapter_percent_" + percent);
            }
        }
        // The thumbnail is loaded whatever the status.
        loadImage(showUrl, view, iv_image);
    }

    /**
     * 释放所有资源
     */
    private void releaseWebView(WebView webView) {
        // Detaches the WebView, blanks and clears it, then destroys it; any exception during
        // teardown is swallowed so one bad view does not stop the release loop.
        if (webView != null) {
            try {
                if (webView.getParent() != null) {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                }
                webView.loadUrl("about:blank");
                webView.clearHistory();
                webView.freeMemory();
                webView.removeAllViews();
                webView.destroy();
            } catch (Exception e) {
            }
        }
    }


    class ViewHolder {
        LinearLayout container;
        ImageView picture;
        TextView contentText;
        TextView timeText;
        TextView sendFailIcon;
        ProgressBar progressBar;
        TextView htmlText;
        TextView percentText;
        ImageView avatar;
    }

    /**
     * 显示图片
     */
    private void loadImage(String showUrl, final View view, final ImageView iv_image) {
        // Returns without loading when the context, row, target view or URL is missing; otherwise
        // the thumbnail fades in, with an error drawable on failure.
        final Context context = this.context;
        if (context == null || view == null || iv_image == null || TextUtils.isEmpty(showUrl)) {
            return;
        }

        LogUtil.d("MessageChatAdapter", "displayImage:  showUrl = " + showUrl);
        ImageUtils.INSTANCE.loadImage(iv_image, showUrl, new ImageOptions().setFadeIn(true).setErrorResId(DrawableIds.imageError));

    }


    /**
     * 找出聊天中所有的图片收集在一起
     */
    public ArrayList<String> collectPhotoUrls(ArrayList<IMMessage> mImMessages) {
        // Collects the origin URL of every image message in input order; a null or empty input
        // returns an empty list.
        ArrayList<String> photoUrls = new ArrayList<String>();
        if (mImMessages != null && mImMessages.size() > 0) {
            for (IMMessage msg : mImMessages) {
                if (msg.getMsgType() == IMMessageContentType.TYPE_IMAGE.getCode()) {
                    photoUrls.add(msg.getOrigin());
                }
            }
        }
        if (photoUrls.size() > 0) {
            LogUtil.d("MessageChatAdapter", "photolist:" + Arrays.toString(photoUrls.toArray()));
        }
        return photoUrls;
    }

    public void addAllPhotos(ArrayList<String> photos) {
        if (photoUrls == null) {
            photoUrls = new ArrayList<String>();
        }
        for (String photo : photos) {
            // Appends new URLs at the end and skips any already present, so repeated calls do not
            // duplicate entries.
            if (photoUrls.contains(photo)) {
                // 重复添加图片
                LogUtil.d("MessageChatAdapter", "addAllPhotoStrings:  repeat photo = " + photo);
                continue;
            }
            photoUrls.add(photo);
            LogUtil.d("MessageChatAdapter", "addAllPhotoStrings: photo= " + photo);
        }
    }

    public void addPhotoMessage(IMMessage photoMessage) {
        if (photoMessage != null) {
            if (photoUrls == null) {
                photoUrls = new ArrayList<String>();
            }
            if (cachedMessages == null) {
                cachedMessages = new ArrayList<IMMessage>();
            }
            // A message seen for the first time is recorded and its origin appended; on a repeat,
            // as judged by contains, the entry equal to its temporary thumbnail is replaced by the
            // origin URL in the same position.
            if (!cachedMessages.contains(photoMessage)) {
                cachedMessages.add(photoMessage);
                // Concatenation with an empty string turns a null origin into the text "null".
                String photo = photoMessage.getOrigin() + "";
                photoUrls.add(photo);
            } else {
                String tempThumbNail = photoMessage.getTempThumbNail();
                int tempIndex = photoUrls.indexOf(tempThumbNail);
                if (tempIndex >= 0) {
                    String photo = photoMessage.getOrigin() + "";
                    photoUrls.set(tempIndex, photo);
                }
            }
        }

    }

    public void addPhotoDelayed(final IMMessage picMessage) {
        LogUtil.d("MessageChatAdapter", "addPhoto: picImMessage=" + picMessage.getOrigin());
        // Runs 200 ms later on the list view's message queue and moves the photo to the end of
        // photoUrls, removing an earlier copy first.
        listView.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (picMessage != null) {
                    if (photoUrls == null) {
                        photoUrls = new ArrayList<String>();
                    }

                    String photo = picMessage.getOrigin() + "";
                    if (photoUrls.contains(photo)) {
                        // 重复添加图片
                        LogUtil.d("MessageChatAdapter", "addPhoto: repeat photo= " + picMessage.getOrigin());
                        photoUrls.remove(photo);
                    }
                    photoUrls.add(photo);
                }
            }
        }, 200);

    }

    public void prependAllPhotos(ArrayList<String> photos) {
        if (photoUrls == null) {
            photoUrls = new ArrayList<String>();
        }
        // Reverses the caller's list in place, then inserts each entry at index 0, so the front
        // ends up in the original order: [a, b, c] becomes [c, b, a], inserted as c, then b, then
        // a, giving a, b, c ahead of the older photos. The caller's list is left reversed.
        Collections.reverse(photos);
        for (String photo : photos) {
            if (photoUrls.contains(photo)) {
                // 重复添加图片
                LogUtil.d("MessageChatAdapter", "beAddAllPhotoStrings: repeat photo = " + photo);
                continue;
            }
            photoUrls.add(0, photo);
            LogUtil.d("MessageChatAdapter", "beAddAllPhotoStrings: photo= " + photo);
        }
    }


    public void dismissDialog() {
        // Closes only the most recent copy dialog, and only if it is still showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void clearPhotos() {
        if (photoUrls != null) {
            photoUrls.clear();
        }
    }


    /***
     *
     * 释放所有的缓存
     */
    public void releaseAllWebViews() {
        // Destroys every cached WebView, then empties and nulls the map; after this, bindView for
        // a link-HTML row would find no map in createWebView.
        for (Map.Entry<Long, WebView> entry : webViews.entrySet()) {
            releaseWebView(entry.getValue());
        }
        webViews.clear();
        webViews = null;
    }


    /**
     * Image messages already passed to addPhotoMessage, used to tell a first add from a later
     * update of the same message.
     */
    private ArrayList<IMMessage> cachedMessages = new ArrayList<IMMessage>();


    /**
     * Raw ArrayMap factory shared by the WebView map and the height cache, the two differing only
     * in key type.
     */
    private Map createWebViewMap() {
        return new ArrayMap();
    }

    /**
     * Read by bindView on the next bind, so a change shows only once rows are rebound.
     */
    public void setAvatarType(int type) {
        this.avatarType = type;
    }
}
