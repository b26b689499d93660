/*
 * Runs the CheckPrivacy privacy update check as a task named InitPrivacyUpdate.
 */
package com.gallafen.privacy

import com.norrirel.superlaunch.task.NamedTask
import com.gallafen.privacy.ui.CheckPrivacy

class InitPrivacyUpdateTask : NamedTask("InitPrivacyUpdate") {

    companion object {}

    override fun run() {
        CheckPrivacy.checkPrivacyUpdate()
    }
}
