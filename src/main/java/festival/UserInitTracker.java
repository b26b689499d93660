/*
 * Sends skin user-init events to TBS, each carrying the current skin's skinCode from SkinStorager,
 * or the text "null" when no skin is stored. The two methods differ only in event name.
 */
package festival;

import com.taobao.android.festival.core.SkinStorager;
import com.taobao.statistic.TBS;

import java.util.Properties;

public class UserInitTracker {
    public static void trackUserInit() {
        Properties properties = new Properties();
        // The text "null" is stored because Properties, a Hashtable, rejects null values.
        properties.put("skinCode", SkinStorager.getInstance().getCurrentSkin() == null ? "null" : SkinStorager.getInstance().getCurrentSkin().skinCode);
        TBS.Ext.commitEvent("TBFestivalSkinUserInit", properties);
    }

    public static void trackUserInitFirstGetText() {
        Properties properties = new Properties();
        properties.put("skinCode", SkinStorager.getInstance().getCurrentSkin() == null ? "null" : SkinStorager.getInstance().getCurrentSkin().skinCode);
        TBS.Ext.commitEvent("TBFestivalSkinUserInit_firstGetText", properties);
    }
}
