/*
 * Lists the field names that log entries use, as compile-time string constants reached through
 * PassportLogConst.Keys. The class holds no state; Keys serves only to group the constants. Most
 * names are snake_case, and those prefixed with ac_ form a separate set from the plain ones.
 */
package com.r2.diablo.passport_stat.local

class PassportLogConst {

    /**
     *  本地log的key
     */
    interface Keys {
        /**
         * Constants inside the interface's companion object can be used without an instance, as in
         * PassportLogConst.Keys.KEY_ID.
         */
        companion object {

            const val KEY_ID = "id"
            const val KEY_TYPE = "type"
            const val KEY_MODULE_NAME = "module_name"
            const val KEY_ACTION = "action"
            /**
             * KEY_CT ("ct") and KEY_AC_CT ("ac_ct") are different fields, and so are
             * KEY_SESSION_ID and KEY_AC_SESSION_ID.
             */
            const val KEY_CT = "ct"
            const val KEY_STATUS = "status"
            const val KEY_ARGS = "args"
            const val KEY_NUM = "num"
            const val KEY_NAME = "name"
            const val KEY_CODE = "code"
            const val KEY_ERROR_CODE = "error_code"
            const val KEY_MSG = "msg"
            const val KEY_ERROR_MSG = "error_msg"
            const val KEY_RESULT = "result"
            const val KEY_RECENT_ROOT = "recent_root"
            const val KEY_SPM_URL = "spm_url"
            const val KEY_SPM_CNT = "spm_cnt"
            const val KEY_SORT = "sort"
            const val KEY_SCENE = "scene"
            /**
             * This value is camelCase "sceneId", unlike its neighbours. Changing it changes the
             * field name written into logs.
             */
            const val KEY_SCENE_ID = "sceneId"
            const val KEY_EVENT_ID = "event_id"
            const val KEY_PAGE_NAME = "page_name"
            const val KEY_CARD_NAME = "card_name"
            const val KEY_FROM_CARD_NAME = "from_card_name"
            const val KEY_SUB_CARD_NAME = "sub_card_name"
            const val KEY_FROM_POSITION = "from_position"
            const val KEY_ENTRY = "entry"
            const val KEY_BTN_NAME = "btn_name"
            const val KEY_ITEM_TYPE = "item_type"
            const val KEY_ITEM_NAME = "item_name"
            const val KEY_ITEM_ID = "item_id"
            const val KEY_PROCESS = "process"
            const val KEY_RECENT_ROOT_ID = "recent_root_id"
            const val KEY_ENTRY_ID = "entry_id"
            const val KEY_SPM_PRE = "spm_pre"
            const val KEY_POSITION = "position"
            const val KEY_SESSION_ID = "session_id"
            const val KEY_DURATION = "duration"
            const val KEY_SET_PAGE = "set_page"
            const val KEY_STEP = "step"
            const val KEY_PAGE = "page"



            /**
             * These are generic numbered slots: KEY_n maps to "an", from a1 through a14.
             */
            const val KEY_1 = "a1"
            const val KEY_2 = "a2"
            const val KEY_3 = "a3"
            const val KEY_4 = "a4"
            const val KEY_5 = "a5"
            const val KEY_6 = "a6"
            const val KEY_7 = "a7"
            const val KEY_8 = "a8"
            const val KEY_9 = "a9"
            const val KEY_10 = "a10"
            const val KEY_11 = "a11"
            const val KEY_12 = "a12"
            const val KEY_13 = "a13"
            const val KEY_14 = "a14"



            /**
             * The constant name is spelled KEY_UCSER_ID, but its value is "user_id".
             */
            const val KEY_UCSER_ID = "user_id"
            //logTarget
            const val KEY_AC_ACTION = "ac_action"

            const val KEY_AC_SOURCE = "ac_source"

            const val KEY_AC_TRACE = "ac_trace"

            /**
             * Unlike the ac_-prefixed keys around them, KEY_AC_CLICK and KEY_AC_SHOW hold bare
             * words.
             */
            const val KEY_AC_CLICK = "click"

            const val KEY_AC_SHOW = "show"
            //Track time
            const val KEY_AC_TIME = "ac_time"

            /**
             * KEY_TIME_PS lacks the AC_ prefix in its name, but its value still begins with
             * ac_time.
             */
            const val KEY_TIME_PS = "ac_time_ps"
            //pageTime
            const val KEY_AC_PAGE_START = "page_start"

            /**
             * The page_start, page_exit and page_time values carry no ac_ prefix, though their
             * constant names do.
             */
            const val KEY_AC_PAGE_EXIT = "page_exit"

            const val KEY_AC_PAGE = "ac_page"

            const val KEY_AC_PAGE_TIME = "page_time"

            const val KEY_AC_POSITION = "ac_position"

            //是否为后台模式
            const val KEY_AC_GO_BACK = "ac_go_back"

            //曝光时间
            const val KEY_AC_SHOW_TIME = "show_time"

            /**
             * These three use the ac_ prefix for report time, session id and ct.
             */
            const val KEY_AC_REPORT_TIME = "ac_report_time"
            const val KEY_AC_SESSION_ID = "ac_session_id"
            const val KEY_AC_CT = "ac_ct"
        }
    }

}
