/*
 * Serves as the base for React Native bridge modules. It gives them shared string return codes and
 * helpers that turn a Bundle or JSONObject into a WritableMap for JavaScript. It also decides
 * whether a stored activity hash string names the activity that React currently reports.
 * Subclasses supply the module name and the exposed methods.
 */
package com.dorvivel.yjroottools.modules;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableMap;
import com.dorvivel.yjroottools.utils.CReactUtil;

import org.json.JSONObject;

public abstract class CBaseModule extends ReactContextBaseJavaModule {
    protected static final String RET_CODE_ERROR_NOT_EXIST = "0";
    protected static final String RET_CODE_ERROR_UNKNOWN = "1";
    protected static final String RET_CODE_ERROR_PARAMS = "2";
    protected static final String RET_CODE_ERROR_CANCEL = "3";

    protected static final String VERSION = "VERSION";

    protected static final String CFP_ROOT_ID = "cfp_root_id";

    public CBaseModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    public WritableMap retData(Bundle data) {
        return Arguments.fromBundle(data);
    }

    /**
     * The JSON conversion goes through CReactUtil.jsonObject2WritableMap, so it keeps only the
     * value types that helper copies, and a null object gives null.
     */
    public WritableMap retData(JSONObject jsonObject) {
        return CReactUtil.jsonObject2WritableMap(jsonObject);
    }

    /**
     * 判断当前页面hash是否匹配
     *
     * @param targetHash 已经存储的Activity hash
     * @return 判定是否为当前Activity
     */
    public boolean isCurrentActivity(String targetHash) {
        // Uses the activity React currently holds; when there is none, the overload below returns
        // false.
        return isCurrentActivity(getCurrentActivity(), targetHash);
    }

    /**
     * 判断是否为当前Activity
     *
     * @param activity 当前已经保存的Activity
     * @param targetHash 已经存储的Activity hash
     * @return 判定是否为当前Activity
     */
    public boolean isCurrentActivity(Activity activity, String targetHash) {
        if (activity != null) {
            // The identity token is the decimal text of hashCode(), so a stored "12345" matches
            // only an activity whose hashCode() is 12345. AppManager.finishTheTopAllActivity
            // builds the same text, so both compare the same token.
            String activityHash = String.valueOf(activity.hashCode());
            return (activityHash != null && activityHash.equals(targetHash));
        }
        return false;
    }
}
