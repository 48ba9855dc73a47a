/*
 * Parcelable record of one attendance result for a class session, extending RootItem.
 * writeToParcel lays out twelve values, type first and then mixed ints and strings. readFromParcel
 * mirrors that sequence when CREATOR rebuilds an item through the Parcel constructor.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native.VO;

import android.os.Parcel;
import android.os.Parcelable;

public class AttendResultItem extends RootItem implements Parcelable
{
    public int is_selected;
    public String attend_state_cd;
    public int lecture_week;
    public int class_no;
    public String date_attend;
    public String date_middle;
    public String date_leave;
    public String lecture_type;
    public String lecture_date;
    public String start_time;
    public String end_time;

    public AttendResultItem()
    {
    }

    /**
     * Implicitly runs RootItem's no-argument constructor first, so type is -1 only until
     * readFromParcel replaces it.
     */
    public AttendResultItem(Parcel src)
    {
        readFromParcel(src);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each int and string here pairs with a readInt or readString at the same position in
        // readFromParcel. Swapping lecture_week and date_attend on one side only would make
        // readInt consume string data.
        dest.writeInt(type);
        dest.writeInt(is_selected);
        dest.writeString(attend_state_cd);
        dest.writeInt(lecture_week);
        dest.writeInt(class_no);
        dest.writeString(date_attend);
        dest.writeString(date_middle);
        dest.writeString(date_leave);
        dest.writeString(lecture_type);
        dest.writeString(lecture_date);
        dest.writeString(start_time);
        dest.writeString(end_time);
    }

    @Override
    public void readFromParcel(Parcel src)
    {
        type = src.readInt();
        is_selected = src.readInt();
        attend_state_cd = src.readString();
        lecture_week = src.readInt();
        class_no = src.readInt();
        date_attend = src.readString();
        date_middle = src.readString();
        date_leave = src.readString();
        lecture_type = src.readString();
        lecture_date = src.readString();
        start_time = src.readString();
        end_time = src.readString();
    }

    public static final Creator CREATOR = new Creator()
    {
        public AttendResultItem createFromParcel(Parcel src) { return new AttendResultItem(src); }
        public AttendResultItem[] newArray(int size) { return new AttendResultItem[size];}
    };

}
