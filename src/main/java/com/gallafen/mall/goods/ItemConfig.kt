/*
 * Holds the display settings for one tag item (a type string, a bitmap icon, top and left margins,
 * a TagSpan callback and a subtitle) as plain mutable fields. Every getter and setter first asks
 * InstrumentAPI.support whether the companion's surgeonFlag handles that accessor's key. If it
 * does, the call and its arguments go to surgeon$dispatch and the field is neither read nor
 * written. Otherwise the field is used directly. No call order is required, and fields keep their
 * defaults until they are set.
 */
package com.gallafen.mall.goods

import android.graphics.drawable.BitmapDrawable
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.mall.ui.TagSpan

/**
 * type is set only through this constructor and defaults to null; with no setter, getType returns
 * the constructor value unless a handler answers instead.
 */
class ItemConfig(private var type: String? = null) {
    //icon
    private var icon: BitmapDrawable? = null

    /**
     * Both margins start at 0, and their getters return 0 until the matching setter stores a new
     * value.
     */
    private var topMargin: Int = 0
    private var leftMargin: Int = 0
    private var callback: TagSpan? = null
    /**
     * A dispatched call passes only this as its argument, and the result is cast to
     * BitmapDrawable?, so a handler may return null.
     */
    fun getIcon(): BitmapDrawable? {
            if (InstrumentAPI.support(surgeonFlag, "753001796")) {
                return surgeonFlag!!.`surgeon$dispatch`(
                    "753001796",
                    arrayOf<Any>(this)
                ) as BitmapDrawable?
            }
            return icon
        }

    fun getType(): String? {

                return if (InstrumentAPI.support(surgeonFlag, "-438169099")) {
                    surgeonFlag!!.`surgeon$dispatch`(
                        "-438169099",
                        arrayOf<Any>(this)
                    ) as String?
                }  else type

            }

    fun getTopMargin(): Int {

                // The dispatch result is cast to a non-null Int, so a handler that returns null or
                // a non-Int value makes the cast throw.
                return if (InstrumentAPI.support(surgeonFlag, "-617771363")) {
                    surgeonFlag!!.`surgeon$dispatch`(
                        "-617771363",
                        arrayOf<Any>(this)
                    ) as Int
                }  else topMargin

            }

    fun getLeftMargin(): Int {

                return if (InstrumentAPI.support(surgeonFlag, "-1328540234")) {
                    surgeonFlag!!.`surgeon$dispatch`(
                        "-1328540234",
                        arrayOf<Any>(this)
                    ) as Int
                }  else leftMargin

            }

    fun getCallback(): TagSpan? {

                return if (InstrumentAPI.support(surgeonFlag, "2032124531")) {
                    surgeonFlag!!.`surgeon$dispatch`(
                        "2032124531",
                        arrayOf<Any>(this)
                    ) as TagSpan?
                } else callback

            }

    private var subtitle: String? = null

    fun setSubtitle(subtitle: String?) {

                // When a handler takes the call, the new value is only handed to it along with
                // this, and the field keeps its previous value.
                if (InstrumentAPI.support(surgeonFlag, "-1690603486")) {
                    surgeonFlag!!.`surgeon$dispatch`("-1690603486", arrayOf(this, subtitle))
                } else {
                    this.subtitle = subtitle
                }

            }

    fun setIcon(icon: BitmapDrawable?) {

            if (InstrumentAPI.support(surgeonFlag, "1367956176")) {
                surgeonFlag!!.`surgeon$dispatch`(
                    "1367956176",
                    arrayOf(
                        this,
                        icon
                    )
                )
            } else {
                this.icon = icon
            }

        }

    fun setTopMargin(topMargin: Int) {

            if (InstrumentAPI.support(surgeonFlag, "-34207987")) {
                surgeonFlag!!.`surgeon$dispatch`(
                    "-34207987",
                    arrayOf(
                        this,
                        topMargin
                    )
                )
            } else {
                this.topMargin = topMargin
            }

        }

    fun setLeftMargin(leftMargin: Int) {

            if (InstrumentAPI.support(surgeonFlag, "-981019116")) {
                surgeonFlag!!.`surgeon$dispatch`(
                    "-981019116",
                    arrayOf(
                        this,
                        leftMargin
                    )
                )
            } else {
                this.leftMargin = leftMargin
            }

        }

    fun setCallback(callback: TagSpan?) {

            if (InstrumentAPI.support(surgeonFlag, "-289440241")) {
                surgeonFlag!!.`surgeon$dispatch`(
                    "-289440241",
                    arrayOf(
                        this,
                        callback
                    )
                )
            } else {
                this.callback = callback
            }

        }

    /**
     * surgeonFlag lives in the companion, so one value is shared by every ItemConfig; it is a val
     * that starts at null, and each accessor checks it before touching a field.
     */
    companion object {
        @JvmStatic
        private val surgeonFlag: ISurgeon? = null
    }
}
