// Stand-in for the RPVerify real-person verification SDK (an identity service not served by any
// registry reachable here): the verification screen's skin settings, kept as given.
package com.alibaba.security.realidentity;

public class RPConfig {
    boolean mSkinInAssets;
    String mSkinPath;

    public static class Builder {
        private final RPConfig mConfig = new RPConfig();

        public Builder setSkinInAssets(boolean skinInAssets) {
            mConfig.mSkinInAssets = skinInAssets;
            return this;
        }

        public Builder setSkinPath(String skinPath) {
            mConfig.mSkinPath = skinPath;
            return this;
        }

        public RPConfig build() {
            return mConfig;
        }
    }
}
