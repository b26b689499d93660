/* Stand-in for the DXContainer list engine (com.taobao.android.dxcontainer), a renderer not rebuilt here: only the members the app calls. */
package com.taobao.android.dxcontainer;

import java.lang.ref.WeakReference;

/** What a card's abilities get as user context: the card's model and the engine that shows it. */
public class DXContainerUserContext {
    public WeakReference<DXContainerModel> dxcModelWeakReference;
    public WeakReference<DXContainerEngine> engineWeakReference;

    public DXContainerUserContext(DXContainerModel model, DXContainerEngine engine) {
        dxcModelWeakReference = new WeakReference<>(model);
        engineWeakReference = new WeakReference<>(engine);
    }
}
