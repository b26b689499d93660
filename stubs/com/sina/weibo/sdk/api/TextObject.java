// Stand-in for the Weibo SDK (old 4.x API): the text part of a Weibo message.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
