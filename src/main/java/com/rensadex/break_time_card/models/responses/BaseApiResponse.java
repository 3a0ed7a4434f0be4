/*
 * Holds the error fields that every reply shares and sorts a reply by its error_code into success
 * or one of four known error kinds; subclasses add each reply's own data.
 */
package com.rensadex.break_time_card.models.responses;

import com.google.gson.annotations.SerializedName;

/**
 * The part every server reply shares. error_code 0 (or absent) is success; any other code is an
 * error whose text is in error. A version error also carries the install URL.
 */
public class BaseApiResponse {

    public static final int ERROR_AUTH = 1;
    public static final int ERROR_TERMS_OF_USE = 2;
    public static final int ERROR_VERSION = 3;
    public static final int ERROR_SHORT_BALANCE = 4;

    @SerializedName("error_code")
    public int errorCode;

    @SerializedName("error")
    public String error;

    @SerializedName("app_install_url")
    public String appInstallUrl;

    /**
     * An absent error_code leaves the int at Java's default 0, so a reply without it counts as
     * success; a code outside 1 to 4 is still an error but matches none of the kind checks.
     */
    public boolean isError() {
        return errorCode != 0;
    }

    public boolean isAuthError() {
        return errorCode == ERROR_AUTH;
    }

    public boolean isTermsOfUse() {
        return errorCode == ERROR_TERMS_OF_USE;
    }

    public boolean isVersionError() {
        return errorCode == ERROR_VERSION;
    }

    public boolean isShortBalance() {
        return errorCode == ERROR_SHORT_BALANCE;
    }

    public String getError() {
        return error;
    }

    public String getAppInstallUrl() {
        return appInstallUrl;
    }
}
