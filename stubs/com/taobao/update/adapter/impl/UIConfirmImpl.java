/* Stand-in for the Update SDK / instant patch: patch packages listed by the update data source are downloaded into the app's files and their version kept in preferences; no code is swapped. */
package com.taobao.update.adapter.impl;

/** Asks the user to confirm an update. The update SDK makes it from the class named in its config. */
public class UIConfirmImpl {
}
