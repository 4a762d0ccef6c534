// Stand-in for the Aliyun push SDK (not served by any registry reachable here): init settings.
package com.alibaba.sdk.android.push.noonesdk;

import android.app.Application;

public class PushInitConfig {
    Application mApplication;
    String mAppKey;
    String mAppSecret;

    public static class Builder {
        private final PushInitConfig mConfig = new PushInitConfig();

        public Builder application(Application application) {
            mConfig.mApplication = application;
            return this;
        }

        public Builder appKey(String appKey) {
            mConfig.mAppKey = appKey;
            return this;
        }

        public Builder appSecret(String appSecret) {
            mConfig.mAppSecret = appSecret;
            return this;
        }

        public PushInitConfig build() {
            return mConfig;
        }
    }
}
