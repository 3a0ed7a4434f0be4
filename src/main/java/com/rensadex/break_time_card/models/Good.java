/*
 * Gson model that can also travel in a Parcel. The Parcel constructor reads code, name, point and
 * goodType in the same order that writeToParcel writes them, so any change to the fields must
 * change both methods.
 */
package com.rensadex.break_time_card.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A good sold at a tablet: code, name, price in points (as shown) and good type (0 drink, 1 food),
 * which picks the animation played on the scan result.
 */
public class Good implements Parcelable {

    @SerializedName("code")
    public String code;

    @SerializedName("name")
    public String name;

    /**
     * Kept as the text the server sends, unlike the int point in GetGoodResponse.
     */
    @SerializedName("point")
    public String point;

    @SerializedName("good_type")
    public int goodType;

    public Good() {
    }

    protected Good(Parcel in) {
        code = in.readString();
        name = in.readString();
        point = in.readString();
        goodType = in.readInt();
    }

    public static final Creator<Good> CREATOR = new Creator<Good>() {
        @Override
        public Good createFromParcel(Parcel in) {
            return new Good(in);
        }

        @Override
        public Good[] newArray(int size) {
            return new Good[size];
        }
    };

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getPoint() {
        return point;
    }

    /**
     * The Lottie asset for the good type.
     */
    public String getGoodTypeJsonFile() {
        // Any type other than 1 falls back to the drink animation, so an unknown type such as 2
        // shows a drink.
        return goodType == 1 ? "good_type_food.json" : "good_type_drink.json";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(point);
        dest.writeInt(goodType);
    }
}
