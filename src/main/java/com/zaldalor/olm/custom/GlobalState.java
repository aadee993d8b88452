/*
 * Application subclass that installs MultiDex and keeps app settings in SharedPreferences: a
 * default location and user info as JSON strings, plus first-load and first-time-setup flags.
 * onCreate publishes the instance through a static field and opens each preferences file with an
 * editor that the setters reuse, so no accessor may be called before onCreate runs. Every setter
 * commits straight away.
 */
package com.zaldalor.olm.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.zaldalor.olm.login.model.UserInfo;

public class GlobalState extends MultiDexApplication {

    /**
     * Set in onCreate and null before it.
     */
    public static GlobalState instance;

    private SharedPreferences cityPrefs;

    private SharedPreferences firstTimeSetupPrefs;
    private SharedPreferences.Editor firstTimeSetupEditor;

    private SharedPreferences userInfoPrefs;
    private SharedPreferences.Editor userInfoEditor;

    private SharedPreferences firstLoadPrefs;
    private SharedPreferences.Editor firstLoadEditor;

    private SharedPreferences defaultLocationPrefs;
    private SharedPreferences.Editor defaultLocationEditor;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing here, in attachBaseContext, loads the secondary dex files before any other
        // app code runs, which platforms without native multidex need.
        MultiDex.install(this);
    }

    public LatLng getDefaultLocation(){

        // Gson returns null for the null default, so this is null until a location is saved.
        String json = defaultLocationPrefs.getString("defaultLocation", null);
        return new Gson().fromJson(json, LatLng.class);
    }

    public boolean getFirstLoad(){

        // Defaults to true until setFirstLoad writes a value.
        return firstLoadPrefs.getBoolean("firstLoad", true);
    }

    public boolean getIsFirstTimeSetup(){

        // Likewise true until setIsFirstTimeSetup stores a value.
        return firstTimeSetupPrefs.getBoolean("isFirstTimeSetup", true);
    }


    public UserInfo getUserInfo(){

        // Parses the JSON string that setValidUserInfo stored.
        String json = userInfoPrefs.getString("validUserInfo", "");
        return new Gson().fromJson(json, UserInfo.class);
    }



    @SuppressLint("CommitPrefEdits")
    @Override
    public void onCreate() {
        super.onCreate();
        instance=this;

        cityPrefs = getSharedPreferences("defaultCity", MODE_PRIVATE);
        cityPrefs.edit();


        // Each file holds one key named like the file itself.
        firstTimeSetupPrefs = getSharedPreferences("isFirstTimeSetup", MODE_PRIVATE);
        firstTimeSetupEditor=firstTimeSetupPrefs.edit();

        defaultLocationPrefs = getSharedPreferences("defaultLocation", MODE_PRIVATE);
        defaultLocationEditor=defaultLocationPrefs.edit();

        userInfoPrefs = getSharedPreferences("validUserInfo", MODE_PRIVATE);
        userInfoEditor=userInfoPrefs.edit();

        firstLoadPrefs = getSharedPreferences("firstLoad", MODE_PRIVATE);
        firstLoadEditor=firstLoadPrefs.edit();
    }

    /**
     * When save is true the location is stored as JSON. When it is false the key is removed, so
     * getDefaultLocation returns null again.
     */
    public void saveDefaultLocation(LatLng latLng, boolean save){

        if(save){

            String json = new Gson().toJson(latLng);
            defaultLocationEditor.putString("defaultLocation", json);
            // commit writes synchronously, and its success result is ignored.
            defaultLocationEditor.commit();
        }else{
            defaultLocationEditor.remove("defaultLocation").commit();
        }
    }


    public void setFirstLoad(boolean firstLoad){
        firstLoadEditor.putBoolean("firstLoad", firstLoad);
        firstLoadEditor.commit();
    }

    public void setIsFirstTimeSetup(boolean isFirstTimeSetup){
        firstTimeSetupEditor.putBoolean("isFirstTimeSetup", isFirstTimeSetup);
        firstTimeSetupEditor.commit();
    }

    // A status of 1 stores the user info; any other status clears it.
    public void setValidUserInfo(String userInfo, int status){


        if(status==1){

            // The string is stored as given, so it must be UserInfo JSON for getUserInfo to parse
            // it.
            userInfoEditor.putString("validUserInfo", userInfo).commit();

        }else{
            userInfoEditor.remove("validUserInfo").commit();
        }

    }








}
