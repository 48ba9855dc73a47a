/*
 * Parcelable pairing of RootItem's type with an itemName string. writeToParcel emits type then
 * itemName, and readFromParcel, called from the Parcel constructor that CREATOR uses, reads them
 * back in that order.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native.VO;

import android.os.Parcel;
import android.os.Parcelable;

public class ItemDrawerMenuItem extends RootItem implements Parcelable
{
    public String itemName;

    public ItemDrawerMenuItem()
    {

    }

    public ItemDrawerMenuItem(Parcel src)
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
        dest.writeString(itemName);
    }

    @Override
    public void readFromParcel(Parcel src)
    {
        // Overwrites the -1 default set by the implicit RootItem constructor.
        type = src.readInt();
        itemName = src.readString();
    }

    public static final Creator CREATOR = new Creator()
    {
        public ItemDrawerMenuItem createFromParcel(Parcel src) { return new ItemDrawerMenuItem(src); }
        public ItemDrawerMenuItem[] newArray(int size) { return new ItemDrawerMenuItem[size];}
    };
}
