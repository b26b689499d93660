package com.r2.diablo.arch.oblevio.viewkit.vfw.template;

import java.util.List;

import dxtemplate.TemplateInfo;

/** Fetches the templates of one container type. */
public interface ITemplateProvider {
    void downloadTemplates(List<TemplateInfo> templates, TemplateDownloadListener listener);

    void destroy();
}
