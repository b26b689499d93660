/*
 * Holds one server entry and its selection state. An entry is either a regular server, with a
 * name, a value and optional child entries of the same type, or a range entry bounded by two
 * strings, and serverSelectType tells the two apart (1 or 2). A bean is filled by its constructors
 * or setters, or rebuilt from a Parcel, and the Parcel constructor must read fields in exactly the
 * order writeToParcel writes them. reset clears the range and count part of the selection state.
 * equals and hashCode cover every instance field including children, so they walk the whole
 * subtree, and every method except the constructors first offers its call to the $surgeonFlag
 * dispatcher.
 */
package com.gallafen.mall.goodslist3.menu.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.List;
import java.util.Objects;

public class GoodsServerBean implements Parcelable {
    /**
     * Consulted by every method of this class except the constructors; the CREATOR below has its
     * own separate flag.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * No constructor sets it; only setCategoryId or the Parcel constructor fills it, and it still
     * counts in equals and hashCode.
     */
    private long categoryId;
    /**
     * Like categoryId, no constructor sets it; only setKey or a Parcel fills it.
     */
    private String key;
    private String name; //服务器名称
    private long value; //服务器端key
    /**
     * Holding beans of the same type lets one entry head a tree. It stays null unless it is given
     * to the four-argument constructor, to setChildren or through a Parcel. equals, hashCode and
     * writeToParcel each recurse into it.
     */
    private List<GoodsServerBean> children; //子集
    private long serverNumber; //服务器数量
    /**
     * fastjson skips this flag in both directions, so JSON never carries it, yet writeToParcel
     * does carry it and equals and hashCode compare it.
     */
    @JSONField(serialize = false, deserialize = false)
    private boolean isSelected; //单个服务器选择状态
    private ClientTips tips; // 服务器提示文案
    private String description; //服务器描述
    /**
     * After construction only setSelectedServerCount and reset change it; this class does not
     * derive it from children.
     */
    private int selectedServerCount; //选择的服务器数量
    private boolean supportRange; //是否支持区间选择
    /**
     * Stays 1 for the no-arg and regular constructors. The range constructor sets 2, reset sets it
     * back to 1, and setServerSelectType stores any int without a check.
     */
    private int serverSelectType = 1; //服务器选择类型：1其他，2区间选择
    private boolean isAllServerSelected = false;//全服按钮是否选择
    private String firstRange;//起始区间
    private String secondRange;//截止区间
    private boolean accountTransferSupported; // 当账号返回的参数为true 的时候表示 该服务器支持一键转服 （false 不限制 false不用展示转服按钮）

    //常规服务器实例化对象
    public GoodsServerBean(String name, long value, boolean isSelected, List<GoodsServerBean> commonServer) {
        // The children list is stored by reference, so later changes the caller makes to that list
        // show here and in equals and hashCode. categoryId, key and both range strings stay at
        // their defaults.
        this.serverSelectType = 1;
        this.name = name;
        this.value = value;
        this.isSelected = isSelected;
        this.children = commonServer;
    }

    //区间服务器实例化对象
    public GoodsServerBean(String firstRange, String secondRange) {
        // Range entry: name stays null, value stays 0 and children stays null. Only the two bound
        // strings are kept, and they are not checked against each other.
        this.serverSelectType = 2;
        this.firstRange = firstRange;
        this.secondRange = secondRange;
    }

    //常规服务器实例化对象
    public GoodsServerBean(String name, long value, boolean isSelected) {
        // Same as the four-argument form except that children stays null, so writeToParcel writes
        // a null list for this bean.
        this.serverSelectType = 1;
        this.name = name;
        this.value = value;
        this.isSelected = isSelected;
    }

