/*
 * Shows a selectable list of country names with their dialling codes, where one row at a time is
 * marked as selected. A caller fills the list with setData, sets a click listener, and moves the
 * highlight by assigning selectIndex. The setter for selectIndex tells RecyclerView to rebind only
 * the old and new rows. Binding gives the selected row a theme color and a check icon chosen by
 * the host app's name, and gives every other row a fixed color with the icon hidden. Row clicks
 * are passed to the listener with their position, and the adapter itself does not change the
 * selection.
 */
package com.r2.diablo.sdk.passport.account.member.style

import android.annotation.SuppressLint
import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.sdk.passport.account.api.dto.response.config.AppAreaConfigRespDTO.CountryCode
import com.r2.diablo.sdk.passport.account.core.util.setGone
import com.r2.diablo.sdk.passport.account.core.util.setVisible
import com.r2.diablo.sdk.passport.account.member.LayoutIds
import com.r2.diablo.sdk.passport.account.member.MemberDrawableRes
import com.r2.diablo.sdk.passport.account.member.PassportColorIds
import com.r2.diablo.sdk.passport.account.member.PassportLayoutIds
import com.r2.diablo.sdk.passport.account.member.ViewIds
import passport.support.ThemeUtils

internal class AreaCodeAdapter(context: Context) :
    RecyclerView.Adapter<AreaCodeAdapter.AreaCodeViewHolder>() {
    /**
     * Themed context used for inflating rows and for every color lookup, so rows follow the
     * passport theme and not the caller's plain context.
     */
    private val mContext = ThemeUtils.createThemeContext(context)
    private val areaCodeList = ArrayList<CountryCode>()
    private var mClickListener: OnItemClickListener? = null
    /**
     * Index of the highlighted row; it starts at 0, so the first item shows as selected once data
     * arrives.
     */
    var selectIndex = 0
        set(value) {
            // Notifying both the old and new index rebinds just those two rows; for example, going
            // from 2 to 5 redraws rows 2 and 5 only.
            notifyItemChanged(field)
            field = value
            notifyItemChanged(field)
        }

    private fun setTextColorFromAttribute(tv: TextView, context: Context, attribute: Int) {
        val typedValue = TypedValue()
        // With resolveRefs true, a theme reference is followed to its final value, and data is
        // then used as the color; if the attribute is missing, the fixed third color is used.
        val found = context.theme.resolveAttribute(attribute, typedValue, true)
        if (found) {
            tv.setTextColor(typedValue.data)
        } else {
            tv.setTextColor(ContextCompat.getColor(mContext, PassportColorIds.thirdColorId))
        }
    }

    fun setData(list: List<CountryCode>) {
        areaCodeList.clear()
        areaCodeList.addAll(list)
        // The whole list is replaced, so a full refresh is signalled and selectIndex is kept as it
        // was.
        notifyDataSetChanged()
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: AreaCodeViewHolder, position: Int) {
        try {
            val countryCode = areaCodeList[position]
            holder.itemView.setOnClickListener {
                // The position is captured when the row is bound and reported as the clicked
                // index.
                mClickListener?.onClickItemView(holder.itemView, position)
            }
            holder.tvAreaCode.text = "${countryCode.countryName} +${countryCode.code}"

            // The host app's configured name picks which check icon the selected row shows.
            val appKey = DiablobaseApp.getInstance().options.appName
            if (selectIndex == position) {
                setTextColorFromAttribute(
                    holder.tvAreaCode,
                    mContext,
                    PassportLayoutIds.secondLayoutId
                )
                // "biubiu" gets the brand icon and "jym" the alternate one; "gamemanager" and any
                // other name get the default icon.
                val res = when (appKey) {
                    "biubiu" -> {
                        MemberDrawableRes.selectIconBrand
                    }

                    "gamemanager" -> {
                        MemberDrawableRes.selectIconDefault
                    }

                    "jym" -> {
                        MemberDrawableRes.selectIconAlternate
                    }

                    else -> {
                        MemberDrawableRes.selectIconDefault
                    }
                }
                holder.ivSelect.setImageResource(res)
                setVisible(holder.ivSelect)
            } else {
                holder.tvAreaCode.setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        PassportColorIds.thirdColorId
                    )
                )
                setGone(holder.ivSelect)
            }

        } catch (e: Exception) {
            // Any failure while binding is only printed, and the row keeps whatever it showed
            // before.
            e.printStackTrace()
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AreaCodeViewHolder {
        val view =
            LayoutInflater.from(mContext).inflate(LayoutIds.areaCodeListItem, parent, false)
        return AreaCodeViewHolder(view)
    }

    override fun getItemCount(): Int {
        return areaCodeList.size
    }

    fun setOnItemClickListener(itemClickListener: OnItemClickListener) {
        mClickListener = itemClickListener
    }

    public fun getData(): List<CountryCode> {
        // Returns the adapter's own backing list, so callers see later setData changes through it.
        return areaCodeList
    }

    inner class AreaCodeViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val tvAreaCode: TextView = itemView.findViewById(ViewIds.tvAreaCode)
        val ivSelect: ImageView = itemView.findViewById(ViewIds.ivSelect)
    }

    interface OnItemClickListener {
        fun onClickItemView(v: View, index: Int)
    }

}
