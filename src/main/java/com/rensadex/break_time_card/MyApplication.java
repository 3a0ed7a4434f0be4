/*
 * Stores the running Application object in a static field when onCreate runs, so other classes can
 * reach an application Context.
 */
package com.rensadex.break_time_card;

import android.app.Application;

public class MyApplication extends Application
{
    public static MyApplication instance;

    @Override
    public final void onCreate()
    {
        super.onCreate();
        instance = this;
    }
}
