/*
 * Parcelable record of one student's attendance entry, extending RootItem for its type field. The
 * parcel holds nine values: type and is_selected as ints, then seven strings from student_no to
 * attend_state_cd. readFromParcel takes them back in the same order when CREATOR calls the Parcel
 * constructor.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native.VO;

import android.os.Parcel;
import android.os.Parcelable;

public class AttendStudentItem extends RootItem implements Parcelable
{
        /**
         * Kept as an int rather than a boolean and written with writeInt, so any int value
         * survives a round trip.
         */
        public int is_selected;
        public String student_no;
        public String student_nm;
        public String student_photo;
        public String status_type;
        public String attend_method;
        public String attend_date;
        public String attend_state_cd;

        public AttendStudentItem()
        {

        }

        public AttendStudentItem(Parcel src)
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
                dest.writeInt(is_selected);
                dest.writeString(student_no);
                dest.writeString(student_nm);
                dest.writeString(student_photo);
                dest.writeString(status_type);
                dest.writeString(attend_method);
                dest.writeString(attend_date);
                dest.writeString(attend_state_cd);
        }

        /**
         * Overrides RootItem's version and reads type itself instead of calling super. The type
         * read therefore stays first only as long as writeToParcel also writes type first.
         */
        @Override
        public void readFromParcel(Parcel src)
        {
                type = src.readInt();
                is_selected = src.readInt();
                student_no = src.readString();
                student_nm = src.readString();
                student_photo = src.readString();
                status_type = src.readString();
                attend_method = src.readString();
                attend_date = src.readString();
                attend_state_cd = src.readString();
        }

        public static final Creator CREATOR = new Creator()
        {
                public AttendStudentItem createFromParcel(Parcel src) { return new AttendStudentItem(src); }
                public AttendStudentItem[] newArray(int size) { return new AttendStudentItem[size];}
        };

}
