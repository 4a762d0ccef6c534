/*
 * Shows a lock screen activity with the clock, today's date, the current item's cover and title,
 * and previous, play/pause and next buttons. The buttons forward to PlayerManager's play listener.
 * PlayerManager pushes PlayInfoBean updates through updateData, which moves them onto the UI
 * thread. Sliding the LockScreenView far enough finishes the activity. onCreate registers the
 * activity with both ActivityHelper and PlayerManager, and onDestroy undoes both, so neither keeps
 * calling into a destroyed instance.
 */
package com.dorvivel.aliyun.vod.lockScreen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorvivel.aliyun.vod.R;
import com.dorvivel.aliyun.vod.player.OnPlayListener;
import com.dorvivel.aliyun.vod.player.PlayInfoBean;
import com.dorvivel.aliyun.vod.player.PlayerManager;
import com.dorvivel.aliyun.vod.player.PlayerObserverListener;

/**
 * 锁定屏幕的ACTIVITY
 */
public class LockScreenActivity extends AppCompatActivity implements PlayerObserverListener {

  private LockScreenView mLockScreenView;
  private TextView mTvLockTime;
  private TextView mTvLockDate;
  private ImageView mIvCover;
  private TextView mTvTitle;
  private ImageView mIvPre;
  private ImageView mIvPlay;
  private ImageView mIvNext;
  private String mCover;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    /*
     设置窗口
     */
    ActivityHelper.getInstance().setLockerWindow(getWindow());

    setContentView(R.layout.activity_lock_screen_layout);

    initViews();
    // Tracking the activity lets ActivityHelper.hideLockScreen find and finish it.
    ActivityHelper.getInstance().addActivity(this);
    // Registration happens only after initViews, so any updateData callback finds the views
    // already assigned.
    PlayerManager.getInstance().register(this);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
  }

  private void initViews() {
    mLockScreenView = findViewById(R.id.lockScreenView);
    mTvLockTime = findViewById(R.id.tv_lockTime);
    mTvLockDate = findViewById(R.id.tv_lockDate);
    mIvCover = findViewById(R.id.iv_cover);
    mTvTitle = findViewById(R.id.tv_title);
    mIvPre = findViewById(R.id.iv_pre);
    mIvPlay = findViewById(R.id.iv_play);
    mIvNext = findViewById(R.id.iv_next);
    mIvPre.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The previous and next buttons do nothing while PlayerManager has no listener.
        OnPlayListener listener = PlayerManager.getInstance().getPlayListener();
        if (listener != null) {
          listener.onPre();
        }
      }
    });
    mIvPlay.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        OnPlayListener listener = PlayerManager.getInstance().getPlayListener();
        if (listener != null) {
          // The shared playing flag is flipped before the listener is told. The icon is not
          // changed here; it only changes when updateData delivers a bean whose isPlaying has
          // changed.
          if (PlayerManager.getInstance().isPlaying()) {
            PlayerManager.getInstance().setPlaying(false);
            listener.onPause();
          } else {
            PlayerManager.getInstance().setPlaying(true);
            listener.onPlay();
          }
        }
      }
    });
    mIvNext.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        OnPlayListener listener = PlayerManager.getInstance().getPlayListener();
        if (listener != null) {
          listener.onNext();
        }
      }
    });
    mLockScreenView.setOnLockTouchListener(new LockScreenView.OnLockTouchListener() {
      @Override
      public void onSlideUnlock() {
        // Finishing leads to onDestroy, which removes this instance from the helper stack and from
        // PlayerManager. onSlideLock needs no action because the view has already snapped back.
        finish();
      }

      @Override
      public void onSlideLock() {

      }
    });
    // Time and date are set once, when the views are created, and are not refreshed while the
    // screen stays open.
    mTvLockTime.setText(DateUtils.getHourString(this, System.currentTimeMillis()));
    mTvLockDate.setText(DateUtils.getTodayDate());
  }

  private void updateView(PlayInfoBean playInfoBean) {
    if (playInfoBean == null) {
      // A null bean leaves the previous cover, title and icon unchanged.
      return;
    }
    if (playInfoBean.getPicUrl() != null) {
      // The cover is loaded again only when the URL differs from the last one loaded. A null URL
      // keeps the old image but still updates the title and icon.
      if (!playInfoBean.getPicUrl().equals(mCover)) {
        RequestOptions requestOptions = new RequestOptions();
        // The corner radius is 10dp converted to pixels; at density 3.0 that gives 30px.
        requestOptions.transform(new CornerTransform(this, dip2px(this, 10)));
        Glide.with(this).load(playInfoBean.getPicUrl()).apply(requestOptions).into(mIvCover);
        mCover = playInfoBean.getPicUrl();
      }
    }
    mTvTitle.setText(playInfoBean.getTitle());
    if (playInfoBean.isPlaying()) {
      mIvPlay.setImageResource(R.drawable.lock_pause);
    } else {
      mIvPlay.setImageResource(R.drawable.lock_play);
    }
  }


  @Override
  public void onBackPressed() {
    ActivityHelper.getInstance().onBackPressed(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Removes this instance's weak entry from the helper stack, then unregisters it so
    // PlayerManager stops calling updateData.
    ActivityHelper.getInstance().finishActivity(this);
    PlayerManager.getInstance().unregister(this);
  }

  private int dip2px(Context context, float dpValue) {
    final float scale = context.getResources().getDisplayMetrics().density;
    // Adding 0.5 before truncating rounds to the nearest pixel. For example, 10dp at density 2.75
    // gives 27.5 + 0.5 = 28.0, which becomes 28.
    return (int) (dpValue * scale + 0.5f);
  }

  @Override
  public void updateData(final PlayInfoBean playInfoBean) {
    // runOnUiThread runs the update at once when already on the main thread and posts it
    // otherwise, so callers on any thread can safely touch views.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        updateView(playInfoBean);
      }
    });

  }
}
