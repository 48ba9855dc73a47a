/*
 * Parcelable holder for one attachment's number, id and name, layered on RootItem's type field.
 * The layout is type, file_no, file_id, file_name; writeToParcel writes it and readFromParcel
 * reads it back in that order via CREATOR.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native.VO;

import android.os.Parcel;
import android.os.Parcelable;

public class AttachFileItem extends RootItem implements Parcelable
{
    public String file_no;
    public String file_id;
    public String file_name;

    public AttachFileItem()
    {
    }

    /**
     * Chains to the no-argument RootItem constructor, which sets type to -1, then overwrites every
     * field from the parcel.
     */
    public AttachFileItem(Parcel dest)
    {
        super();
        readFromParcel(dest);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(file_no);
        dest.writeString(file_id);
        dest.writeString(file_name);

    }

    @Override
    public void readFromParcel(Parcel src)
    {
        type = src.readInt();
        file_no = src.readString();
        file_id = src.readString();
        file_name = src.readString();
    }

    public static final Creator CREATOR = new Creator()
    {
        public AttachFileItem createFromParcel(Parcel src) { return new AttachFileItem(src); }
        public AttachFileItem[] newArray(int size) { return new AttachFileItem[size];}
    };
}
