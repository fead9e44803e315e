/*
 * Stores the app's settings in one private SharedPreferences file named "references" through
 * static get/put pairs, each tied to its own key. Lists of ItemSave and ItemCamera are kept as
 * Gson JSON strings and rebuilt with a TypeToken for their generic type. Every write uses apply(),
 * which saves in the background while later reads in the same process see the new value at once.
 */
package com.example.ayurnew.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.ayurnew.R;
import com.example.ayurnew.item.ItemCamera;
import com.example.ayurnew.item.ItemSave;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class MyShare {

    private static SharedPreferences getShare(Context context){
        return context.getSharedPreferences("references",Context.MODE_PRIVATE);
    }

    public static void putPass(Context context,String value){
        getShare(context).edit().putString("pass",value).apply();
    }

    public static String getPass(Context context){
        // Returns the empty string when no password has been stored.
        return getShare(context).getString("pass","");
    }

    public static void putArr(Context context,ArrayList<ItemSave> arr){
        // Replaces the whole stored list each time; there is no per-item update.
        getShare(context).edit().putString("arr",new Gson().toJson(arr)).apply();
    }

    /**
     * Missing or empty JSON yields a new empty list, so callers can loop without a null check.
     */
    public static ArrayList<ItemSave> getArr(Context context){
        String json = getShare(context).getString("arr", "");
        if (json != null && !json.isEmpty()) {
            return new Gson().fromJson(json, new TypeToken<ArrayList<ItemSave>>(){}.getType());
        }
        return new ArrayList<>();
    }

    public static void putArrCrash(Context context,ArrayList<ItemSave> arr){
        getShare(context).edit().putString("arr_crash",new Gson().toJson(arr)).apply();
    }

    public static ArrayList<ItemSave> getArrCrash(Context context){
        String json = getShare(context).getString("arr_crash", "");
        if (json != null && !json.isEmpty()) {
            return new Gson().fromJson(json, new TypeToken<ArrayList<ItemSave>>(){}.getType());
        }
        return new ArrayList<>();
    }

    /**
     * Reads and writes share the "fist_crash" key; isFirstCrash returns true until a value is
     * written.
     */
    public static void putFirstCrash(Context context,boolean value){
        getShare(context).edit().putBoolean("fist_crash",value).apply();
    }

    public static boolean isFirstCrash(Context context){
        return getShare(context).getBoolean("fist_crash",true);
    }

    public static void putScreenOff(Context context,boolean value){
        getShare(context).edit().putBoolean("screen_off",value).apply();
    }

    public static boolean getScreenOff(Context context){
        return getShare(context).getBoolean("screen_off",false);
    }

    public static void putQuestion(Context context,String value){
        getShare(context).edit().putString("question",value).apply();
    }

    public static String getQuestion(Context context){
        // Defaults to the text of s_q1, the first option DialogQuestion offers.
        return getShare(context).getString("question",context.getString(R.string.s_q1));
    }

    public static void putAnswer(Context context,String value){
        getShare(context).edit().putString("answer",value).apply();
    }

    public static String getAnswer(Context context){
        return getShare(context).getString("answer","");
    }

    public static void putEnaCamera(Context context,boolean value){
        getShare(context).edit().putBoolean("ena_camera",value).apply();
    }

    public static boolean getEnaCamera(Context context){
        return getShare(context).getBoolean("ena_camera",false);
    }

    public static void putCount(Context context,int value){
        getShare(context).edit().putInt("count",value).apply();
    }

    public static int getCount(Context context){
        // Defaults to 3, so in DialogChances the third of five choices starts enabled.
        return getShare(context).getInt("count",3);
    }

    public static void putArrCamera(Context context,ArrayList<ItemCamera> arr){
        getShare(context).edit().putString("arr_camera",new Gson().toJson(arr)).apply();
    }

    /**
     * Unlike getArr and getArrCrash, returns null rather than an empty list when nothing is
     * stored, so callers must check for null.
     */
    public static ArrayList<ItemCamera> getArrCamera(Context context){
        String json = getShare(context).getString("arr_camera", "");
        if (json != null && !json.isEmpty()) {
            return new Gson().fromJson(json, new TypeToken<ArrayList<ItemCamera>>(){}.getType());
        }
        return null;
    }

    public static void putFingerprint(Context context,boolean value){
        getShare(context).edit().putBoolean("fingerprint",value).apply();
    }

    public static boolean getFingerprint(Context context){
        return getShare(context).getBoolean("fingerprint",false);
    }

}
