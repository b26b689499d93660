/*
 * Builds a passport meta-log event from spmB plus optional fields. Each string field is added only
 * when it is non-empty, so default arguments leave that field out.
 */
package passport

import com.r2.diablo.sdk.metalog.MetaLogEvent

object PassportTrack {

    @JvmStatic
    @JvmOverloads
    fun build(
        spmB: String,
        spmC: String = "",
        spmD: String = "",
        code: String = "",
        msg: String = "",
        type: String = "",
        result: Boolean? = null,
        sceneId: String = "",
        buttonName: String = "",
        isVirtualPage: Boolean = false,

        ): MetaLogEvent {
        return PassportMetaLog.newPassportBuilder().apply {
            addSpmB(spmB)
            if (spmC.isNotEmpty()) addSpmC(spmC)
            if (spmD.isNotEmpty()) addSpmD(spmD)
            if (code.isNotEmpty()) add("error_code", code)
            if (msg.isNotEmpty()) add("error_msg", msg)
            // A null result adds nothing, true maps to success and false maps to fail.
            result?.let {
                add("result", if (result) "success" else "fail")
            }
            if (type.isNotEmpty()) add("type", type)
            if (sceneId.isNotEmpty()) add("scene_id", sceneId)
            if (buttonName.isNotEmpty()) add("button_name", buttonName)
            // This only ever sets the virtual-page marker to true. Passing false leaves the
            // builder's default in place.
            if (isVirtualPage) isVirtualPage(true)
        }
    }
}
