/*
 * Builds the agreement names, URLs and consent text for the member screens, choosing among
 * resource arrays, resource strings and Env's license list according to which Env flavor flag is
 * set. getProtocolList supplies the name and URL arrays. getNameStr joins the names, and
 * getProtocolStr and getProtocolStrOneKey put that joined text into flavor-specific format
 * strings. Each method first checks the static $surgeonFlag; when InstrumentAPI.support accepts it
 * for that method's key, the method returns the result of surgeon$dispatch instead of running its
 * own body.
 */
package cn.selberix.ieu.member.util;

import android.content.Context;
import android.text.TextUtils;

import cn.selberix.ieu.member.R;
import cn.selberix.ieu.member.base.Env;
import cn.selberix.ieu.member.base.export.entity.LicenseInfo;
import cn.selberix.ieu.member.base.export.entity.ProtocolVo;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class LicenseUtil {
    /**
     * Shared by every method as the dispatch target; the key string each method passes identifies
     * which method is being routed.
     */
    private static transient ISurgeon $surgeonFlag;

    public static String getNameStr(String[] names) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1565726695")) {
            return (String) surgeon.surgeon$dispatch("1565726695", new Object[]{names});
        }
        StringBuilder nameStr = new StringBuilder();
        // Only the isJiaoyimao and isBiubiu flavors join names, so every other flavor gets an
        // empty string; names must be non-null in those two flavors. For example, {"A","B","C"}
        // becomes "A、B、C", with the separator placed before every name except the first.
        if (Env.getInstance().isJiaoyimao() || Env.getInstance().isBiubiu()) {
            for (int i = 0; i < names.length; i++) {
                if (i == 0) {
                    nameStr.append(names[i]);
                } else {
                    nameStr.append("、").append(names[i]);
                }
            }
        }
        return nameStr.toString();
    }

    public static ProtocolVo getProtocolList(Context context) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1880412228")) {
            return (ProtocolVo) surgeon.surgeon$dispatch("-1880412228", new Object[]{context});
        }
        if (context == null) {
            return null;
        }
        // These default arrays are kept when no branch below replaces them: when no flavor flag
        // matches, or in the isJiaoyimao flavor when the license list is null or empty.
        String[] protocolStrs = context.getResources().getStringArray(R.array.ieu_check_protocal_name);
        String[] protocolUrls = context.getResources().getStringArray(R.array.ieu_check_protocal_url);
        if (Env.getInstance().isJiaoyimao() || Env.getInstance().isBiubiu()) {
            // A non-empty license list takes precedence over resources; both arrays are sized to
            // the list, so index i of the names always pairs with index i of the URLs.
            if (Env.getInstance().getLicenseList() != null && Env.getInstance().getLicenseList().size() > 0) {
                int len = Env.getInstance().getLicenseList().size();
                protocolStrs = new String[len];
                protocolUrls = new String[len];
                for (int i = 0; i < len; i++) {
                    LicenseInfo data = (LicenseInfo) Env.getInstance().getLicenseList().get(i);
                    protocolStrs[i] = data.getShowName();
                    protocolUrls[i] = data.getUrl();
                }
            } else if (Env.getInstance().isBiubiu()) {
                protocolStrs = context.getResources().getStringArray(R.array.ieu_check_protocal_name_biubiu);
                protocolUrls = context.getResources().getStringArray(R.array.ieu_check_protocal_url_biubiu);
            }
        } else if (Env.getInstance().isPPGame()) {
            protocolStrs = context.getResources().getStringArray(R.array.ieu_check_protocal_name_pp);
            protocolUrls = context.getResources().getStringArray(R.array.ieu_check_protocal_url_pp);
        } else if (Env.getInstance().isBibi()) {
            protocolStrs = context.getResources().getStringArray(R.array.ieu_check_protocal_name_bibi);
            protocolUrls = context.getResources().getStringArray(R.array.ieu_check_protocal_url_bibi);
        }

        ProtocolVo protocolVo = new ProtocolVo(protocolStrs, protocolUrls);
        return protocolVo;
    }

    public static String getProtocolStr(String[] protocolStrs, Context context) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-96215868")) {
            return (String) surgeon.surgeon$dispatch("-96215868", new Object[]{protocolStrs, context});
        }
        if (context == null) {
            return null;
        }
        // Names are joined before the flavor is checked, but only the isJiaoyimao and isBiubiu
        // branches use them. In those branches, an empty join leaves the default text
        // (isJiaoyimao) or uses the plain biubiu text (isBiubiu).
        String nameStr = getNameStr(protocolStrs);
        String str = context.getString(R.string.ieu_check_protocal_content);
        if (Env.getInstance().isJiaoyimao()) {
            String format = context.getString(R.string.ieu_check_protocal_content_format);
            if (!TextUtils.isEmpty(nameStr)) {
                str = String.format(format, nameStr);
            }
        } else if (Env.getInstance().isBiubiu()) {
            String format = context.getString(R.string.ieu_check_protocal_content_biubiu_format);
            if (!TextUtils.isEmpty(nameStr)) {
                str = String.format(format, nameStr);
            } else {
                str = context.getString(R.string.ieu_check_protocal_content_biubiu);
            }
        } else if (Env.getInstance().isBibi()) {
            // The isBibi flavor reuses the biubiu text and ignores the names.
            str = context.getString(R.string.ieu_check_protocal_content_biubiu);
        } else {
            str = context.getString(R.string.ieu_check_protocal_content);
        }
        return str;
    }

    public static String getProtocolStrOneKey(String[] protocolStrs, Context context) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1718639235")) {
            return (String) surgeon.surgeon$dispatch("-1718639235", new Object[]{protocolStrs, context});
        }
        // Unlike getProtocolStr, this method has no null check on context, and every branch calls
        // context.getString. In the isJiaoyimao and isBiubiu flavors, the format string is applied
        // even when the joined names are empty.
        String str = "";
        String nameStr = getNameStr(protocolStrs);
        if (Env.getInstance().isJiaoyimao()) {
            String format = context.getString(R.string.ieu_check_reg_protocal_content_format);
            str = String.format(format, nameStr);
        } else if (Env.getInstance().isBiubiu()) {
            String format = context.getString(R.string.ieu_check_reg_protocal_content_biubiu_format);
            str = String.format(format, nameStr);
        } else if (Env.getInstance().isBibi()) {
            str = context.getString(R.string.ieu_check_reg_protocal_content_biubiu);
        } else {
            str = context.getString(R.string.ieu_check_reg_protocal_content);
        }
        return str;
    }
}
