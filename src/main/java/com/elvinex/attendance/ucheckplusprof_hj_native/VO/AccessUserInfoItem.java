/*
 * Carries one person's details and a set of answers about an access event between Android
 * components by flattening them into a Parcel. Unlike the other value classes here it does not
 * extend RootItem, so it declares its own type field and its own readFromParcel. writeToParcel
 * emits type followed by eleven strings. readFromParcel, reached from CREATOR through the Parcel
 * constructor, consumes them in the same order.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native.VO;

import android.os.Parcel;
import android.os.Parcelable;

public class AccessUserInfoItem implements Parcelable{
    /**
     * Starts at -1 and is the first value in the parcel layout, ahead of every string.
     */
    public int type = -1;

    // member information
    public String user_nm;
    public String user_cd;
    public String dept_nm;
    public String user_type;
    public String location_qr_data;
    public String user_phone_number;

    // access data
    public String temperature_yn;
    public String chulguk_yn;
    public String corona_symptoms_yn;
    public String visit_purpose;
    public String visit_place;

    public AccessUserInfoItem()
    {

    }

    public AccessUserInfoItem(Parcel src)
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
        dest.writeString(user_nm);
        dest.writeString(user_cd);
        dest.writeString(dept_nm);
        dest.writeString(user_type);
        dest.writeString(location_qr_data);
        dest.writeString(user_phone_number);
        dest.writeString(temperature_yn);
        dest.writeString(chulguk_yn);
        dest.writeString(corona_symptoms_yn);
        dest.writeString(visit_purpose);
        dest.writeString(visit_place);
    }

    /**
     * Fills the fields in place from the parcel's current read position. A null string written
     * earlier comes back as null.
     */
    public void readFromParcel(Parcel src)
    {
        type = src.readInt();
        user_nm = src.readString();
        user_cd = src.readString();
        dept_nm = src.readString();
        user_type = src.readString();
        location_qr_data = src.readString();
        user_phone_number = src.readString();
        temperature_yn = src.readString();
        chulguk_yn = src.readString();
        corona_symptoms_yn = src.readString();
        visit_purpose = src.readString();
        visit_place = src.readString();
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public AccessUserInfoItem createFromParcel(Parcel src) {
            return new AccessUserInfoItem(src);
        }

        @Override
        public AccessUserInfoItem[] newArray(int size) {
            return new AccessUserInfoItem[size];
        }
    };
}
