/*
 * Parcelable notice entry holding number, title, author details, body, date and an attachment
 * flag, extending RootItem. writeToParcel emits ten values: type, is_selected and notice_no as
 * ints, followed by seven strings. readFromParcel, reached via CREATOR and the Parcel constructor,
 * reads them back in that order.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native.VO;

import android.os.Parcel;
import android.os.Parcelable;

public class NoticeItem extends RootItem implements Parcelable
{
    public int is_selected;
    /**
     * An int id, written with writeInt between is_selected and notice_title; its position must
     * match in both methods.
     */
    public int notice_no;
    public String notice_title;
    public String notice_author;
    public String notice_contents;
    public String notice_date;
    public String notice_author_role;
    public String notice_author_no;
    public String notice_attachment_yn;


    public NoticeItem()
    {

    }

    public NoticeItem(Parcel src)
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
        dest.writeInt(notice_no);
        dest.writeString(notice_title);
        dest.writeString(notice_author);
        dest.writeString(notice_contents);
        dest.writeString(notice_date);
        dest.writeString(notice_author_role);
        dest.writeString(notice_author_no);
        dest.writeString(notice_attachment_yn);
    }

    @Override
    public void readFromParcel(Parcel src)
    {
        type = src.readInt();
        is_selected = src.readInt();
        notice_no = src.readInt();
        notice_title = src.readString();
        notice_author = src.readString();
        // Strings of any length, including the full notice body, go through readString. Null
        // values written by writeString come back as null.
        notice_contents = src.readString();
        notice_date = src.readString();
        notice_author_role = src.readString();
        notice_author_no = src.readString();
        notice_attachment_yn = src.readString();
    }

    public static final Creator CREATOR = new Creator()
    {
        public NoticeItem createFromParcel(Parcel src) { return new NoticeItem(src); }
        public NoticeItem[] newArray(int size) { return new NoticeItem[size];}
    };

}
