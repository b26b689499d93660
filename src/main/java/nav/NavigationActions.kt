/*
 * Builds a navigation action for a page type from the fragment's spm bundle. It then appends the
 * fragment's current spm, for the same block and pos, to the action's url parameter.
 */
package nav

import android.os.Bundle
import com.gallafen.common.adapter.gundamx.BaseBizFragment
import com.gallafen.mall.utils.SpmUtils
import com.r2.diablo.arch.component.navigation.Navigation

fun Navigation.PageType.createSpmAction(
    fragment: BaseBizFragment,
    block: String? = null,
    pos: Int? = null
): Navigation.Action {
    val spm = fragment.generateCurrentSpm(block, pos)
    val action = toAction(fragment.putSpmBundle(Bundle(), block, pos))
    //添加spm
    val params = action.params
    params.putString("url", SpmUtils.appendSpm(params.getString("url"), spm))
    return action
}