    @Override
    public boolean equals(Object o) {
        // When InstrumentAPI.support reports that $surgeonFlag handles this id, surgeon$dispatch
        // gets the arguments boxed in an Object array with this first. Its result is unboxed and
        // returned, and the body below does not run. The same guard opens every other method in
        // the class.
        if (InstrumentAPI.support(com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag, "983483517")) {
            return ((Boolean) com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag.surgeon$dispatch("983483517", new Object[]{this, o})).booleanValue();
        }
        // getClass() is used instead of instanceof, so a subclass instance never equals a plain
        // GoodsServerBean. There is no this == o shortcut, so comparing a bean with itself still
        // walks every field and child.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        GoodsServerBean that = (GoodsServerBean)o;
        // All sixteen instance fields count, including isSelected, so two beans for the same
        // server stop being equal once one is selected. Objects.equals on children calls
        // List.equals, which compares child by child in order, so the check descends the whole
        // tree and the same children in a different order are unequal.
        return categoryId == that.categoryId && value == that.value && serverNumber == that.serverNumber && isSelected == that.isSelected && selectedServerCount == that.selectedServerCount && supportRange == that.supportRange && serverSelectType == that.serverSelectType && isAllServerSelected == that.isAllServerSelected && accountTransferSupported == that.accountTransferSupported && Objects.equals(key, that.key) && Objects.equals(name, that.name) && Objects.equals(children,
                that.children) && Objects.equals(tips, that.tips) && Objects.equals(description, that.description) && Objects.equals(firstRange, that.firstRange) && Objects.equals(secondRange, that.secondRange);
    }

    @Override
    public int hashCode() {
        if (InstrumentAPI.support(com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag, "1991594548")) {
            return ((Integer) com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag.surgeon$dispatch("1991594548", new Object[]{this})).intValue();
        }
        // Mixes the same sixteen fields as equals with the usual 31 multiplier, so equal beans
        // always hash alike. Worked start: categoryId 5 gives 5, then a null key gives 31*5+0 =
        // 155. Every one of these fields can be changed by a setter, so a bean used as a HashSet
        // element or HashMap key must be taken out before it is changed and put back afterwards.
        int result = Long.hashCode(categoryId);
        result = 31 * result + Objects.hashCode(key);
        result = 31 * result + Objects.hashCode(name);
        result = 31 * result + Long.hashCode(value);
        result = 31 * result + Long.hashCode(serverNumber);
        // List.hashCode hashes each child in turn, so the cost grows with the subtree. Children
        // must form a tree, because a bean that is its own descendant would recurse here without
        // end.
        result = 31 * result + Objects.hashCode(children);
        result = 31 * result + Boolean.hashCode(isSelected);
        result = 31 * result + Objects.hashCode(tips);
        result = 31 * result + Objects.hashCode(description);
        result = 31 * result + Integer.hashCode(selectedServerCount);
        result = 31 * result + Boolean.hashCode(supportRange);
        result = 31 * result + Integer.hashCode(serverSelectType);
        result = 31 * result + Boolean.hashCode(isAllServerSelected);
        result = 31 * result + Objects.hashCode(firstRange);
        result = 31 * result + Objects.hashCode(secondRange);
        result = 31 * result + Boolean.hashCode(accountTransferSupported);
        return result;
    }

    /**
     * Clears only this bean's range and count state. isSelected, children and the data fields are
     * left as they are, and no child is reset, so a caller clearing a whole tree must walk it
     * itself.
     */
    public void reset() {
        if (InstrumentAPI.support(com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag, "-1921566625")) {
            com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag.surgeon$dispatch("-1921566625", new Object[]{this});
            return;
        }
        //常规分组
        selectedServerCount = 0;
        //区间分组重置
        serverSelectType = 1;
        isAllServerSelected = false;
        // With both bounds null the bean matches the range state of one built by a regular
        // constructor.
        firstRange = null;
        secondRange = null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (InstrumentAPI.support(com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag, "1063529985")) {
            com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag.surgeon$dispatch("1063529985", new Object[]{this, dest, Integer.valueOf(flags)});
            return;
        }
        // This order is the parcel layout. The Parcel constructor reads the same fields in the
        // same order, so any field added or moved must change both.
        dest.writeLong(this.categoryId);
        // Strings may be null; writeString records the null so that readString returns null again.
        dest.writeString(this.key);
        dest.writeString(this.name);
        dest.writeLong(this.value);
        // writeTypedList writes the size, or a null marker when children is null, then each child
        // through its own writeToParcel, so the entire subtree ends up in this parcel.
        dest.writeTypedList(this.children);
        // Booleans travel as one byte, 1 for true and 0 for false, and the reader treats any
        // non-zero byte as true.
        dest.writeByte((byte) (this.isSelected ? 1 : 0));
        dest.writeInt(this.selectedServerCount);
        dest.writeByte((byte) (this.supportRange ? 1 : 0));
        dest.writeInt(this.serverSelectType);
        dest.writeString(this.firstRange);
        dest.writeString(this.secondRange);
        dest.writeByte((byte) (this.accountTransferSupported ? 1 : 0));
        dest.writeLong(this.serverNumber);
        dest.writeString(this.description);
        dest.writeByte((byte) (this.isAllServerSelected ? 1 : 0));
        // writeParcelable stores the class name ahead of the contents so the reader can rebuild
        // the right type; a null tips is written as null and read back as null.
        dest.writeParcelable(this.tips, flags);
    }


