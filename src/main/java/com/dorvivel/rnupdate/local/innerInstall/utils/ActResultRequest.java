/*
 * Runs an activity-for-result round trip through a UI-less fragment kept under a fixed tag and
 * passes the result code and data to a callback.
 */
package com.dorvivel.rnupdate.local.innerInstall.utils;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Starts an intent for a result through a headless fragment added to the activity, which must be
 * a FragmentActivity. Call on the UI thread.
 */
public class ActResultRequest {
  private static final String TAG = "ActResultRequest";
  private ResultFragment mFragment;

  public ActResultRequest(Activity activity) {
    FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
    // Reuse by tag keeps one fragment per activity across requests.
    mFragment = (ResultFragment) fm.findFragmentByTag(TAG);
    if (mFragment == null) {
      mFragment = new ResultFragment();
      // commitNow attaches the fragment at once, so its launcher can be used right after the
      // constructor returns.
      fm.beginTransaction().add(mFragment, TAG).commitNow();
    }
  }

  /**
   * The callback receives the result code and data.
   */
  public void startForResult(Intent intent, ActForResultCallback callback) {
    // Only the latest callback is kept; a second request before the first result replaces it.
    mFragment.mCallback = callback;
    mFragment.mLauncher.launch(intent);
  }

  public static class ResultFragment extends Fragment {
    private ActForResultCallback mCallback;
    /**
     * Registered in a field initializer so registration happens before the fragment is created,
     * which the activity-result API requires.
     */
    private final ActivityResultLauncher<Intent> mLauncher = registerForActivityResult(
        new ActivityResultContracts.StartActivityForResult(),
        new ActivityResultCallback<ActivityResult>() {
          @Override
          public void onActivityResult(ActivityResult result) {
            if (mCallback != null) {
              mCallback.onActivityResult(result.getResultCode(), result.getData());
            }
          }
        });
  }
}
