/*
 * Parcelable record of one student in a class list, built on RootItem's type. It holds identity,
 * photo and device fields, status, attendance state and times, and per-student attendance
 * counters. writeToParcel writes 21 values: ints for type, is_selected and the eight counters, and
 * strings for the rest. readFromParcel reads them in the same order when CREATOR invokes the
 * Parcel constructor.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native.VO;

import android.os.Parcel;
import android.os.Parcelable;

public class StudentItem extends RootItem implements Parcelable
{
    public int is_selected;
    public String student_no;
    public String student_nm;
    public String student_photo;
    public String student_device;
    public String dept_nm;
    public String student_fcm_id;
    public String status_type;
    public String attend_state_cd;
    /**
     * Attendance times are strings, not numeric timestamps, so they round-trip exactly as set.
     */
    public String time_attend;
    public String time_middle;
    public String time_leave;
    /**
     * Eight counters, written consecutively as ints after time_leave; nothing here relates them to
     * stud_cnt_all.
     */
    public int stud_cnt_all;
    public int stud_cnt_attend;
    public int stud_cnt_pub_attend;
    public int stud_cnt_acp_attend;
    public int stud_cnt_late;
    public int stud_cnt_early;
    public int stud_cnt_absent;
    public int stud_cnt_no;

    public StudentItem()
    {
    }

    public StudentItem(Parcel src)
    {
        readFromParcel(src);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The strings from student_no to time_leave form one contiguous block of eleven. Inserting
        // a field inside it means inserting a matching readString at the same spot in
        // readFromParcel.
        dest.writeInt(type);
        dest.writeInt(is_selected);
        dest.writeString(student_no);
        dest.writeString(student_nm);
        dest.writeString(student_photo);
        dest.writeString(student_device);
        dest.writeString(dept_nm);
        dest.writeString(student_fcm_id);
        dest.writeString(status_type);
        dest.writeString(attend_state_cd);
        dest.writeString(time_attend);
        dest.writeString(time_middle);
        dest.writeString(time_leave);
        dest.writeInt(stud_cnt_all);
        dest.writeInt(stud_cnt_attend);
        dest.writeInt(stud_cnt_pub_attend);
        dest.writeInt(stud_cnt_acp_attend);
        dest.writeInt(stud_cnt_late);
        dest.writeInt(stud_cnt_early);
        dest.writeInt(stud_cnt_absent);
        dest.writeInt(stud_cnt_no);
    }

    @Override
    public void readFromParcel(Parcel src)
    {
        // Overwrites every field, type included, so nothing set on the object before the call
        // survives it.
        type = src.readInt();
        is_selected = src.readInt();
        student_no = src.readString();
        student_nm = src.readString();
        student_photo = src.readString();
        student_device = src.readString();
        dept_nm = src.readString();
        student_fcm_id = src.readString();
        status_type = src.readString();
        attend_state_cd = src.readString();
        time_attend = src.readString();
        time_middle = src.readString();
        time_leave = src.readString();
        stud_cnt_all = src.readInt();
        stud_cnt_attend = src.readInt();
        stud_cnt_pub_attend = src.readInt();
        stud_cnt_acp_attend = src.readInt();
        stud_cnt_late = src.readInt();
        stud_cnt_early = src.readInt();
        stud_cnt_absent = src.readInt();
        stud_cnt_no = src.readInt();
    }

    public static final Creator CREATOR = new Creator()
    {
        public StudentItem createFromParcel(Parcel src) { return new StudentItem(src); }
        public StudentItem[] newArray(int size) { return new StudentItem[size];}
    };
}