    /**
     * Leaves every field at its Java default apart from the two initializers, so serverSelectType
     * is 1, isAllServerSelected is false, and the strings, tips and children are null.
     */
    public GoodsServerBean() {
    }

    protected GoodsServerBean(Parcel in) {
        // Reads values back in writeToParcel's order, which differs from declaration order;
        // reordering these lines to match the declarations would shift every later value. The
        // value read here replaces serverSelectType's initializer.
        this.categoryId = in.readLong();
        this.key = in.readString();
        this.name = in.readString();
        this.value = in.readLong();
        // Rebuilds each child through CREATOR into a new ArrayList, or gives null when a null list
        // was written.
        this.children = in.createTypedArrayList(GoodsServerBean.CREATOR);
        this.isSelected = in.readByte() != 0;
        this.selectedServerCount = in.readInt();
        this.supportRange = in.readByte() != 0;
        this.serverSelectType = in.readInt();
        this.firstRange = in.readString();
        this.secondRange = in.readString();
        this.accountTransferSupported = in.readByte() != 0;
        this.serverNumber = in.readLong();
        this.description = in.readString();
        this.isAllServerSelected = in.readByte() != 0;
        // The ClientTips class loader lets readParcelable resolve the class name that
        // writeToParcel stored.
        this.tips = in.readParcelable(ClientTips.class.getClassLoader());
    }

    /**
     * Android finds this field by name when it rebuilds a GoodsServerBean, including each child
     * inside a typed list, so it must stay public static final and be named CREATOR.
     */
    public static final Creator<GoodsServerBean> CREATOR = new Creator<GoodsServerBean>() {
        // Separate from the outer class's flag, so dispatch set up for the outer methods does not
        // cover these two.
        private static transient ISurgeon $surgeonFlag;

        @Override
        public com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean createFromParcel(Parcel source) {
            if (InstrumentAPI.support($surgeonFlag, "1030739832")) {
                return (com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean) $surgeonFlag.surgeon$dispatch("1030739832", new Object[]{this, source});
            }
            // Hands the parcel to the protected constructor, which consumes the fields in the
            // written order.
            return new GoodsServerBean(source);
        }

        @Override
        public com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean[] newArray(int size) {
            if (InstrumentAPI.support($surgeonFlag, "724077615")) {
                return (com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean[]) $surgeonFlag.surgeon$dispatch("724077615", new Object[]{this, Integer.valueOf(size)});
            }
            // Only allocates the array; its slots stay null for the caller to fill.
            return new GoodsServerBean[size];
        }
    };

    @Override
    public int describeContents() {
        if (InstrumentAPI.support(com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag, "1732275210")) {
            return ((Integer) com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag.surgeon$dispatch("1732275210", new Object[]{this})).intValue();
        }
        // No file descriptors are among the contents, so no flag bits are reported.
        return 0;
    }

    public long getCategoryId() {
        if (InstrumentAPI.support(com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag, "-828081677")) {
            return ((Long) com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag.surgeon$dispatch("-828081677", new Object[]{this})).longValue();
        }
        return this.categoryId;
    }

    public List<GoodsServerBean> getChildren() {
        if (InstrumentAPI.support(com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag, "1266769774")) {
            return (List) com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag.surgeon$dispatch("1266769774", new Object[]{this});
        }
        // Returns the stored list itself, so changes made through it alter this bean. It is null
        // when no children were ever given.
        return this.children;
    }

    public String getDescription() {
        if (InstrumentAPI.support(com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag, "-1717522198")) {
            return (String) com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag.surgeon$dispatch("-1717522198", new Object[]{this});
        }
        return this.description;
    }

    public String getFirstRange() {
        if (InstrumentAPI.support(com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag, "1748114485")) {
            return (String) com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag.surgeon$dispatch("1748114485", new Object[]{this});
        }
        // Null for regular entries and after reset.
        return this.firstRange;
    }

