/* Stand-in for the DXContainer list engine (com.taobao.android.dxcontainer), a renderer not rebuilt here: only the members the app calls. */
package com.taobao.android.dxcontainer.life;

import com.taobao.android.dinamicx.template.download.DXTemplateItem;
import com.taobao.android.dxcontainer.DXContainerModel;

/** Told of each template and model built while a container tree is converted. */
public interface EngineModelExchangeListener {
    void onTemplateCreated(DXTemplateItem templateItem);

    void onDXCModelCreated(DXContainerModel model);
}
