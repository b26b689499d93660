/*
 * Holds the stylesheet location and display text for an SMS verification page, with separate
 * cancel, submit and label text for the PC layout. Every getter and setter first asks
 * InstrumentAPI whether the shared static $surgeonFlag handles that method's id string. If it
 * does, the call goes to surgeon$dispatch with this and any new value, and the field is left
 * alone. Otherwise the plain field is read or written. The class is Serializable, so a whole
 * instance can be stored or passed on.
 */
package com.r2.diablo.sdk.passport.account.api.dto.model;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.io.Serializable;

@Keep
public class MobileDownAuthenticatePageConfig implements Serializable {

    /**
     * Being static, one handler serves every instance. Java serialization never writes static
     * fields, so it plays no part in a serialized instance.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Fixed version id. Changing it makes instances serialized under the old value fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -674223209784352189L;

    /**
     * css文件访问地址
     */
    private String cssPath;


    /**
     * 短信引导页头部主标题
     */
    private String title;

    /**
     * 短信引导页说明文案
     */
    private String headerContent;

    /**
     * 验证码占位符
     */
    private String smsCodePlaceholder;

    /**
     * 提交按钮文案
     */
    private String submitBtnContent;

    /**
     * PC端取消按钮文案
     */
    private String cancelBtnContentPc;

    /**
     * PC端提交按钮文案
     */
    private String submitBtnContentPc;

    /**
     * PC端验证码标签
     */
    private String smsCodeLabelPc;

    /**
     * Like every getter here, this returns the dispatched result cast to String when the id is
     * supported. A result of any other type would throw ClassCastException.
     */
    public String getCancelBtnContentPc() {
        // The static is read once into a local, so the support check and the dispatch both use the
        // same handler even if the field changes between them.
        ISurgeon surgeon = $surgeonFlag;
        // Each accessor in this class passes its own distinct id string. A new accessor copied
        // from this block must not reuse an existing id, or its calls would reach another method's
        // dispatch.
        if (InstrumentAPI.support(surgeon, "-1577729341")) {
            return (String) surgeon.surgeon$dispatch("-1577729341", new Object[]{this});
        }

        return cancelBtnContentPc;
    }

    /**
     * The stylesheet location is returned as stored. Nothing here checks its form, and it is null
     * until set.
     */
    public String getCssPath() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1769997755")) {
            return (String) surgeon.surgeon$dispatch("-1769997755", new Object[]{this});
        }

        return cssPath;
    }

    public String getHeaderContent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1401590569")) {
            return (String) surgeon.surgeon$dispatch("1401590569", new Object[]{this});
        }

        return headerContent;
    }

    public String getSmsCodeLabelPc() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-493454950")) {
            return (String) surgeon.surgeon$dispatch("-493454950", new Object[]{this});
        }

        return smsCodeLabelPc;
    }

    public String getSmsCodePlaceholder() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-161443578")) {
            return (String) surgeon.surgeon$dispatch("-161443578", new Object[]{this});
        }

        return smsCodePlaceholder;
    }

    /**
     * Text for the submit button in the default layout. getSubmitBtnContentPc holds the PC variant
     * on its own, so the two can differ.
     */
    public String getSubmitBtnContent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2118074738")) {
            return (String) surgeon.surgeon$dispatch("-2118074738", new Object[]{this});
        }

        return submitBtnContent;
    }

    public String getSubmitBtnContentPc() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1258693535")) {
            return (String) surgeon.surgeon$dispatch("-1258693535", new Object[]{this});
        }

        return submitBtnContentPc;
    }

    /**
     * Main heading text. It is null until setTitle runs or a deserialized instance supplies it.
     */
    public String getTitle() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-595437483")) {
            return (String) surgeon.surgeon$dispatch("-595437483", new Object[]{this});
        }

        return title;
    }

    /**
     * Setter pattern: a forwarded call returns early, keeping the old field value. Otherwise the
     * argument is stored as given, with null and empty text accepted unchecked.
     */
    public void setCancelBtnContentPc(String cancelBtnContentPc) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1706975877")) {
            surgeon.surgeon$dispatch("-1706975877", new Object[]{this, cancelBtnContentPc});
            // Without this return the field would also be overwritten after the forwarded call.
            return;
        }

        this.cancelBtnContentPc = cancelBtnContentPc;
    }

    public void setCssPath(String cssPath) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-651609135")) {
            surgeon.surgeon$dispatch("-651609135", new Object[]{this, cssPath});
            return;
        }

        this.cssPath = cssPath;
    }

    public void setHeaderContent(String headerContent) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1369029011")) {
            surgeon.surgeon$dispatch("-1369029011", new Object[]{this, headerContent});
            return;
        }

        this.headerContent = headerContent;
    }

    /**
     * Stores the PC label for the code input. It is independent of the placeholder text set by
     * setSmsCodePlaceholder.
     */
    public void setSmsCodeLabelPc(String smsCodeLabelPc) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1529308284")) {
            surgeon.surgeon$dispatch("-1529308284", new Object[]{this, smsCodeLabelPc});
            return;
        }

        this.smsCodeLabelPc = smsCodeLabelPc;
    }

    public void setSmsCodePlaceholder(String smsCodePlaceholder) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-751790184")) {
            surgeon.surgeon$dispatch("-751790184", new Object[]{this, smsCodePlaceholder});
            return;
        }

        this.smsCodePlaceholder = smsCodePlaceholder;
    }

    public void setSubmitBtnContent(String submitBtnContent) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1887365136")) {
            surgeon.surgeon$dispatch("1887365136", new Object[]{this, submitBtnContent});
            return;
        }

        this.submitBtnContent = submitBtnContent;
    }

    public void setSubmitBtnContentPc(String submitBtnContentPc) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-406800483")) {
            surgeon.surgeon$dispatch("-406800483", new Object[]{this, submitBtnContentPc});
            return;
        }

        this.submitBtnContentPc = submitBtnContentPc;
    }

    /**
     * Replaces the heading. Because the object is not synchronized, a write here and a read on
     * another thread have no ordering guarantee.
     */
    public void setTitle(String title) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1212674753")) {
            surgeon.surgeon$dispatch("1212674753", new Object[]{this, title});
            return;
        }

        this.title = title;
    }
}