    public String getKey() {
        if (InstrumentAPI.support(com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag, "304844493")) {
            return (String) com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag.surgeon$dispatch("304844493", new Object[]{this});
        }
        return this.key;
    }

    public String getName() {
        if (InstrumentAPI.support(com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag, "374642963")) {
            return (String) com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag.surgeon$dispatch("374642963", new Object[]{this});
        }
        return this.name;
    }

    public String getSecondRange() {
        if (InstrumentAPI.support(com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag, "892502423")) {
            return (String) com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag.surgeon$dispatch("892502423", new Object[]{this});
        }
        return this.secondRange;
    }

    public int getSelectedServerCount() {
        if (InstrumentAPI.support(com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag, "-2003674284")) {
            return ((Integer) com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag.surgeon$dispatch("-2003674284", new Object[]{this})).intValue();
        }
        return this.selectedServerCount;
    }

    public long getServerNumber() {
        if (InstrumentAPI.support(com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag, "750981792")) {
            return ((Long) com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag.surgeon$dispatch("750981792", new Object[]{this})).longValue();
        }
        // Only setServerNumber or a Parcel sets it; nothing here ties it to the size of children.
        return this.serverNumber;
    }

    public int getServerSelectType() {
        if (InstrumentAPI.support(com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag, "-658862990")) {
            return ((Integer) com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag.surgeon$dispatch("-658862990", new Object[]{this})).intValue();
        }
        // The constructors give 1 for regular entries and 2 for range entries, but after
        // setServerSelectType it may be any int.
        return this.serverSelectType;
    }

    public ClientTips getTips() {
        if (InstrumentAPI.support(com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag, "-1342068993")) {
            return (ClientTips) com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag.surgeon$dispatch("-1342068993", new Object[]{this});
        }
        // May be null; writeToParcel, equals and hashCode all accept a null tips.
        return this.tips;
    }

    public long getValue() {
        if (InstrumentAPI.support(com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag, "674341525")) {
            return ((Long) com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag.surgeon$dispatch("674341525", new Object[]{this})).longValue();
        }
        return this.value;
    }

    public boolean isAccountTransferSupported() {
        if (InstrumentAPI.support(com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag, "1431458528")) {
            return ((Boolean) com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag.surgeon$dispatch("1431458528", new Object[]{this})).booleanValue();
        }
        return this.accountTransferSupported;
    }

    public boolean isAllServerSelected() {
        if (InstrumentAPI.support(com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag, "240571709")) {
            return ((Boolean) com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag.surgeon$dispatch("240571709", new Object[]{this})).booleanValue();
        }
        // Set only through setAllServerSelected or a Parcel, and put back to false by reset.
        return this.isAllServerSelected;
    }

    public boolean isSelected() {
        if (InstrumentAPI.support(com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag, "915014267")) {
            return ((Boolean) com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag.surgeon$dispatch("915014267", new Object[]{this})).booleanValue();
        }
        // Per-bean flag; it says nothing about the children's own flags.
        return this.isSelected;
    }

    public boolean isSupportRange() {
        if (InstrumentAPI.support(com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag, "-482132216")) {
            return ((Boolean) com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag.surgeon$dispatch("-482132216", new Object[]{this})).booleanValue();
        }
        // Independent of serverSelectType; a bean can report range support while still in regular
        // mode.
        return this.supportRange;
    }

    public void setAccountTransferSupported(boolean accountTransferSupported) {
        if (InstrumentAPI.support(com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag, "2074333726")) {
            com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag.surgeon$dispatch("2074333726", new Object[]{this, Boolean.valueOf(accountTransferSupported)});
            return;
        }
        this.accountTransferSupported = accountTransferSupported;
    }

    public void setAllServerSelected(boolean allServerSelected) {
        if (InstrumentAPI.support(com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag, "-1002373931")) {
            com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag.surgeon$dispatch("-1002373931", new Object[]{this, Boolean.valueOf(allServerSelected)});
            return;
        }
        // Nothing else here changes with it; isSelected and selectedServerCount keep their values.
        isAllServerSelected = allServerSelected;
    }

