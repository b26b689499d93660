/*
 * Opens a log store for one alias, passing the alias value plus "_log_dao.db" and then the bare
 * alias value to DefaultAcLogDao.
 */
package com.r2.diablo.passport_stat.local

import android.content.Context
import com.r2.diablo.arch.component.aclog.DefaultAcLogDao

class PassportLogDao(context: Context, logAlias: LogAlias) :
    DefaultAcLogDao(context, logAlias.value + FORMAT_END, logAlias.value) {

    companion object {
        private const val FORMAT_END = "_log_dao.db"
    }


}
