/*
 * Bridges a real-person identity verification SDK into React Native. JS calls init once, then
 * start or startByNative with a verify token, and the SDK's finish callback settles the JS
 * promise. Both start methods build a config that loads a skin from the app's assets; they differ
 * only in the skin path and the SDK entry point. A passing audit resolves with a fixed success
 * message, and every other result rejects with that result's own code and message.
 */
package com.dorvivel.aliyun.rpverify;

import com.alibaba.security.realidentity.RPConfig;
import com.alibaba.security.realidentity.RPEventListener;
import com.alibaba.security.realidentity.RPResult;
import com.alibaba.security.realidentity.RPVerify;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class RNAliyunRPVerifyModule extends ReactContextBaseJavaModule {
    public RNAliyunRPVerifyModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }
    @ReactMethod
    public void init(){
        RPVerify.init(getReactApplicationContext());
    }

    @ReactMethod
    public void start(String verifyToken,  final Promise promise){
        RPConfig config = new RPConfig.Builder().setSkinInAssets(true)
                .setSkinPath("rptheme")
                .build();
        // The promise is settled only inside the callback, so this method returns to JS before
        // verification ends.
        RPVerify.start(getReactApplicationContext(),verifyToken, config, new RPEventListener() {
            @Override
            public void onFinish(RPResult auditResult, String code, String message) {
                if (auditResult == RPResult.AUDIT_PASS){
                    promise.resolve("认证通过");
                }else {
                    // Any result other than AUDIT_PASS ends here, with the result's numeric code
                    // turned into the string reject code.
                    promise.reject(String.valueOf(auditResult.code),auditResult.message);
                }
            }
        });
    }
    @ReactMethod
    public void startByNative(String verifyToken,  final Promise promise){
        RPConfig config = new RPConfig.Builder().setSkinInAssets(true)
                .setSkinPath("res/RPSKin.json")
                .build();
        RPVerify.startByNative(getReactApplicationContext(), verifyToken, config, new RPEventListener() {
            @Override
            public void onFinish(RPResult auditResult, String code, String message) {
                if (auditResult == RPResult.AUDIT_PASS){
                    promise.resolve("认证通过");
                }else {
                    promise.reject(String.valueOf(auditResult.code),auditResult.message);
                }
            }
        });
    }
    @Override
    public String getName() {
        // JS reaches this module by this name, which differs from the class name.
        return "RNYJRPVerify";
    }
}
