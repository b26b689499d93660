/*
 * Maps a banner DTO to a UI model, returning null when the banner is hidden, blank or expired, and
 * formats remaining seconds as days or as a clock.
 */
package vallavan

import com.gallafen.mall.index.bean.VallaVanBannerDTO
import java.util.Locale

fun formatRemainTime(remainSeconds: Long): String {
    // Negative input is clamped to zero, so -5 prints 00:00:00.
    val safeSeconds = remainSeconds.coerceAtLeast(0L)
    // Only values strictly over one day show whole days: 90000 gives 剩余1天, while exactly 86400
    // falls through and prints 24:00:00.
    if (safeSeconds > 24 * 60 * 60) {
        return "剩余${safeSeconds / (24 * 60 * 60)}天"
    }
    val hours = safeSeconds / 3600
    val minutes = (safeSeconds % 3600) / 60
    val seconds = safeSeconds % 60
    return String.format(Locale.ROOT, "%02d:%02d:%02d", hours, minutes, seconds)
}

fun VallaVanBannerDTO.toUiModel(): VallaVanUiModel? {
    if (show != true) return null
    val normalizedContent = content?.trim()?.takeIf { it.isNotEmpty() } ?: return null
    val normalizedJumpUrl = jumpUrl?.trim()?.takeIf { it.isNotEmpty() } ?: return null
    val normalizedTempId = tempId ?: return null
    // A present but non-positive countdown makes the coupon invalid
    val validRemainSeconds = remainSeconds?.takeIf { it > 0L }
    // A null countdown is still allowed and passes through as null.
    if (remainSeconds != null && validRemainSeconds == null) return null

    return VallaVanUiModel(
        content = normalizedContent,
        remainSeconds = validRemainSeconds,
        jumpUrl = normalizedJumpUrl,
        templateId = normalizedTempId
    )
}
