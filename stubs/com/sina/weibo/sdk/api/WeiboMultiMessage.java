// Stand-in for the Weibo SDK (old 4.x API): one message to post, text plus a media card.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public WebpageObject mediaObject;
}
