package com.r2.diablo.arch.component.diablolog;

import android.content.Context;

import com.r2.diablo.arch.component.aclog.DefaultAcLogDao;

/**
 * The persist store of one tech-log biz: the AcLog store in a database of its own per biz.
 */
public class DiabloLogDao extends DefaultAcLogDao {
    public DiabloLogDao(Context context, String biz) {
        super(context, "diablolog_" + biz, TABLE_NAME);
    }
}
