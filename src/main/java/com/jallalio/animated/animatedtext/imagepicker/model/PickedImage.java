/*
 * Carries one picked image between activities as a Parcelable. writeToParcel writes uri then name,
 * and the Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.jallalio.animated.animatedtext.imagepicker.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An image picked in the image picker: its content uri (as a string) and its display name.
 */
public class PickedImage implements Parcelable {

    public String uri;
    public String name;

    public PickedImage(String uri, String name) {
        this.uri = uri;
        this.name = name;
    }

    protected PickedImage(Parcel in) {
        // Must read in the order writeToParcel writes; swapping these lines would put the name in
        // uri.
        uri = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uri);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        // 0, since the parcel holds only strings and no file descriptors.
        return 0;
    }

    public static final Creator<PickedImage> CREATOR = new Creator<PickedImage>() {
        @Override
        public PickedImage createFromParcel(Parcel in) {
            return new PickedImage(in);
        }

        @Override
        public PickedImage[] newArray(int size) {
            return new PickedImage[size];
        }
    };
}
