/*
 * Routes a request for a container type's templates: a provider registered under that type takes
 * the whole request, otherwise the engine's DinamicX router is used. On the router path each
 * template's info is parsed into a DXTemplateItem. Templates the router already returns are
 * skipped. Unparsable ones, and ones with no URL, are marked failed. The rest go to the router in
 * one batch, and the listener hears right after that call returns.
 */
package com.r2.diablo.arch.oblevio.viewkit.vfw.template;

import com.r2.diablo.arch.oblevio.adapter.DiabloContainerConverter;
import com.r2.diablo.arch.oblevio.viewkit.vfw.core.ViewEngine;
import com.taobao.android.dinamicx.DinamicXEngineRouter;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dxtemplate.TemplateInfo;

/**
 * Gets the templates a page needs, by container type: a registered provider does it, otherwise
 * the engine's DinamicX router (templates it holds already are not fetched again).
 */
public class TemplateProviderManager {
    private final ViewEngine mEngine;
    /**
     * Keyed by container type; registering a type again replaces its provider.
     */
    private final Map<String, ITemplateProvider> mProviders = new HashMap<>();

    public TemplateProviderManager(ViewEngine engine) {
        this.mEngine = engine;
    }

    public void registerTemplateProvider(String containerType, ITemplateProvider provider) {
        mProviders.put(containerType, provider);
    }

    public void downloadTemplates(String containerType, List<TemplateInfo> templates, TemplateDownloadListener listener) {
        // A registered provider owns the whole request, including calling the listener.
        ITemplateProvider provider = mProviders.get(containerType);
        if (provider != null) {
            provider.downloadTemplates(templates, listener);
            return;
        }
        DinamicXEngineRouter router = mEngine.getPelriToEngineManager().getRouter();
        TemplateDownloadResult result = new TemplateDownloadResult();
        List<DXTemplateItem> needed = new ArrayList<>();
        for (TemplateInfo template : templates) {
            DXTemplateItem item = DiabloContainerConverter.parseTemplateItem(template.info);
            if (item == null) {
                result.failedTemplates.add(template);
            } else if (router.fetchTemplate(item) != null) {
                continue;
            } else if (item.templateUrl == null || item.templateUrl.length() == 0) {
                result.failedTemplates.add(template);
            } else {
                needed.add(item);
                result.downloadedTemplates.add(template);
            }
        }
        // A round where every template is held or failed never calls the router.
        if (!needed.isEmpty()) {
            router.downLoadTemplates(needed);
        }
        // With a null listener the result is dropped.
        if (listener != null) {
            listener.onFinished(result);
        }
    }

    public void destroy() {
        for (ITemplateProvider provider : mProviders.values()) {
            provider.destroy();
        }
        // After clearing, later requests for these types fall back to the router.
        mProviders.clear();
    }
}
