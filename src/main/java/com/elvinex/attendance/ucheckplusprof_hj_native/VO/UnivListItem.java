/*
 * Holds one university entry the user has registered and moves it across Android Parcels.
 * writeToParcel writes the inherited type, the selection flag and twelve strings in a fixed order.
 * The Parcel constructor, reached through CREATOR, calls readFromParcel to read the same values
 * back in the same order.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native.VO;

import android.os.Parcel;
import android.os.Parcelable;

/*************************************************************
 * 사용자가 등록한 대학 리스트 정보
 * */

public class UnivListItem extends RootItem implements Parcelable{

    /**
     * Travels through the parcel as an int, second after type.
     */
    public int isSelect;                // 현재 선택여부
    public String customer_code;
    public String customer_name;
    public String customer_ename;
    public String customer_url;
    public String mobile_open_yn;
    public String customer_contacts;
    public String home_url;
    public String kakao_pf_yn;
    public String kakao_pf_url;
    public String fingerprint_use_yn;
    public String authcode_use_yn;
    public String logo_url;

    public UnivListItem() {
    }

    /**
     * CREATOR uses this constructor, and it delegates to readFromParcel, so unparcelling has one
     * field order to keep.
     */
    public UnivListItem(Parcel parcel) {
        readFromParcel(parcel);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // This order is the parcel layout. Each write must match the read at the same position in
        // readFromParcel, or every later field is read shifted.
        dest.writeInt(type);
        dest.writeInt(isSelect);
        dest.writeString(customer_code);
            dest.writeString(customer_name);
        dest.writeString(customer_ename);
        dest.writeString(customer_url);
        dest.writeString(mobile_open_yn);
        dest.writeString(customer_contacts);
        dest.writeString(home_url);
        dest.writeString(kakao_pf_yn);
        dest.writeString(kakao_pf_url);
        dest.writeString(fingerprint_use_yn);
        dest.writeString(authcode_use_yn);
        dest.writeString(logo_url);

    }
    /**
     * Android looks up this static field by name when it rebuilds the object from a parcel;
     * newArray lets arrays of items be rebuilt.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public UnivListItem createFromParcel(Parcel source) {
            return new UnivListItem(source);
        }

        @Override
        public UnivListItem[] newArray(int size) {
            return new UnivListItem[size];
        }
    };

    @Override
    public void readFromParcel(Parcel in){
        // Reads follow writeToParcel exactly: type, isSelect, then the twelve strings. A new field
        // needs the same position in both methods.
        type = in.readInt();
        isSelect = in.readInt();
        customer_code = in.readString();
        customer_name = in.readString();
        customer_ename = in.readString();
        customer_url = in.readString();
        mobile_open_yn = in.readString();
        customer_contacts = in.readString();
        home_url = in.readString();
        kakao_pf_yn = in.readString();
        kakao_pf_url = in.readString();
        fingerprint_use_yn = in.readString();
        authcode_use_yn = in.readString();
        logo_url = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero means the parcel contents hold no file descriptors.
        return 0;
    }
}
