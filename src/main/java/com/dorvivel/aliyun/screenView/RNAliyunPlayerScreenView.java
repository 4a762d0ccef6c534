/*
 * A FrameLayout that holds a full-size SurfaceView and a VOD player, so a view manager can drive
 * playback of one video by vid and play auth. The surface callbacks attach the player to the
 * display once the surface exists and pass on size changes. setPrepare builds the play auth,
 * resets or recreates the player, starts async preparation with autoplay and routes player
 * callbacks to a ScreenEventListener. After releasePlayer clears the player, each control method
 * does nothing and the getters return null or -1.
 */
package com.dorvivel.aliyun.screenView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;

public class RNAliyunPlayerScreenView extends FrameLayout {
    /**
     * Null after releasePlayer until setPrepare builds a new one, which is why every method checks
     * it first.
     */
    private AliyunVodPlayer mAliyunVodPlayer;

    /**
     * Callbacks that setPrepare forwards from the player; onPrepared is the only one whose value
     * is converted, from milliseconds to seconds.
     */
    public interface ScreenEventListener{
        void onPrepared(double duration);

        void onFirstFrameStart();

        void onCompletion();

        void onError(int code,int extra, String msg);
        void onStopped();
        void onChangeQualitySuccess(String finalQuality);
        void onChangeQualityFail(int code,String msg);
    }

    private SurfaceView mSurfaceView;

    public RNAliyunPlayerScreenView(Context context) {
        super(context);
        // The surface view is created before the player, and the surfaceCreated callback fires
        // later, so it finds the player already set and can attach it.
        init();
    }

