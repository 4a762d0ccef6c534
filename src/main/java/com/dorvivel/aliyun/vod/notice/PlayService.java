/*
 * Keeps a foreground notification in step with player state and turns notification button presses
 * into player commands. onCreate registers a screen receiver and a control receiver, then
 * subscribes to PlayerManager. PlayerManager calls updateData at once and on every state change,
 * and updateData posts a notification rebuild to the main thread. Button broadcasts reach
 * mReceiver, which calls the current OnPlayListener. For play, pause and stop it also updates the
 * shared playing flag, which triggers another refresh. onDestroy undoes all three registrations.
 */
package com.dorvivel.aliyun.vod.notice;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.dorvivel.aliyun.vod.lockScreen.ScreenReceiver;
import com.dorvivel.aliyun.vod.player.OnPlayListener;
import com.dorvivel.aliyun.vod.player.PlayInfoBean;
import com.dorvivel.aliyun.vod.player.PlayerManager;
import com.dorvivel.aliyun.vod.player.PlayerObserverListener;

public class PlayService extends Service implements PlayerObserverListener {

    /**
     * Reused if it already exists, so a repeat registration does not create a new receiver
     * instance.
     */
    private ScreenReceiver mScreenReceiver;
    private AudioManager mAm;


    @Override
    public void onCreate() {
        super.onCreate();
        registerScreenReceiver();
        registerReceiver();
        PlayerManager.getInstance().register(this);
    }

    private void registerScreenReceiver() {
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        if (mScreenReceiver == null) {
            mScreenReceiver = new ScreenReceiver();
        }
        registerReceiver(mScreenReceiver, screenFilter);
    }

    /**
     * Listens for the actions that the notification's PendingIntents broadcast, plus user-present;
     * a receiver registered this way only runs while this service is alive.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(ConstantsUtil.VOD_ACTION);
        filter.addAction(ConstantsUtil.VOD_ACTION_PLAY);
        filter.addAction(ConstantsUtil.VOD_ACTION_PAUSE);
        filter.addAction(ConstantsUtil.VOD_ACTION_PRE);
        filter.addAction(ConstantsUtil.VOD_ACTION_NEXT);
        filter.addAction(ConstantsUtil.VOD_ACTION_STOP);
        registerReceiver(mReceiver,filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mScreenReceiver);
        unregisterReceiver(mReceiver);
        PlayerManager.getInstance().unregister(this);
    }



    /**
     * Dispatches on the action string only. For play and pause it calls the listener, then
     * setPlaying, which notifies observers, so this service rebuilds the notification with the
     * toggled button. Next and previous leave the playing flag unchanged.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConstantsUtil.VOD_ACTION.equals(action)) {

            } else if (ConstantsUtil.VOD_ACTION_PLAY.equals(action)) {
                OnPlayListener playListener = PlayerManager.getInstance().getPlayListener();
                if (playListener!=null){
                    playListener.onPlay();
                }
                PlayerManager.getInstance().setPlaying(true);
            } else if (ConstantsUtil.VOD_ACTION_PAUSE.equals(action)) {
                OnPlayListener playListener = PlayerManager.getInstance().getPlayListener();
                if (playListener!=null){
                    playListener.onPause();
                }
                PlayerManager.getInstance().setPlaying(false);

            } else if (ConstantsUtil.VOD_ACTION_NEXT.equals(action)) {
                OnPlayListener playListener = PlayerManager.getInstance().getPlayListener();
                if (playListener!=null){
                    playListener.onNext();
                }
            } else if (ConstantsUtil.VOD_ACTION_STOP.equals(action)) {
                cancelNotification();
                PlayerManager.getInstance().setPlaying(false);
                OnPlayListener playListener = PlayerManager.getInstance().getPlayListener();
                if (playListener!=null){
                    playListener.onStop();
                }
            } else if (ConstantsUtil.VOD_ACTION_PRE.equals(action)) {
                OnPlayListener playListener = PlayerManager.getInstance().getPlayListener();
                if (playListener!=null){
                    playListener.onPre();
                }
            }
        }
    };


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * A main-looper Handler makes startForeground always run on the main thread, whatever thread
     * delivered the update; each call reposts under the same NOTIFICATION_ID.
     */
    private void updateNotification(final PlayInfoBean playInfoBean) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                startForeground(ConstantsUtil.NOTIFICATION_ID, NoticeManager.getInstance().getNotification(getApplicationContext(), playInfoBean));
            }
        });
    }

    private void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(ConstantsUtil.NOTIFICATION_ID);
    }

    /**
     * PlayerManager passes null until setData or setPlaying first creates its bean, as in the
     * immediate notify from register in onCreate. Returning early avoids a NullPointerException in
     * getCustomView.
     */
    @Override
    public void updateData(PlayInfoBean playInfoBean) {
        if (playInfoBean==null){
            return;
        }
        updateNotification(playInfoBean);
    }
}
