/*
 * Starts the ad SDK when the application starts, before any activity exists, by passing a JSON
 * object holding appId and appKey to SdkManager.applicationInit; a JSONException is only printed
 * and the init call still runs.
 */
package demo;

import android.app.Application;
import android.util.Log;

import com.qmwan.merge.SdkManager;

import org.json.JSONException;
import org.json.JSONObject;

public class MyApplication extends Application {
    public static String mi_appId = "YOUR_MI_APP_ID";
    public static String mi_appKey = "YOUR_MI_APP_KEY";

    @Override
    public void onCreate() {
        super.onCreate();
        JSONObject json=new JSONObject();
        try {
            json.put("appId", mi_appId);
            json.put("appKey", mi_appKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SdkManager.applicationInit(this, json);
        Log.i("0", "小米SdkManager成功");
    }

}
