/*
 * Parcelable carrier of tx_power_level, local_name and remain_time, extending RootItem.
 * writeToParcel emits type, tx_power_level, local_name and remain_time, and readFromParcel reads
 * them back in that order via CREATOR.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native.VO;

import android.os.Parcel;
import android.os.Parcelable;

public class RemoteVirtualtem extends RootItem implements Parcelable
{
    public int tx_power_level;
    public String local_name;
    /**
     * A long, so it travels with writeLong and readLong. Pairing it with an int call would misread
     * the value and leave the parcel position off.
     */
    public long remain_time;

    public RemoteVirtualtem()
    {

    }

    public RemoteVirtualtem(Parcel src)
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
        dest.writeInt(tx_power_level);
        dest.writeString(local_name);
        dest.writeLong(remain_time);

    }

    @Override
    public void readFromParcel(Parcel src)
    {
        type = src.readInt();
        tx_power_level = src.readInt();
        local_name = src.readString();
        remain_time = src.readLong();
    }

    public static final Creator CREATOR = new Creator()
    {
        public RemoteVirtualtem createFromParcel(Parcel src) { return new RemoteVirtualtem(src); }
        public RemoteVirtualtem[] newArray(int size) { return new RemoteVirtualtem[size];}
    };
}
