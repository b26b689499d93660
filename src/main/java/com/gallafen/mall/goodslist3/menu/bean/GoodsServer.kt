package com.gallafen.mall.goodslist3.menu.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class GoodsServer(
    var type:Int? = null,
    var name:String? = null,
    var id:String? = null,
    var selected:Boolean = false,
    var serverNo:Long? = null
) : Parcelable{
    companion object{
        const val ALL_SERVER_VALUE = -1
        const val ALL_SERVER_NAME = "全部服务器"
        @JvmField
        val CREATOR: Parcelable.Creator<GoodsServer> = Creator()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as GoodsServer
        if (type != other.type) return false
        if (name != other.name) return false
        if (id != other.id) return false
        if (selected != other.selected) return false
        if (serverNo != other.serverNo) return false
        return true
    }

    /**
     * All fields are mutable and all feed the hash, selected included, so toggling an instance
     * held in a HashSet or used as a HashMap key makes it unfindable.
     */
    override fun hashCode(): Int {
        var result = type ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (id?.hashCode() ?: 0)
        result = 31 * result + selected.hashCode()
        result = 31 * result + (serverNo?.hashCode() ?: 0)
        return result
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable's
     * marshaled representation.
     *
     * @return a bitmask indicating the set of special object types marshalled
     * by the Parcelable.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "GoodsServer(type=$type, name=$name, id=$id, selected=$selected, serverNo=$serverNo)"
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param out  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        // Each nullable field is written as a 0/1 presence flag, then the value only when present,
        // so null and 0 stay distinct. The order here must match createFromParcel exactly.
        if(type == null){
            out.writeInt(0)
        }else{
            out.writeInt(1)
            out.writeInt(type!!)
        }
            out.writeString(name)
            out.writeString(id)
            // selected cannot be null, so it goes as a bare int; any nonzero value reads back as
            // true.
            out.writeInt(if (selected) 1 else 0)
        if(serverNo == null){
            out.writeInt(0)
        }else{
            out.writeInt(1)
            out.writeLong(serverNo!!)
        }

    }


    class Creator : Parcelable.Creator<GoodsServer> {
        /**
         * Create a new instance of the Parcelable class, instantiating it
         * from the given Parcel whose data had previously been written by
         * [Parcelable.writeToParcel].
         *
         * @param parcel The Parcel to read the object's data from.
         * @return Returns a new instance of the Parcelable class.
         */
        override fun createFromParcel(parcel: Parcel): GoodsServer {
            with(parcel) {
                // Arguments are evaluated left to right, so the reads follow the write order: flag
                // and type, name, id, selected, then flag and serverNo. Reordering either side
                // shifts every later field.
                return GoodsServer(
                    if(readInt()==0) null else readInt(),
                    readString(),
                    readString(),
                    readInt()!=0,
                    if(readInt()==0) null else readLong()
                    )
            }
        }

        /**
         * Create a new array of the Parcelable class.
         *
         * @param size Size of the array.
         * @return Returns an array of the Parcelable class, with every entry
         * initialized to null.
         */
        override fun newArray(size: Int): Array<GoodsServer?> {
            return arrayOfNulls(size)
        }

    }

}
