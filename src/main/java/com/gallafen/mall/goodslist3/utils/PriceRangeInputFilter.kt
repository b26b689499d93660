/*
 * Limits a text field to integers within [minValue, maxValue] by rebuilding the text the edit
 * would produce and testing it. filter returns null to accept the edit and "" to drop the inserted
 * text. Values above maxValue are rejected at once. Values below minValue are kept only when
 * checkValueInRange and matchesPrefixRange find that typing more digits could still reach the
 * range, since a partial entry such as 5 with a minimum of 50 is naturally low.
 */
package com.gallafen.mall.goodslist3.utils

import android.text.InputFilter
import android.text.Spanned

class PriceRangeInputFilter//设置最小最大值
    (private val minValue: Long, private val maxValue: Long) : InputFilter {

    /**
     * 检查数值是否在正确范围内
     */
    private fun checkValueInRange(
        currentValue: Long,
        minValue: Long,
        maxValue: Long
    ): Boolean {
        // Once the input has at least as many digits as a bound, more digits only make it larger.
        // So with min 200, a three-digit 150 is rejected here, while a two-digit 15 goes on to the
        // prefix test.
        val currentValueStr = java.lang.String.valueOf(currentValue)
        val minValueStr: String = java.lang.String.valueOf(minValue)
        val maxValueStr: String = java.lang.String.valueOf(maxValue)

        // 如果长度不小于最小值的长度，直接检查大小关系
        if (currentValueStr.length >= minValueStr.length && currentValue < minValue) {
            return false
        }
        if (currentValueStr.length >= maxValueStr.length && currentValue > maxValue) {
            return false
        }

        // 对于部分输入，检查是否可能在最终范围内
        return matchesPrefixRange(currentValueStr, minValueStr, maxValueStr)
    }

    /**
     * 检查当前字符串是否可能是目标范围某个数值的前缀
     */
    private fun matchesPrefixRange(
        currentStr: String,
        minStr: String,
        maxStr: String
    ): Boolean {
        // 如果当前字符串已经是最小值或最大值的前缀，则可能有效
        if (minStr.startsWith(currentStr)) {
            return true
        }
        if (maxStr.startsWith(currentStr)) {
            return true
        }

        // 检查当前字符串是否与最小值或最大值的相应位数有交集
        val currentLen = currentStr.length
        // With more digits than max, every extension already exceeds max.
        if (currentLen > maxStr.length) {
            return false
        }

        // 取相同长度的前缀进行比较
        val minPrefix =
            if (minStr.length >= currentLen) minStr.substring(0, currentLen) else minStr
        // When the bound is long enough, the prefix has the same length as currentStr, so the
        // string comparison below follows numeric order. For example, with min 120 and max 450,
        // input "3" lies between "1" and "4".
        val maxPrefix =
            if (maxStr.length >= currentLen) maxStr.substring(0, currentLen) else maxStr

        // 如果当前字符串在最小和最大前缀范围内，则有效
        if (!(currentStr < minPrefix || currentStr > maxPrefix)) {
            return true
        }

        // 检查补齐到更长位数后是否可能落入范围
        if (currentStr == "0") return false
        // Pads the input with 0s and 9s to each length up to max's length and checks for overlap
        // with [min, max]. For example, with min 50 and max 999, input "3" gives 3..3, then
        // 30..39, then 300..399, which overlaps.
        val minNum = minStr.toBigInteger()
        val maxNum = maxStr.toBigInteger()
        for (len in currentLen..maxStr.length) {
            val low = currentStr.padEnd(len, '0').toBigInteger()
            val high = currentStr.padEnd(len, '9').toBigInteger()
            if (high >= minNum && low <= maxNum) {
                return true
            }
        }
        return false
    }

    // dest is cut at dstart and dend, so replacements and deletions are tested on the text as it
    // would look after the edit. An empty result is accepted so the field can be cleared.
    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        try {
            //首先要和原来的值拼接在一起，因为光把当前输入的值和输入框内的原始值比较没有任何意义
            // 获取当前输入框的完整文本（删除原位置 + 插入新内容）
            val prefix = dest.toString().substring(0, dstart)
            val insert = source.toString().substring(start, end)
            val suffix = dest.toString().substring(dend)
            val fullText = prefix + insert + suffix

            // 处理空输入情况
            if (fullText.isEmpty()) return null

            // Text that isn't a valid Long, such as a lone "-" or a number past Long's range,
            // throws here, and the catch drops the edit.
            val input = fullText.toLong()

            // 如果输入超出范围
            if (input > maxValue || minValue > input) {
                //超过最大值时拒绝本次输入
                return if (input > maxValue) {
                    ""
                } else {
                    //此时用户可能正在输入
                    if (checkValueInRange(input, minValue, maxValue)) {
                        // null keeps the edit as typed, letting the user continue toward a value
                        // in range.
                        null
                    } else {
                        ""
                    }
                }
            }

            // 其他情况都通过
            return null
        } catch (e: NumberFormatException) {
            return ""
        }
    }
}
