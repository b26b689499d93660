/*
 * Holds the stylesheet location and display text for a real-name verification page, along with two
 * boolean switches. The page has two title and button-text pairs: one for personal verification
 * and one for non-personal or offline verification. The caller chooses which pair to show. Every
 * accessor first asks InstrumentAPI whether the shared static $surgeonFlag handles its id string.
 * If so it forwards the call to surgeon$dispatch and leaves the field alone; otherwise it reads or
 * writes the field directly. Boolean values cross that dispatch boxed as Boolean.
 */
package com.r2.diablo.sdk.passport.account.api.dto.model;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.io.Serializable;

@Keep
public class RealNamePageConfig implements Serializable {

    /**
     * A single static handler is shared by every instance and is never part of serialized state,
     * because Java serialization skips static fields.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Pinned version id. Editing it, or changing the fields in an incompatible way, breaks reading
     * of instances serialized earlier.
     */
    private static final long serialVersionUID = -8153482903564412046L;

    /**
     * css文件访问地址
     */
    private String cssPath;

    /**
     * 非个人实名、离线实名标题
     */
    private String realNameTitle;

    /**
     * 个人实名标题
     */
    private String realPersonTitle;

    /**
     * 头部说明内容
     */
    private String headerContent;

    /**
     * 姓名输入框占位符
     */
    private String fullNamePlaceholder;

    /**
     * 证件号输入框占位符
     */
    private String idNumberPlaceholder;

    /**
     * 非个人或离线实名页提交按钮文案
     */
    private String realNameBtnContent;

    /**
     * 个人实名信息提交按钮文案
     */
    private String realPersonBtnContent;

    /**
     * 证件号label
     */
    private String idNumberLabel;

    /**
     * 真实姓名label
     */
    private String fullNameLabel;

    /**
     * 底部内容
     */
    private String bottomContent;

    /**
     * 底部协议内容
     */
    private String agreementContent;

    /**
     * 本地是否需要加密
     */
    private boolean needEncrypt;

    /**
     * 页面底部内容
     */
    private String pageBottomContent;

    /**
     * 显示修改按钮
     */
    private boolean showEditBtn;

    /**
     * Agreement text for the bottom of the page. It is separate from bottomContent and
     * pageBottomContent, and each of the three is set on its own.
     */
    public String getAgreementContent() {
        // Reading the static into a local means the check and the dispatch see one handler, even
        // if the static is replaced between them.
        ISurgeon surgeon = $surgeonFlag;
        // Each accessor uses its own id string, and the ids in this class are all distinct.
        // Reusing one in a new method would route calls to the wrong dispatch target.
        if (InstrumentAPI.support(surgeon, "48187192")) {
            // Cast to String. A dispatched result of another type throws ClassCastException here.
            return (String) surgeon.surgeon$dispatch("48187192", new Object[]{this});
        }

        return agreementContent;
    }

