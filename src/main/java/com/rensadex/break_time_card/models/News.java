/*
 * Gson model of a news item. equals and hashCode use only id, so two copies of one item with
 * different read flags count as the same item in lists and sets.
 */
package com.rensadex.break_time_card.models;

import com.google.gson.annotations.SerializedName;

/**
 * A news item with its read flag. Two items are equal when their ids are.
 */
public class News {

    @SerializedName("id")
    public String id;

    @SerializedName("title")
    public String title;

    @SerializedName("description")
    public String description;

    @SerializedName("date")
    public String date;

    @SerializedName("is_read")
    public boolean isRead;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }

    public boolean getIsRead() {
        return isRead;
    }

    public void setIsRead() {
        // Only sets the flag to true; nothing in this class clears it.
        isRead = true;
    }

    @Override
    public boolean equals(Object o) {
        // An item with a null id is never equal to another item.
        return o instanceof News && id != null && id.equals(((News) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
