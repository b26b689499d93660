package com.r2.diablo.arch.oblevio.viewkit.listener;

import java.util.Map;

/** Told of each user-track hit a page's components commit. */
public interface OnUTCommitListener {
    void onUTCommit(String eventId, Map<String, String> params);
}
