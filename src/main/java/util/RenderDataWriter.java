/*
 * Puts each component of the data source into one JSON array as an object with key, type and data.
 * It then writes that array, UTF-8 encoded, to the app's private files directory, replacing any
 * earlier dump.
 */
package util;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.oblevio.core.common.model.IDMComponent;
import com.r2.diablo.arch.oblevio.viewkit.vfw.core.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/** Debug aid: writes what a page renders (key, type, data per component) to ultron_render.json. */
public final class RenderDataWriter {
    private RenderDataWriter() {
    }

    public static void write(DataSource dataSource, Context context) {
        JSONArray list = new JSONArray();
        for (IDMComponent component : dataSource.getComponents()) {
            JSONObject item = new JSONObject();
            item.put("key", component.getKey());
            item.put("type", component.getType());
            item.put("data", component.getData());
            list.add(item);
        }
        // A failure to open or write the file is swallowed here, so it never reaches the caller.
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "ultron_render.json"))) {
            out.write(list.toJSONString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception ignored) {
        }
    }
}
