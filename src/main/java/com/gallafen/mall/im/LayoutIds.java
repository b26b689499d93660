/*
 * Layout ids kept as constants that code can inflate by. Each value is pinned in public.xml, and
 * that file must change in step with this one, or inflating a name gives another layout or fails.
 * The send and receive variants are separate entries, each with its own id.
 */
package com.gallafen.mall.im;

/**
 * Resource ids (layout ids); values fixed in res/values/public.xml.
 */
public final class LayoutIds {

    /**
     * These are static final literals, so Java code that reads them takes the value in at compile
     * time. After a change here, those callers must be rebuilt too.
     */
    public static final int instructionsDialog = 0x7f0d05b0;
    public static final int flowSubProcessItem = 0x7f0d05ad;
    public static final int bottomBarItem = 0x7f0d0593;
    public static final int emojiPanel = 0x7f0d05ab;
    public static final int recyclePriceList = 0x7f0d05bb;
    public static final int item_account_transfer_card = 0x7f0d05b1;
    public static final int conversationExpand = 0x7f0d05a8;
    public static final int infoListDialog = 0x7f0d05af;
    public static final int cardTextArea = 0x7f0d059b;
    public static final int emojiItem = 0x7f0d05aa;
    public static final int chatFragment = 0x7f0d05a0;
    public static final int chat_top_banner = 0x7f0d05a2;
    public static final int cardSubContent = 0x7f0d0598;
    public static final int functionDialog = 0x7f0d05ae;
    public static final int cardText = 0x7f0d0599;
    public static final int sendTextMessage = 0x7f0d05bf;
    /**
     * Each receive layout has its own id apart from its send counterpart, and one must not be
     * swapped for the other.
     */
    public static final int receiveTextMessage = 0x7f0d05ba;
    public static final int sendImageMessage = 0x7f0d05be;
    public static final int receiveImageMessage = 0x7f0d05b9;
    public static final int cardTextMessage = 0x7f0d059c;
    public static final int cardCommonFunction = 0x7f0d0596;
    public static final int cardGoodsMessage = 0x7f0d0597;
    public static final int sendGoodsMessage = 0x7f0d05bd;
    public static final int receiveGoodsMessage = 0x7f0d05b8;
    /**
     * The fields follow no order of value. Before adding an id, look it up in public.xml instead
     * of counting up from a neighbour.
     */
    public static final int sendCard20016 = 0x7f0d05bc;
    public static final int receiveCard20016 = 0x7f0d05b7;
    public static final int commonCardFileUploadItem = 0x7f0d05a3;
    public static final int bottomBarPanel = 0x7f0d0594;
    public static final int cardTitle = 0x7f0d059e;
    public static final int cardChatItem = 0x7f0d0595;
    public static final int cardText2 = 0x7f0d059a;
    public static final int chatInputLayout = 0x7f0d05a1;
    public static final int commonCardSquareImageItem = 0x7f0d05a6;
    public static final int chatActionBar = 0x7f0d059f;
    public static final int commonCardVerify = 0x7f0d05a7;
    public static final int commonCardImageItem = 0x7f0d05a4;
    public static final int cardTextWithIcon = 0x7f0d059d;
    public static final int commonCardSquareImageAddItem = 0x7f0d05a5;
    public static final int layoutFlowProcess = 0x7f0d05b4;
    public static final int popupMenu = 0x7f0d05b5;
    public static final int popupTip = 0x7f0d05b6;
    public static final int item_emoticon_send = 0x7f0d05b3;
    public static final int item_emoticon_receive = 0x7f0d05b2;
    public static final int conversationItem = 0x7f0d05a9;
    public static final int signDialogLayout = 0x7f0d05c0;
    public static final int flowProcessItem = 0x7f0d05ac;

    /**
     * The private constructor stops instances; the class is only a holder for the constants.
     */
    private LayoutIds() {
    }
}
