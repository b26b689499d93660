/*
 * Joins skin settings with the edition switcher: it maps an edition code to a fixed SkinConfig,
 * asks EditionPositionSwitcher which edition position is selected, and reads a festival config
 * flag for the default village skin. A null context answers false.
 */
package festival;

import android.content.Context;

import com.taobao.android.editionswitcher.EditionPositionSwitcher;
import com.taobao.android.festival.skin.SkinConfig;

/**
 * Adaptor of Skin and Switcher
 */
public class SkinSwitcher {
    public static String editionCodeChangedAction = "EDITON_SWITCHER_EDITTION_CODE_CHANGED";

    /**
     * 根据版本码读取对应的村淘皮肤配置，未知版本码返回 null
     */
    public static SkinConfig getSkinConfig(int editionCode) {
        // Only codes 2 and 1 have configs; each call builds a new SkinConfig from a fixed id, a
        // skin JSON URL and a zip URL, and any other code, including 0, gets null.
        if (editionCode == 2) {
            return SkinConfig.Factory.create("29c1acb6-5701-4438-aebc-083ce78c79d7", "https://skin.cdn.example/skin_online/29c1acb6-5701-4438-aebc-083ce78c79d7/skin.json", "https://skin.cdn.example/skin_online/preview/29c1acb6-5701-4438-aebc-083ce78c79d7/29c1acb6-5701-4438-aebc-083ce78c79d7.zip");
        } else if (editionCode == 1) {
            return SkinConfig.Factory.create("bb0e512e-5b8f-4e36-9762-38468da15734-4", "https://download.cdn.example/skins/village_red3.json", "https://download.cdn.example/skins/village_red3.zip");
        }
        return null;
    }

    public static boolean isVillageSelected(Context context) {
        if(context != null) {
            return EditionPositionSwitcher.isVillageSelected(context);
        } else {
            return false;
        }

    }

    public static boolean isForeignSelected(Context context) {
        if(context != null) {
            return EditionPositionSwitcher.isForigenSelected(context);
        } else {
            return false;
        }
    }

    public static boolean isDefaultVillageSkin() {
        // Only the exact string "true" counts; a missing value or "TRUE" gives false.
        return "true".equals(com.taobao.android.festival.core.FestivalConfig.getValue("is_default_village_skin"));
    }


}
