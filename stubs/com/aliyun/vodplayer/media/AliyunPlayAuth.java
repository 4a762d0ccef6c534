/*
 * Stand-in for the Aliyun VOD player SDK (not served by any registry reachable here); it plays a
 * stream plainly from the catalogue, no real decoding. The source a player prepares: vid,
 * playAuth and the starting quality.
 */
package com.aliyun.vodplayer.media;

public class AliyunPlayAuth {
    final String mVid;
    final String mPlayAuth;
    final String mQuality;

    private AliyunPlayAuth(String vid, String playAuth, String quality) {
        mVid = vid;
        mPlayAuth = playAuth;
        mQuality = quality;
    }

    public static class AliyunPlayAuthBuilder {
        private String mVid;
        private String mPlayAuth;
        private String mQuality;

        public void setVid(String vid) {
            mVid = vid;
        }

        public void setPlayAuth(String playAuth) {
            mPlayAuth = playAuth;
        }

        public void setQuality(String quality) {
            mQuality = quality;
        }

        public AliyunPlayAuth build() {
            return new AliyunPlayAuth(mVid, mPlayAuth, mQuality);
        }
    }
}
