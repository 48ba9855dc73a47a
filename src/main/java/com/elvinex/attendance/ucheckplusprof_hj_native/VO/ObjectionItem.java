/*
 * Parcelable record tying an objection (code, type, date, reason, attachment flag, reply) to a
 * lecture session and a student, on top of RootItem's type. writeToParcel writes 21 values, and
 * readFromParcel reads them in the identical order when CREATOR calls the Parcel constructor.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native.VO;

import android.os.Parcel;
import android.os.Parcelable;

public class ObjectionItem extends RootItem implements Parcelable
{
    /**
     * Lecture identifiers are ints while lecture dates and times are strings. The parcel keeps
     * that split, so changing a field's type here means switching the matching write and read
     * calls too.
     */
    public int lecture_no;
    public int lecture_week;
    public int class_no;
    public String lecture_nm;
    public String lecture_date;
    public String lecture_start_time;
    public String lecture_end_time;
    /**
     * The only int in the objection group; it sits between lecture_end_time and objection_type in
     * the parcel layout.
     */
    public int objection_cd;
    public String objection_type;
    public String objection_date;
    public String objection_reason;
    public String objection_attachment_yn;
    public String student_no;
    public String student_nm;
    public String student_photo;
    public String is_foreigner_yn;
    public String is_specialist_yn;
    public String specialist_type;
    public String objection_reply;
    public String attend_state_cd;

    public ObjectionItem()
    {

    }

    public ObjectionItem(Parcel src)
    {
        readFromParcel(src);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The first four writes are ints and the next four are strings. After objection_cd every
        // remaining value is a string, twelve in all.
        dest.writeInt(type);
        dest.writeInt(lecture_no);
        dest.writeInt(lecture_week);
        dest.writeInt(class_no);
        dest.writeString(lecture_nm);
        dest.writeString(lecture_date);
        dest.writeString(lecture_start_time);
        dest.writeString(lecture_end_time);
        dest.writeInt(objection_cd);
        dest.writeString(objection_type);
        dest.writeString(objection_date);
        dest.writeString(objection_reason);
        dest.writeString(objection_attachment_yn);
        dest.writeString(student_no);
        dest.writeString(student_nm);
        dest.writeString(student_photo);
        dest.writeString(is_foreigner_yn);
        dest.writeString(is_specialist_yn);
        dest.writeString(specialist_type);
        dest.writeString(objection_reply);
        dest.writeString(attend_state_cd);
    }

    @Override
    public void readFromParcel(Parcel src)
    {
        // Mirrors writeToParcel one call for one call. Reading fewer values leaves the parcel
        // positioned mid-record for whatever reads next.
        type = src.readInt();
        lecture_no = src.readInt();
        lecture_week = src.readInt();
        class_no = src.readInt();
        lecture_nm = src.readString();
        lecture_date = src.readString();
        lecture_start_time = src.readString();
        lecture_end_time = src.readString();
        objection_cd = src.readInt();
        objection_type = src.readString();
        objection_date = src.readString();
        objection_reason = src.readString();
        objection_attachment_yn = src.readString();
        student_no = src.readString();
        student_nm = src.readString();
        student_photo = src.readString();
        is_foreigner_yn = src.readString();
        is_specialist_yn = src.readString();
        specialist_type = src.readString();
        objection_reply = src.readString();
        attend_state_cd = src.readString();
    }

    public static final Creator CREATOR = new Creator()
    {
        public ObjectionItem createFromParcel(Parcel src) { return new ObjectionItem(src); }
        public ObjectionItem[] newArray(int size) { return new ObjectionItem[size];}
    };
}
