/*
 * Gson model of the card holder that can also travel in a Parcel. The Parcel constructor reads
 * card number, name, point and response date in the order writeToParcel writes them. point is the
 * only field with a setter, so code holding this object can update the balance in place, and the
 * change is carried in the next parcel.
 */
package com.rensadex.break_time_card.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The card holder: card number, name, point balance and the time the server answered.
 */
public class User implements Parcelable {

    @SerializedName("card_no")
    public String cardNo;

    @SerializedName("user_name")
    public String userName;

    /**
     * An int balance. A reply without this key leaves 0.
     */
    @SerializedName("point")
    public int point;

    /**
     * Kept as the server's text; nothing here parses it.
     */
    @SerializedName("response_date")
    public String responseDate;

    public User() {
    }

    protected User(Parcel in) {
        cardNo = in.readString();
        userName = in.readString();
        point = in.readInt();
        responseDate = in.readString();
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    public String getCardNo() {
        return cardNo;
    }

    public String getUserName() {
        return userName;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public String getResponseDate() {
        return responseDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cardNo);
        dest.writeString(userName);
        dest.writeInt(point);
        dest.writeString(responseDate);
    }
}