    public String getBottomContent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "350584699")) {
            return (String) surgeon.surgeon$dispatch("350584699", new Object[]{this});
        }

        return bottomContent;
    }

    /**
     * Stylesheet location, returned exactly as stored. It is null until set.
     */
    public String getCssPath() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-256494347")) {
            return (String) surgeon.surgeon$dispatch("-256494347", new Object[]{this});
        }

        return cssPath;
    }

    public String getFullNameLabel() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "131671815")) {
            return (String) surgeon.surgeon$dispatch("131671815", new Object[]{this});
        }

        return fullNameLabel;
    }

    /**
     * Placeholder for the full-name input. The matching label comes from getFullNameLabel, and the
     * two are stored separately.
     */
    public String getFullNamePlaceholder() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1815323142")) {
            return (String) surgeon.surgeon$dispatch("1815323142", new Object[]{this});
        }

        return fullNamePlaceholder;
    }

    public String getHeaderContent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "888539609")) {
            return (String) surgeon.surgeon$dispatch("888539609", new Object[]{this});
        }

        return headerContent;
    }

    public String getIdNumberLabel() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1207243709")) {
            return (String) surgeon.surgeon$dispatch("1207243709", new Object[]{this});
        }

        return idNumberLabel;
    }

    /**
     * Placeholder for the ID-number input, paired with the label from getIdNumberLabel.
     */
    public String getIdNumberPlaceholder() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-967004612")) {
            return (String) surgeon.surgeon$dispatch("-967004612", new Object[]{this});
        }

        return idNumberPlaceholder;
    }

    public String getPageBottomContent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1533749676")) {
            return (String) surgeon.surgeon$dispatch("1533749676", new Object[]{this});
        }

        return pageBottomContent;
    }

    /**
     * Button text for the non-personal or offline flow. getRealPersonBtnContent holds the
     * personal-flow text; nothing here keeps the two in step.
     */
    public String getRealNameBtnContent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-345528369")) {
            return (String) surgeon.surgeon$dispatch("-345528369", new Object[]{this});
        }

        return realNameBtnContent;
    }

    /**
     * Title for the non-personal or offline flow, the counterpart of getRealPersonTitle.
     */
    public String getRealNameTitle() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "326526908")) {
            return (String) surgeon.surgeon$dispatch("326526908", new Object[]{this});
        }

        return realNameTitle;
    }

    public String getRealPersonBtnContent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1500943385")) {
            return (String) surgeon.surgeon$dispatch("1500943385", new Object[]{this});
        }

        return realPersonBtnContent;
    }

    public String getRealPersonTitle() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1713146574")) {
            return (String) surgeon.surgeon$dispatch("-1713146574", new Object[]{this});
        }

        return realPersonTitle;
    }

    /**
     * Defaults to false when never set, because it is a primitive boolean field.
     */
    public boolean isNeedEncrypt() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2067573132")) {
            // The dispatched Boolean is unboxed, so a null result would throw NullPointerException
            // instead of returning false.
            return (Boolean) surgeon.surgeon$dispatch("2067573132", new Object[]{this});
        }

        return needEncrypt;
    }

    /**
     * Defaults to false until setShowEditBtn(true) runs.
     */
    public boolean isShowEditBtn() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1161384314")) {
            // Same unboxing rule: the dispatch must return a non-null Boolean.
            return (Boolean) surgeon.surgeon$dispatch("-1161384314", new Object[]{this});
        }

        return showEditBtn;
    }

    /**
     * Setter pattern: a forwarded call returns before the assignment, so the field keeps its
     * previous value. Otherwise any string, null included, is stored unchecked.
     */
    public void setAgreementContent(String agreementContent) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "322008230")) {
            surgeon.surgeon$dispatch("322008230", new Object[]{this, agreementContent});
            // This early return is what stops the direct assignment after dispatch; removing it
            // would apply both paths.
            return;
        }

        this.agreementContent = agreementContent;
    }

    public void setBottomContent(String bottomContent) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "409527387")) {
            surgeon.surgeon$dispatch("409527387", new Object[]{this, bottomContent});
            return;
        }

        this.bottomContent = bottomContent;
    }

    public void setCssPath(String cssPath) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-977643743")) {
            surgeon.surgeon$dispatch("-977643743", new Object[]{this, cssPath});
            return;
        }

        this.cssPath = cssPath;
    }

    public void setFullNameLabel(String fullNameLabel) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2081804721")) {
            surgeon.surgeon$dispatch("-2081804721", new Object[]{this, fullNameLabel});
            return;
        }

        this.fullNameLabel = fullNameLabel;
    }

    public void setFullNamePlaceholder(String fullNamePlaceholder) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2115131952")) {
            surgeon.surgeon$dispatch("2115131952", new Object[]{this, fullNamePlaceholder});
            return;
        }

        this.fullNamePlaceholder = fullNamePlaceholder;
    }

    public void setHeaderContent(String headerContent) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-93739587")) {
            surgeon.surgeon$dispatch("-93739587", new Object[]{this, headerContent});
            return;
        }

        this.headerContent = headerContent;
    }

    public void setIdNumberLabel(String idNumberLabel) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1196152921")) {
            surgeon.surgeon$dispatch("1196152921", new Object[]{this, idNumberLabel});
            return;
        }

        this.idNumberLabel = idNumberLabel;
    }

    public void setIdNumberPlaceholder(String idNumberPlaceholder) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1762317498")) {
            surgeon.surgeon$dispatch("1762317498", new Object[]{this, idNumberPlaceholder});
            return;
        }

        this.idNumberPlaceholder = idNumberPlaceholder;
    }

    /**
     * Takes a primitive, so false and true are the only values and no null case exists.
     */
    public void setNeedEncrypt(boolean needEncrypt) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "568809028")) {
            // The boolean is autoboxed to Boolean to fit into the Object array.
            surgeon.surgeon$dispatch("568809028", new Object[]{this, needEncrypt});
            return;
        }

        this.needEncrypt = needEncrypt;
    }

    public void setPageBottomContent(String pageBottomContent) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1312594506")) {
            surgeon.surgeon$dispatch("1312594506", new Object[]{this, pageBottomContent});
            return;
        }

        this.pageBottomContent = pageBottomContent;
    }

    public void setRealNameBtnContent(String realNameBtnContent) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2131515887")) {
            surgeon.surgeon$dispatch("2131515887", new Object[]{this, realNameBtnContent});
            return;
        }

        this.realNameBtnContent = realNameBtnContent;
    }

    /**
     * Overwrites the non-personal or offline title only. The personal title set by
     * setRealPersonTitle is unaffected.
     */
    public void setRealNameTitle(String realNameTitle) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-336264134")) {
            surgeon.surgeon$dispatch("-336264134", new Object[]{this, realNameTitle});
            return;
        }

        this.realNameTitle = realNameTitle;
    }

    public void setRealPersonBtnContent(String realPersonBtnContent) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1657706011")) {
            surgeon.surgeon$dispatch("-1657706011", new Object[]{this, realPersonBtnContent});
            return;
        }

        this.realPersonBtnContent = realPersonBtnContent;
    }

    public void setRealPersonTitle(String realPersonTitle) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1286122876")) {
            surgeon.surgeon$dispatch("-1286122876", new Object[]{this, realPersonTitle});
            return;
        }

        this.realPersonTitle = realPersonTitle;
    }

    /**
     * Like setNeedEncrypt, this stores a primitive flag and autoboxes it only on the dispatch
     * path.
     */
    public void setShowEditBtn(boolean showEditBtn) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-744623990")) {
            surgeon.surgeon$dispatch("-744623990", new Object[]{this, showEditBtn});
            return;
        }

        this.showEditBtn = showEditBtn;
    }
}