    public void setCategoryId(long categoryId) {
        if (InstrumentAPI.support(com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag, "-840850255")) {
            com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag.surgeon$dispatch("-840850255", new Object[]{this, Long.valueOf(categoryId)});
            return;
        }
        this.categoryId = categoryId;
    }

    public void setChildren(List<GoodsServerBean> children) {
        if (InstrumentAPI.support(com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag, "125612062")) {
            com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag.surgeon$dispatch("125612062", new Object[]{this, children});
            return;
        }
        // Stores the reference as given. Replacing it changes equals, hashCode and what
        // writeToParcel sends.
        this.children = children;
    }

    public void setDescription(String description) {
        if (InstrumentAPI.support(com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag, "291435468")) {
            com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag.surgeon$dispatch("291435468", new Object[]{this, description});
            return;
        }
        this.description = description;
    }

    public void setFirstRange(String firstRange) {
        if (InstrumentAPI.support(com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag, "542058057")) {
            com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag.surgeon$dispatch("542058057", new Object[]{this, firstRange});
            return;
        }
        // Plain strings, so no check is made that this bound comes before secondRange.
        this.firstRange = firstRange;
    }

    public void setKey(String key) {
        if (InstrumentAPI.support(com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag, "-2016174519")) {
            com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag.surgeon$dispatch("-2016174519", new Object[]{this, key});
            return;
        }
        this.key = key;
    }

    public void setName(String name) {
        if (InstrumentAPI.support(com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag, "-1563726805")) {
            com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag.surgeon$dispatch("-1563726805", new Object[]{this, name});
            return;
        }
        this.name = name;
    }

    public void setSecondRange(String secondRange) {
        if (InstrumentAPI.support(com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag, "-402179905")) {
            com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag.surgeon$dispatch("-402179905", new Object[]{this, secondRange});
            return;
        }
        this.secondRange = secondRange;
    }

    public void setSelected(boolean selected) {
        if (InstrumentAPI.support(com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag, "364913123")) {
            com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag.surgeon$dispatch("364913123", new Object[]{this, Boolean.valueOf(selected)});
            return;
        }
        // Changes this bean only; children keep their own isSelected values, and
        // selectedServerCount is not adjusted.
        isSelected = selected;
    }

    public void setSelectedServerCount(int selectedServerCount) {
        if (InstrumentAPI.support(com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag, "-1612093130")) {
            com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag.surgeon$dispatch("-1612093130", new Object[]{this, Integer.valueOf(selectedServerCount)});
            return;
        }
        // Taken as given, with no range check against serverNumber or the size of children.
        this.selectedServerCount = selectedServerCount;
    }

    public void setServerNumber(long serverNumber) {
        if (InstrumentAPI.support(com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag, "261901988")) {
            com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag.surgeon$dispatch("261901988", new Object[]{this, Long.valueOf(serverNumber)});
            return;
        }
        this.serverNumber = serverNumber;
    }

    public void setServerSelectType(int serverSelectType) {
        if (InstrumentAPI.support(com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag, "-1192581776")) {
            com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag.surgeon$dispatch("-1192581776", new Object[]{this, Integer.valueOf(serverSelectType)});
            return;
        }
        // Accepts any int, while the constructors and reset only ever set 1 or 2.
        this.serverSelectType = serverSelectType;
    }

    public void setSupportRange(boolean supportRange) {
        if (InstrumentAPI.support(com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag, "1005630454")) {
            com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag.surgeon$dispatch("1005630454", new Object[]{this, Boolean.valueOf(supportRange)});
            return;
        }
        // Does not switch the entry into range mode; serverSelectType still has to be set on its
        // own.
        this.supportRange = supportRange;
    }

    public void setTips(ClientTips tips) {
        if (InstrumentAPI.support(com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag, "-1191823331")) {
            com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag.surgeon$dispatch("-1191823331", new Object[]{this, tips});
            return;
        }
        // A null tips is allowed and is written to the Parcel as null.
        this.tips = tips;
    }

    public void setValue(long value) {
        if (InstrumentAPI.support(com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag, "978774199")) {
            com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean.$surgeonFlag.surgeon$dispatch("978774199", new Object[]{this, Long.valueOf(value)});
            return;
        }
        // value takes part in equals and hashCode, so the same rule for beans held in hashed
        // collections applies here.
        this.value = value;
    }
}
