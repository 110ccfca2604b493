/*
 * Carries the id of a promoted app through a Parcel so it can travel in an intent; writeToParcel
 * writes the one string and CREATOR reads it back in the same order.
 */
package com.fw.basemodules.west;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The app a notification promotes, carried in the click intent: its store id (package name).
 */
public class AppleBean implements Parcelable {

    public final String id;

    public AppleBean(String id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        // The only field is a string, so there are no special contents such as file descriptors to
        // report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
    }

    public static final Creator<AppleBean> CREATOR = new Creator<AppleBean>() {
        @Override
        public AppleBean createFromParcel(Parcel in) {
            // Reads back the single string that writeToParcel wrote. A null id comes back as null.
            return new AppleBean(in.readString());
        }

        @Override
        public AppleBean[] newArray(int size) {
            return new AppleBean[size];
        }
    };
}
