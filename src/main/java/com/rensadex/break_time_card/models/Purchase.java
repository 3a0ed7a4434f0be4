/*
 * Gson model of a purchase log entry that can also travel in a Parcel. The Parcel constructor
 * reads the seven fields in exactly the order writeToParcel writes them, with the read flag
 * carried as the int 1 or 0, so the two methods must change together. equals and hashCode look at
 * id alone.
 */
package com.rensadex.break_time_card.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.rensadex.app.break_time_card.R;

/**
 * One purchase of the log. Two purchases are equal when their ids are, so a list finds the entry
 * of a purchase that was marked read.
 */
public class Purchase implements Parcelable {

    /**
     * Used directly as the hash code, so id 42 hashes to 42.
     */
    @SerializedName("id")
    public int id;

    @SerializedName("name")
    public String name;

    @SerializedName("point")
    public int point;

    @SerializedName("date")
    public String date;

    @SerializedName("receipt_no")
    public String receiptNo;

    /**
     * getPurchaseTypeResId draws any value other than 1 with the payment-code icon.
     */
    @SerializedName("type")
    public int type;

    @SerializedName("is_read")
    public boolean isRead;

    public Purchase() {
    }

    protected Purchase(Parcel in) {
        id = in.readInt();
        name = in.readString();
        point = in.readInt();
        date = in.readString();
        receiptNo = in.readString();
        type = in.readInt();
        // Any nonzero int reads as true, which matches the 1 or 0 that writeToParcel writes.
        isRead = in.readInt() != 0;
    }

    public static final Creator<Purchase> CREATOR = new Creator<Purchase>() {
        @Override
        public Purchase createFromParcel(Parcel in) {
            return new Purchase(in);
        }

        @Override
        public Purchase[] newArray(int size) {
            return new Purchase[size];
        }
    };

    public String getName() {
        return name;
    }

    public int getPoint() {
        return point;
    }

    public String getDate() {
        return date;
    }

    public String getReceiptNo() {
        return receiptNo;
    }

    /**
     * 0 when paid by showing the payment code, 1 when paid by scanning a good.
     */
    public int getType() {
        return type;
    }

    public int getPurchaseTypeResId() {
        // Example: type 1 gives the scan icon, while type 0, or an unexpected 2, gives the code
        // icon.
        return type == 1 ? R.drawable.purchase_type_scan : R.drawable.purchase_type_code;
    }

    public void setRead() {
        isRead = true;
    }

    @Override
    public boolean equals(Object o) {
        // Name, point, date and read state may all differ between two equal purchases.
        return o instanceof Purchase && ((Purchase) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(point);
        dest.writeString(date);
        dest.writeString(receiptNo);
        dest.writeInt(type);
        dest.writeInt(isRead ? 1 : 0);
    }
}
