/*
 * Display-ready banner data; remainSeconds is null when the source had none.
 */
package vallavan

data class VallaVanUiModel(
    val content: String,
    val remainSeconds: Long?,
    val jumpUrl: String,
    val templateId: Long
)
