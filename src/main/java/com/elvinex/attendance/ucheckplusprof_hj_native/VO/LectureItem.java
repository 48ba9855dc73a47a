/*
 * Parcelable snapshot of one lecture session: identifiers, schedule, room, curriculum, setting
 * flags and attendance counters, built on RootItem's type field. writeToParcel lays out 35 values
 * in declaration order, type first. readFromParcel reads the same sequence when CREATOR rebuilds
 * an item through the Parcel constructor. The two methods form one contract: any field that is
 * added, removed or moved must change in both at the same position.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native.VO;

import android.os.Parcel;
import android.os.Parcelable;

public class LectureItem extends RootItem implements Parcelable
{
    public int is_open;
    public int week_state;
    public int lecture_no;
    public int lecture_week;
    public int class_no;
    public int s_class_no;
    public String lecture_nm;
    public String lecture_date;
    public int day_week;
    public String start_time;
    public String end_time;
    public String lecture_type;
    public String room_cd;
    public String room_nm;
    /**
     * Fields with a _yn suffix are kept as plain strings, so whatever text they hold passes
     * through the parcel unchanged.
     */
    public String out_check_yn;
    public String curriculum_cd;
    public String curdetail_cd;
    /**
     * Held as doubles, unlike the other numeric fields, and carried with writeDouble and
     * readDouble so fractional values keep their precision.
     */
    public double unit_no;
    public double unit_time;
    public String dept_nm;
    public int grade;
    public String attend_use_yn;
    public String auto_attend_yn;
    public String supplement_yn;
    public String nottry_yn;
    public int student_cnt;
    /**
     * The counters are independent ints; nothing here checks that they add up to cnt_all or
     * student_cnt.
     */
    public int cnt_all;
    public int cnt_attend;
    public int cnt_pub_attend;
    public int cnt_acp_attend;
    public int cnt_late;
    public int cnt_early;
    public int cnt_absent;
    public int cnt_no;

    public LectureItem()
    {

    }

    public LectureItem(Parcel src)
    {
        readFromParcel(src);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The mix of types makes the order fragile. Suppose a string were written after s_class_no
        // but not read. Then lecture_nm would receive it, lecture_date would receive lecture_nm's
        // text, and readInt for day_week would consume string bytes, shifting every later field.
        dest.writeInt(type);
        dest.writeInt(is_open);
        dest.writeInt(week_state);
        dest.writeInt(lecture_no);
        dest.writeInt(lecture_week);
        dest.writeInt(class_no);
        dest.writeInt(s_class_no);
        dest.writeString(lecture_nm);
        dest.writeString(lecture_date);
        dest.writeInt(day_week);
        dest.writeString(start_time);
        dest.writeString(end_time);
        dest.writeString(lecture_type);
        dest.writeString(room_cd);
        dest.writeString(room_nm);
        dest.writeString(out_check_yn);
        dest.writeString(curriculum_cd);
        dest.writeString(curdetail_cd);
        dest.writeDouble(unit_no);
        dest.writeDouble(unit_time);
        dest.writeString(dept_nm);
        dest.writeInt(grade);
        dest.writeString(attend_use_yn);
        dest.writeString(auto_attend_yn);
        dest.writeString(supplement_yn);
        dest.writeString(nottry_yn);
        dest.writeInt(student_cnt);
        dest.writeInt(cnt_all);
        dest.writeInt(cnt_attend);
        dest.writeInt(cnt_pub_attend);
        dest.writeInt(cnt_acp_attend);
        dest.writeInt(cnt_late);
        dest.writeInt(cnt_early);
        dest.writeInt(cnt_absent);
        dest.writeInt(cnt_no);
    }

    @Override
    public void readFromParcel(Parcel src)
    {
        // Reads type directly rather than through super.readFromParcel; the result is the same
        // single readInt that RootItem performs.
        type = src.readInt();
        is_open = src.readInt();
        week_state = src.readInt();
        lecture_no = src.readInt();
        lecture_week = src.readInt();
        class_no = src.readInt();
        s_class_no = src.readInt();
        lecture_nm = src.readString();
        lecture_date = src.readString();
        day_week = src.readInt();
        start_time = src.readString();
        end_time = src.readString();
        lecture_type = src.readString();
        room_cd = src.readString();
        room_nm = src.readString();
        out_check_yn = src.readString();
        curriculum_cd = src.readString();
        curdetail_cd = src.readString();
        // Must stay readDouble to match writeDouble. A readInt here would take only part of the
        // eight bytes written and misalign every later read.
        unit_no = src.readDouble();
        unit_time = src.readDouble();
        dept_nm = src.readString();
        grade = src.readInt();
        attend_use_yn = src.readString();
        auto_attend_yn = src.readString();
        supplement_yn = src.readString();
        nottry_yn = src.readString();
        student_cnt = src.readInt();
        cnt_all = src.readInt();
        cnt_attend = src.readInt();
        cnt_pub_attend = src.readInt();
        cnt_acp_attend = src.readInt();
        cnt_late = src.readInt();
        cnt_early = src.readInt();
        cnt_absent = src.readInt();
        cnt_no = src.readInt();
    }

    public static final Creator CREATOR = new Creator()
    {
        public LectureItem createFromParcel(Parcel src) { return new LectureItem(src); }
        public LectureItem[] newArray(int size) { return new LectureItem[size];}
    };
}
