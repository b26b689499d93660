package com.r2.diablo.arch.oblevio.viewkit.vfw.template;

import java.util.ArrayList;
import java.util.List;

import dxtemplate.TemplateInfo;

/** The templates of one download round that arrived and that did not. */
public class TemplateDownloadResult {
    public final List<TemplateInfo> downloadedTemplates = new ArrayList<>();
    public final List<TemplateInfo> failedTemplates = new ArrayList<>();
}