    public RNAliyunPlayerScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RNAliyunPlayerScreenView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
        initSurfaceView();
        initPlayer();
    }

    private void initSurfaceView() {
        mSurfaceView = new SurfaceView(getContext().getApplicationContext());
        SurfaceHolder surfaceHolder = mSurfaceView.getHolder();
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                //设置surface
                if (null != mAliyunVodPlayer) {
                    // Binds the player to the surface once it exists; if the player was null at
                    // that moment, setPrepare binds a new player to this holder directly.
                    mAliyunVodPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                if (null != mAliyunVodPlayer) {
                    mAliyunVodPlayer.surfaceChanged();
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
        FrameLayout.LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mSurfaceView, layoutParams);
    }
    private void initPlayer() {
        mAliyunVodPlayer = new AliyunVodPlayer(getContext());
    }
    public void setPrepare(String vid, String playAuth,final ScreenEventListener listener){
        AliyunPlayAuth.AliyunPlayAuthBuilder aliyunPlayAuthBuilder = new AliyunPlayAuth.AliyunPlayAuthBuilder();
        aliyunPlayAuthBuilder.setVid(vid);
        aliyunPlayAuthBuilder.setPlayAuth(playAuth);
        // Every prepare starts at "LD"; setPlayQuality can change the quality afterwards.
        aliyunPlayAuthBuilder.setQuality("LD");
        AliyunPlayAuth playAuthBuild = aliyunPlayAuthBuilder.build();
        // After releasePlayer the player is null, so a new one is built and bound to the existing
        // surface; otherwise the current player is reset to drop the previous source.
        if (mAliyunVodPlayer == null){
            mAliyunVodPlayer = new AliyunVodPlayer(getContext());
            mAliyunVodPlayer.setDisplay(mSurfaceView.getHolder());
        }else {
            mAliyunVodPlayer.reset();
        }
        mAliyunVodPlayer.prepareAsync(playAuthBuild);
        // With autoplay on, playback begins by itself once preparation ends, without a call to
        // setStart.
        mAliyunVodPlayer.setAutoPlay(true);
        mAliyunVodPlayer.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                if (listener != null){
                    // The duration is in milliseconds and dividing by 1000 as a double gives
                    // seconds, e.g. 90500 becomes 90.5.
                    double duration = mAliyunVodPlayer.getDuration();
                    listener.onPrepared(duration/1000);
                }
            }
        });
        mAliyunVodPlayer.setOnFirstFrameStartListener(new IAliyunVodPlayer.OnFirstFrameStartListener() {
            @Override
            public void onFirstFrameStart() {
                if (listener != null){
                    listener.onFirstFrameStart();
                }
            }
        });
        mAliyunVodPlayer.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                if (listener != null){
                    listener.onCompletion();
                }
            }
        });
        mAliyunVodPlayer.setOnErrorListener(new IAliyunVodPlayer.OnErrorListener() {
            @Override
            public void onError(int code, int extra, String msg) {
                if (listener != null){
                    listener.onError(code,extra,msg);
                }
            }
        });
        // Seek completion is not passed to the listener.
        mAliyunVodPlayer.setOnSeekCompleteListener(new IAliyunVodPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete() {

            }
        });
        mAliyunVodPlayer.setOnStoppedListner(new IAliyunVodPlayer.OnStoppedListener() {
            @Override
            public void onStopped() {
                if (listener != null){
                    listener.onStopped();
                }
            }
        });
        mAliyunVodPlayer.setOnChangeQualityListener(new IAliyunVodPlayer.OnChangeQualityListener() {
            @Override
            public void onChangeQualitySuccess(String finalQuality) {
                if (listener != null){
                    listener.onChangeQualitySuccess(finalQuality);
                }
            }

            @Override
            public void onChangeQualityFail(int code, String msg) {
                if (listener != null){
                    listener.onChangeQualityFail(code,msg);
                }
            }
        });
        // Loop restarts are not passed to the listener either.
        mAliyunVodPlayer.setOnCircleStartListener(new IAliyunVodPlayer.OnCircleStartListener() {
            @Override
            public void onCircleStart() {

            }
        });
    }
    public void setPause (){
        if (mAliyunVodPlayer != null){
            mAliyunVodPlayer.pause();
        }
    }
    public void setStop(){
        if (mAliyunVodPlayer != null){
            mAliyunVodPlayer.stop();
        }
    }
    public void setStart(){
        if (mAliyunVodPlayer != null){
            mAliyunVodPlayer.start();
        }
    }
    /**
     * The value goes to the player unchanged; the manager passes milliseconds here.
     */
    public void setSeekToTime(int position){
        if (mAliyunVodPlayer!= null){
            mAliyunVodPlayer.seekTo(position);
        }
    }
    public void setPlaySpeed(float speed){
        if (mAliyunVodPlayer != null){
            mAliyunVodPlayer.setPlaySpeed(speed);
        }
    }
    public void setReplay(){
        if (mAliyunVodPlayer != null){
            mAliyunVodPlayer.replay();
        }
    }
    public void setReset(){
        if (mAliyunVodPlayer != null){
            mAliyunVodPlayer.reset();
        }
    }
    /**
     * Maps an index to a quality name: 0 FD, 1 LD, 2 SD, 3 HD, 4 2K, 5 4K, and any other value,
     * negatives included, to OD. For example, 3 becomes "HD".
     */
    public void setPlayQuality(int quality){
        String Quality = "";
        switch (quality){
            case 0:Quality = "FD";break;
            case 1:Quality = "LD";break;
            case 2:Quality = "SD";break;
            case 3:Quality = "HD";break;
            case 4:Quality = "2K";break;
            case 5:Quality = "4K";break;
            default:Quality = "OD";break;
        }
        if (mAliyunVodPlayer != null){
            mAliyunVodPlayer.changeQuality(Quality);
        }
    }
    /**
     * Clearing the field turns later control calls into no-ops and makes the next setPrepare build
     * a new player.
     */
    public void releasePlayer(){
        if (mAliyunVodPlayer != null){
            mAliyunVodPlayer.release();
            mAliyunVodPlayer = null;
        }
    }
    /**
     * Returns null when there is no player.
     */
    public IAliyunVodPlayer.PlayerState getPlayerState(){
        if (mAliyunVodPlayer != null){
            return mAliyunVodPlayer.getPlayerState();
        }
        return null;
    }
    /**
     * Returns the raw duration in milliseconds, unlike the seconds sent by onPrepared, or -1 when
     * there is no player.
     */
    public long getDuration(){
        if (mAliyunVodPlayer!=null){
            return mAliyunVodPlayer.getDuration();
        }
        return -1;
    }
    /**
     * Returns seconds as a double, e.g. 12345 ms becomes 12.345, or -1 when there is no player.
     */
    public double getCurrentPosition(){
        if (mAliyunVodPlayer!= null){
            return mAliyunVodPlayer.getCurrentPosition()/1000.0;
        }
        return -1;
    }
}
