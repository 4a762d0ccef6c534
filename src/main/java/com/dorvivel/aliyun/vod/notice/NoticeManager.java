/*
 * Builds the foreground playback notification from a PlayInfoBean. getNotification makes sure a
 * silent, low-importance channel exists, builds a custom RemoteViews whose buttons fire broadcasts
 * that PlayService handles, and returns one cached Notification. That Notification is built once,
 * and each later call only swaps its content view. The class is a lazily created singleton;
 * callers post the result themselves.
 */
package com.dorvivel.aliyun.vod.notice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dorvivel.aliyun.vod.R;
import com.dorvivel.aliyun.vod.player.PlayInfoBean;

public class NoticeManager {
    /**
     * The same id creates the channel and builds the notification, so the two uses must stay
     * equal.
     */
    private static final String CHANNEL_ID = "channel_play";
    /**
     * Cached notification reused across updates, so repeated startForeground calls replace one
     * notification; the singleton keeps it for the life of the process.
     */
    private Notification mNotification;

    /**
     * Holder idiom: the class loader initializes INSTANCE on the first getInstance call, which
     * gives lazy, thread-safe creation without locking.
     */
    private static class Holder {
        private static NoticeManager INSTANCE = new NoticeManager();
    }

    private NoticeManager() {

    }

    public static NoticeManager getInstance() {
        return Holder.INSTANCE;
    }


    /**
     * Fills notify_layout from the bean; an empty or null title or name leaves the layout's
     * default text. The play button depends on isPlaying: while playing it shows the pause icon
     * and sends VOD_ACTION_PAUSE, otherwise it shows the play icon and sends VOD_ACTION_PLAY.
     */
    private RemoteViews getCustomView(final Context context, PlayInfoBean playInfoBean) {
        String title = playInfoBean.getTitle();
        String desc = playInfoBean.getName();
        String pic = playInfoBean.getPicUrl();
        final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notify_layout);
        // Glide loads the cover asynchronously and sets it on these views when ready, after this
        // method has already returned them.
        if (!TextUtils.isEmpty(pic)) {
            Glide.with(context).asBitmap().load(pic)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            remoteViews.setImageViewBitmap(R.id.iv_cover, resource);
                        }
                    });
        }
        if (!TextUtils.isEmpty(title)) {
            remoteViews.setTextViewText(R.id.tv_title, title);
        }
        if (!TextUtils.isEmpty(desc)) {
            remoteViews.setTextViewText(R.id.tv_desc, desc);
        }

        remoteViews.setImageViewResource(R.id.iv_play, playInfoBean.isPlaying() ? R.drawable.pause : R.drawable.play);
        Intent intentPlay = new Intent(playInfoBean.isPlaying() ? ConstantsUtil.VOD_ACTION_PAUSE : ConstantsUtil.VOD_ACTION_PLAY);
        intentPlay.putExtra(ConstantsUtil.ACTION_FLAG, playInfoBean.isPlaying() ? ConstantsUtil.FLAG_PAUSE_CLICK : ConstantsUtil.FLAG_PLAY_CLICK);
        // Each button's Intent has a different action, so the four PendingIntents stay distinct
        // even though all share request code 0.
        PendingIntent contentIntentPlay = PendingIntent.getBroadcast(context, 0, intentPlay, 0);
        remoteViews.setOnClickPendingIntent(R.id.iv_play, contentIntentPlay);

        Intent intentPre = new Intent(ConstantsUtil.VOD_ACTION_PRE);
        intentPre.putExtra(ConstantsUtil.ACTION_FLAG, ConstantsUtil.FLAG_PRE_CLICK);
        PendingIntent contentIntentPre = PendingIntent.getBroadcast(context, 0, intentPre, 0);
        remoteViews.setOnClickPendingIntent(R.id.iv_pre, contentIntentPre);

        Intent intentNext = new Intent(ConstantsUtil.VOD_ACTION_NEXT);
        intentNext.putExtra(ConstantsUtil.ACTION_FLAG, ConstantsUtil.FLAG_NEXT_CLICK);
        PendingIntent contentIntentNext = PendingIntent.getBroadcast(context, 0, intentNext, 0);
        remoteViews.setOnClickPendingIntent(R.id.iv_next, contentIntentNext);

        Intent intentClose = new Intent(ConstantsUtil.VOD_ACTION_STOP);
        intentClose.putExtra(ConstantsUtil.ACTION_FLAG, ConstantsUtil.FLAG_STOP_CLICK);
        PendingIntent contentIntentClose = PendingIntent.getBroadcast(context, 0, intentClose, 0);
        remoteViews.setOnClickPendingIntent(R.id.iv_close, contentIntentClose);


        return remoteViews;
    }


    /**
     * On API 26 and later, registers the channel with low importance and no sound, vibration or
     * lights; below that level nothing is created. It runs on every getNotification call with the
     * same id.
     */
    private static void createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "橄榄大师", NotificationManager.IMPORTANCE_LOW);
            channel.setDescription("橄榄大师音频播放");
            channel.setSound(null, null);
            channel.enableVibration(false);
            channel.enableLights(false);
            notificationManager.createNotificationChannel(channel);
        }
    }

    public Notification getNotification(Context context, PlayInfoBean playInfoBean) {
        createNotificationChannel(context);
        Intent intent = new Intent(ConstantsUtil.VOD_ACTION);
        intent.putExtra(ConstantsUtil.ACTION_FLAG, ConstantsUtil.FLAG_ITEM_CLICK);
        // Tapping the notification body broadcasts VOD_ACTION with FLAG_ITEM_CLICK;
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteViews remoteViews = getCustomView(context, playInfoBean);
        // The first call sets the silent, alert-once, secret-visibility options. Later calls only
        // replace contentView, so the icon, content intent and when-time stay as first built.
        if (mNotification == null) {
            mNotification = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setContent(remoteViews)
                    .setSmallIcon(R.drawable.logo)
                    .setContentIntent(pendingIntent)
                    .setWhen(System.currentTimeMillis())
                    .setSound(null)
                    .setOnlyAlertOnce(true)
                    .setVisibility(Notification.VISIBILITY_SECRET)
                    .build();
        } else {
            mNotification.contentView = remoteViews;
        }

        return mNotification;
    }

}
