package com.r2.diablo.arch.oblevio.viewkit.vfw.template;

/** Told when a round of template downloads is over. */
public interface TemplateDownloadListener {
    void onFinished(TemplateDownloadResult result);
}
