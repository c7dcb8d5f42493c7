/*
 * Application subclass that holds the shared Main instance, created or replaced by NewMain and
 * read by getMain, and exposes itself through the static getContext after onCreate. It also keeps
 * app-wide static flags and a text helper.
 */
package com.sylavia.smarthome;

import android.app.Application;
import android.content.Context;

public class GlobalClass extends Application {
    Main _m=null;

    public Main getMain() {
        return _m;
    }


    public void NewMain(Context ctx) {
        _m=new Main(ctx);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        _ctx = this;
    }

    private static Context _ctx;

    static int APP_INSTALLED;
    static final int CODE_APP_INSTALLED=152;

    static final int PICK_PHOTO_FOR_CHARGE_QR=1;
    static int RESULT_DATA_QR;
    static int TimerDelayClick = 0 ;
    static int btnClick = R.id.b_camera1;
    //Characters removed from text by strDelRegex()
    static String regex = "[{}%=]";

    public static Context getContext(){
        return _ctx;
    }

    /**
     * Splitting on the class and rejoining drops every {, }, % and =, e.g. "a=b%c" becomes "abc".
     */
    public static String strDelRegex(String txt){
        String[] parts = txt.split(regex);
        String str_return = "";
        for (int i = 0; i < parts.length; i++) {
            str_return += parts[i];
        }
        return str_return;
    }

}
