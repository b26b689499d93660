/*
 * Scores how much of a keyword appears in order inside text, as the best LCS over every
 * keyword-length window, from 0 up to the window length.
 */
package envcheck

object StringMatcher {

    /**
     * 在 text 中按 keyword 长度（不超过 text 长度）滑动窗口，
     * 返回 keyword 与各窗口最长公共子序列（LCS）长度的最大值。
     */
    @JvmStatic
    fun commonSubsequenceLength(text: String?, keyword: String?): Int {
        if (text.isNullOrEmpty() || keyword.isNullOrEmpty()) {
            return 0
        }
        val nPos = keyword.length
        val mPos = text.length
        val n = nPos
        val m = minOf(nPos, mPos)
        val textStart = mPos - m
        var max = 0
        val dp = Array(n + 1) { IntArray(m + 1) }
        // Window starts run over 0..textStart; e.g. text "abcde" and keyword "ace" score windows
        // abc=2, bcd=1, cde=2, giving 2. Row and column 0 are never written, so dp is reused
        // without a reset.
        for (i in 0..textStart) {
            for (j in 1..n) {
                for (k in 1..m) {
                    dp[j][k] = if (keyword[j - 1] == text[i + k - 1]) {
                        dp[j - 1][k - 1] + 1
                    } else {
                        maxOf(dp[j - 1][k], dp[j][k - 1])
                    }
                }
            }
            if (dp[n][m] > max) {
                max = dp[n][m]
                // A full-window match cannot be beaten, so later windows are skipped.
                if (max >= m) {
                    break
                }
            }
        }
        return max
    }
}
