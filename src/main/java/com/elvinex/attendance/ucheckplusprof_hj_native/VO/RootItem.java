/*
 * Base value type for the parcelable items here: it holds the shared type field, defaulting to -1,
 * and writes or reads only that int. Its clone relies on Object.clone, giving a shallow
 * field-by-field copy of any subclass instance.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native.VO;

import android.os.Parcel;
import android.os.Parcelable;

public class RootItem implements Parcelable, Cloneable
{
    public int type = -1;

    public RootItem()
    {

    }

    /**
     * readFromParcel is overridable, so calling it from this constructor dispatches to a subclass
     * override for any subclass constructed through here.
     */
    public RootItem(Parcel src)
    {
        readFromParcel(src);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
    }

    public void readFromParcel(Parcel src)
    {
        type = src.readInt();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public static final Creator CREATOR = new Creator()
    {
        public RootItem createFromParcel(Parcel src) { return new RootItem(src); }
        public RootItem[] newArray(int size) { return new RootItem[size];}
    };
}
