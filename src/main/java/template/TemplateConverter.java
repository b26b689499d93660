/*
 * Converts template descriptions between TemplateInfo, which holds the version as a string, and
 * DXTemplateItem, which holds it as a long, copying name and templateUrl unchanged. Null inputs
 * yield empty objects instead of null. Each method defers to $surgeonFlag when InstrumentAPI
 * supports its id.
 */
package template;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;

import java.util.ArrayList;
import java.util.List;

import templatemodel.TemplateInfo;

public class TemplateConverter {

    private static transient ISurgeon $surgeonFlag;
    @NonNull
    public static DXTemplateItem toTemplateItem(@NonNull TemplateInfo info) {
        if (InstrumentAPI.support($surgeonFlag,
            "-1624673856")) {
            return (DXTemplateItem) $surgeonFlag.surgeon$dispatch("-1624673856",
                new Object[]{info});
        }
        DXTemplateItem templateItem = new DXTemplateItem();
        if (info == null) {
            return templateItem;
        }

        templateItem.name = info.name;
        // A null or non-numeric version becomes -1: "12" gives 12, while "1.2" throws
        // NumberFormatException and gives -1.
        String versionStr = info.version;
        long version;
        try {
            version = Long.parseLong(versionStr);
        } catch (NumberFormatException t) {
            version = -1;
        }
        templateItem.version = version;
        templateItem.templateUrl = info.templateUrl;
        return templateItem;
    }

    @NonNull
    public static TemplateInfo fromTemplateItem(DXTemplateItem item) {
        if (InstrumentAPI.support($surgeonFlag,
            "1532384604")) {
            return (TemplateInfo) $surgeonFlag.surgeon$dispatch("1532384604",
                new Object[]{item});
        }
        TemplateInfo templateItem = new TemplateInfo();
        if (item == null) {
            return templateItem;
        }
        templateItem.name = item.name;
        // The version is written back with String.valueOf, so -1 comes back as "-1" rather than
        // the original text.
        templateItem.version = String.valueOf(item.version);
        templateItem.templateUrl = item.templateUrl;
        return templateItem;
    }

    @NonNull
    public static ArrayList<TemplateInfo> toTemplateItems(@NonNull List<DXTemplateItem> abilityItems) {
        if (InstrumentAPI.support($surgeonFlag,
            "-1913848355")) {
            return (ArrayList<TemplateInfo>) $surgeonFlag.surgeon$dispatch(
                "-1913848355", new Object[]{abilityItems});
        }
        ArrayList<TemplateInfo> abilitiesInfo = new ArrayList<>();
        if (abilityItems == null || abilityItems.size() == 0) {
            return abilitiesInfo;
        }
        // Each element goes through fromTemplateItem, so a null element becomes an empty
        // TemplateInfo; a null or empty list gives a new empty list.
        for (DXTemplateItem item : abilityItems) {
            abilitiesInfo.add(fromTemplateItem(item));
        }
        return abilitiesInfo;
    }
}
