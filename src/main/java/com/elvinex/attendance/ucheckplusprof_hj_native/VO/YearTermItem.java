/*
 * Carries one lecture year-and-term entry through Android Parcels. writeToParcel writes the
 * inherited type, seq, year and term as ints, then two strings. The Parcel constructor, reached
 * through CREATOR, reads them back through readFromParcel in the same order.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native.VO;

import android.os.Parcel;
import android.os.Parcelable;

// 수강 년도 학기 정보
public class YearTermItem extends RootItem implements Parcelable{

    public int seq;
    public int lectureYear;       // 수강 년도
    public int lectureTerm;       // 수강 학기
    public String lectureYearNm;
    public String currentYn;

    public YearTermItem() {
    }

    public YearTermItem(Parcel parcel) {
        readFromParcel(parcel);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The four ints come before the two strings, and readFromParcel must read them in exactly
        // this sequence.
        dest.writeInt(type);
        dest.writeInt(seq);
        dest.writeInt(lectureYear);
        dest.writeInt(lectureTerm);
        dest.writeString(lectureYearNm);
        dest.writeString(currentYn);

    }
    /**
     * Android finds this field by name when it rebuilds YearTermItem objects or arrays.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public YearTermItem createFromParcel(Parcel source) {
            return new YearTermItem(source);
        }

        @Override
        public YearTermItem[] newArray(int size) {
            return new YearTermItem[size];
        }
    };

    @Override
    public void readFromParcel(Parcel in){
        type = in.readInt();
        seq = in.readInt();
        lectureYear = in.readInt();
        lectureTerm = in.readInt();
        lectureYearNm = in.readString();
        currentYn = in.readString();

    }

    @Override
    public int describeContents() {
        return 0;
    }
}
