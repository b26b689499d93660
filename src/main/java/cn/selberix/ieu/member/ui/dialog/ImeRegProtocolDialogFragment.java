/*
 * Supplies the registration-protocol dialog's layout and agreement text for the current
 * environment. getLayoutContent picks a layout from Env flags. generateContent builds a sentence
 * from LicenseUtil's protocol names and URLs, optionally appends the one-key protocol and the
 * auto-register note, then makes each protocol name found in the sentence a styled link. Every
 * method and span callback first offers its call to $surgeonFlag through InstrumentAPI.support and
 * runs its own body only when that returns false. mOneKeyProtocol, mOneKeyProtocolUrl, first and
 * mContentTV are inherited from the parent.
 */
package cn.selberix.ieu.member.ui.dialog;

import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.selberix.ieu.member.R;
import cn.selberix.ieu.member.base.Env;
import cn.selberix.ieu.member.base.export.entity.ProtocolVo;
import cn.selberix.ieu.member.util.LicenseUtil;

import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.register.old.TaoUrlSpan;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.taobao.login4android.ui.TaobaoRegProtocolDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImeRegProtocolDialogFragment extends TaobaoRegProtocolDialogFragment {
    private static transient ISurgeon $surgeonFlag;

    @Override
    protected int getLayoutContent(){
        if (InstrumentAPI.support($surgeonFlag, "-1798197928")) {
            return (Integer) $surgeonFlag.surgeon$dispatch("-1798197928", new Object[]{this});
        } else if (Env.getInstance().isPPGame()) {
            return R.layout.aliuser_reg_protocol_dialog_pp;
        } else if (Env.getInstance().isBiubiu()) {
            return R.layout.aliuser_reg_protocol_dialog_biubiu;
        } else {
            return Env.getInstance().isBibi() ? R.layout.aliuser_reg_protocol_dialog_biubiu : super.getLayoutContent();
        }
    }

    @Override
    public void generateContent(View view) {
        if (InstrumentAPI.support($surgeonFlag, "-49022966")) {
            $surgeonFlag.surgeon$dispatch("-49022966", new Object[]{this, view});
        } else {
            ProtocolVo protocolVo = LicenseUtil.getProtocolList(this.getContext());
            // Without protocol data, nothing here changes mContentTV.
            if (protocolVo != null) {
                String[] names = protocolVo.nameArr;
                String[] urls = protocolVo.urlArr;
                // Copied into ArrayLists because Arrays.asList is fixed-size and a one-key entry
                // may be added; names and URLs pair by index.
                List nameList = new ArrayList(Arrays.asList(names));
                List urlList = new ArrayList(Arrays.asList(urls));
                String productNames = LicenseUtil.getNameStr(names);
                String protocolMessage = this.getString(R.string.ieu_check_protocal_dialog_content);
                // Jiaoyimao uses the formatted text only with non-empty productNames, otherwise
                // falling through to the later checks. Biubiu keeps the default text when names
                // are empty. Bibi gets a fixed text with no names.
                if (Env.getInstance().isJiaoyimao() && !TextUtils.isEmpty(productNames)) {
                    protocolMessage = String.format(this.getString(R.string.ieu_check_protocal_dialog_content_format), new Object[]{productNames});
                } else if (Env.getInstance().isBiubiu()) {
                    if (!TextUtils.isEmpty(productNames)) {
                        protocolMessage = String.format(this.getString(R.string.ieu_check_protocal_dialog_content_biubiu_format), new Object[]{productNames});
                    }
                } else if (Env.getInstance().isBibi()) {
                    protocolMessage = this.getString(R.string.ieu_check_protocal_dialog_content_biubiu);
                }

                if (!TextUtils.isEmpty(mOneKeyProtocol) && !TextUtils.isEmpty(mOneKeyProtocolUrl)) {
                    // The 《》 wrapping is added both here and in nameList, so the indexOf search
                    // below finds exactly this appended text.
                    protocolMessage = protocolMessage + "、《" + mOneKeyProtocol + "》";
                    nameList.add("《" + mOneKeyProtocol + "》");
                    urlList.add(mOneKeyProtocolUrl);
                }

                if (first) {
                    protocolMessage = protocolMessage + this.getString(R.string.aliuser_reg_protocol_autoreg);
                }

                if (!TextUtils.isEmpty(protocolMessage)) {
                    SpannableString spannableString = new SpannableString(protocolMessage);
                    if (nameList.size() > 0) {
                        // The loop stops at the shorter list, and indexOf finds only the first
                        // occurrence. For example, in "Agree 《A》 and 《B》", the name "《B》" gives
                        // startIndex 14 and endIndex 17; a name absent from the text gives -1 and
                        // is skipped.
                        for (int start = 0; start < nameList.size() && start < urlList.size(); ++start) {
                            String end = (String) nameList.get(start);
                            String url = (String) urlList.get(start);
                            int startIndex = protocolMessage.indexOf(end);
                            int endIndex = startIndex + end.length();
                            if (startIndex != -1 && endIndex <= protocolMessage.length()) {
                                // The same range gets both a TaoUrlSpan holding the URL and a
                                // ClickableSpan that styles the text and logs clicks.
                                spannableString.setSpan(new TaoUrlSpan(url), startIndex, endIndex, 33);
                                spannableString.setSpan(new ClickableSpan() {
                                    private static transient ISurgeon $surgeonFlag;

                                    public void updateDrawState(TextPaint ds) {
                                        if (InstrumentAPI.support($surgeonFlag, "-1712529227")) {
                                            $surgeonFlag.surgeon$dispatch("-1712529227", new Object[]{this, ds});
                                        } else {
                                            super.updateDrawState(ds);
                                            // The PP game gets its own colour, Biubiu and Bibi
                                            // share one, and all others use the default; the
                                            // underline is removed in every case.
                                            if (Env.getInstance().isPPGame()) {
                                                ds.setColor(ContextCompat.getColor(ImeRegProtocolDialogFragment.this.getContext(), R.color.aliuser_new_edit_text_color_pp));
                                            } else if (!Env.getInstance().isBiubiu() && !Env.getInstance().isBibi()) {
                                                ds.setColor(ContextCompat.getColor(ImeRegProtocolDialogFragment.this.getContext(), R.color.aliuser_new_edit_text_color));
                                            } else {
                                                ds.setColor(ContextCompat.getColor(ImeRegProtocolDialogFragment.this.getContext(), R.color.aliuser_new_edit_text_color_biubiu2));
                                            }

                                            ds.setUnderlineText(false);
                                        }
                                    }

                                    public void onClick(View widget) {
                                        if (InstrumentAPI.support($surgeonFlag, "-419707838")) {
                                            $surgeonFlag.surgeon$dispatch("-419707838", new Object[]{this, widget});
                                        } else {
                                            // Only records the "agreement" control event on
                                            // "Page_OneKey_Reg".
                                            UserTrackAdapter.sendControlUT("Page_OneKey_Reg", "agreement");
                                        }
                                    }
                                }, startIndex, endIndex, 33);
                            }
                        }
                    }

                    mContentTV.setText(spannableString);
                    // LinkMovementMethod lets the spans receive taps; the transparent highlight
                    // stops a coloured background appearing on press.
                    mContentTV.setMovementMethod(LinkMovementMethod.getInstance());
                    mContentTV.setVisibility(View.VISIBLE);
                    mContentTV.setHighlightColor(this.getResources().getColor(android.R.color.transparent));
                }
            }
        }
    }
}
