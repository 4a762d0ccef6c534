/*
 * Sets up the Android application process for React Native. A single ReactNativeHost loads the JS
 * bundle from a fixed file in internal storage, turns developer support on only for test APKs, and
 * lists every native package the JS code can reach. onCreate loads the native libraries first,
 * then registers this app with the picture-selector library, then sets up the debug flag, hot
 * update, push channels and analytics. The class also implements IApp, so the picture-selector
 * library gets its context and engine from it.
 */
package com.dorvivel.cfds;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

import cn.jystudio.local.barcode.recognizer.LocalBarcodeRecognizerPackage;
import cn.reactnative.modules.wx.WeChatPackage;

import com.BV.LinearGradient.LinearGradientPackage;
import com.PTR.IDFA.IDFAPackage;
import com.airbnb.android.react.lottie.LottiePackage;
import com.corbt.keepawake.KCKeepAwakePackage;
import com.dylanvann.fastimage.FastImageViewPackage;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.github.yamill.orientation.OrientationPackage;
import com.horcrux.svg.SvgPackage;
import com.imagepicker.ImagePickerPackage;
import com.learnium.RNDeviceInfo.RNDeviceInfo;
import com.luck.picture.lib.app.IApp;
import com.luck.picture.lib.app.PictureAppMaster;
import com.luck.picture.lib.engine.PictureSelectorEngine;
import com.mkuczera.RNReactNativeHapticFeedbackPackage;
import com.dorvivel.aliyun.riskControl.RNAliyunRiskControlPackage;
import com.dorvivel.aliyun.rpverify.RNAliyunRPVerifyPackage;
import com.dorvivel.aliyun.screenView.RNAliyunPlayerScreenViewPackage;
import com.dorvivel.aliyun.vod.RNAliyunPlayerPackage;
import com.dorvivel.aliyun.vodView.RNAliyunPlayerViewPackage;
import com.dorvivel.cfds.util.AppMetaUtil;
import com.dorvivel.push.AliyunPushNotification;
import com.dorvivel.push.PushNotificationPackage;
import com.dorvivel.rnupdate.local.modules.CUpdateManager;
import com.dorvivel.rnupdate.local.modules.CUpdatePackage;
import com.dorvivel.umeng.DplusReactPackage;
import com.dorvivel.umeng.UmengManager;
import com.dorvivel.yjroottools.utils.AppUtils;
import com.velrezo.ivpusic.imagepicker.PickerPackage;
import com.velrezo.ivpusic.imagepicker.PictureSelectorEngineImp;
import com.velrezo.module.common.AppCommonPackage;
import com.reactnativecommunity.art.ARTPackage;
import com.reactnativecommunity.asyncstorage.AsyncStoragePackage;
import com.reactnativecommunity.cameraroll.CameraRollPackage;
import com.reactnativecommunity.clipboard.ClipboardPackage;
import com.reactnativecommunity.geolocation.GeolocationPackage;
import com.reactnativecommunity.netinfo.NetInfoPackage;
import com.reactnativecommunity.viewpager.RNCViewPagerPackage;
import com.reactnativecommunity.webview.RNCWebViewPackage;
import com.reactnativerestart.RestartPackage;
import com.rnfs.RNFSPackage;
import com.rnim.rn.audio.ReactNativeAudioPackage;
import com.swmansion.gesturehandler.react.RNGestureHandlerPackage;
import com.swmansion.reanimated.ReanimatedPackage;
import com.th3rdwave.safeareacontext.SafeAreaContextPackage;
import com.tkporter.sendsms.SendSMSPackage;
import com.zmxv.RNSound.RNSoundPackage;
import com.zoontek.rnpermissions.RNPermissionsPackage;

import fr.bamlab.rnimageresizer.ImageResizerPackage;
import fr.greweb.reactnativeviewshot.RNViewShotPackage;

import java.util.Arrays;
import java.util.List;

import org.devio.rn.splashscreen.SplashScreenReactPackage;
import org.reactnative.maskedview.RNCMaskedViewPackage;

public class MainApplication extends MultiDexApplication implements ReactApplication, IApp {

  /**
   * Created once at construction; getReactNativeHost always returns this same instance.
   */
  private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
    @Override
    public boolean getUseDeveloperSupport() {
      // Checked each time it is called, so test and release APKs built from the same code differ
      // only in what AppMetaUtil reports.
      return AppMetaUtil.isTestApk(getApplicationContext());
    }

    @Override
    protected String getJSBundleFile() {
      // The bundle is always read from <filesDir>/rn_dir_use/index.bundle; this class never writes
      // that file, so it must be in place before the host loads the bundle.
      return getApplicationContext().getFilesDir().getAbsolutePath() + "/rn_dir_use/index.bundle";
    }

    @Override
    protected List<ReactPackage> getPackages() {
      // Arrays.asList gives a fixed-size list in this order; SendSMSPackage is the one package
      // taken through getInstance rather than built new.
      return Arrays.<ReactPackage>asList(
              new MainReactPackage(),
              new LocalBarcodeRecognizerPackage(),
              new RNFSPackage(),
              new RNViewShotPackage(),
              new RNAliyunRiskControlPackage(),
              new ImageResizerPackage(),
              new KCKeepAwakePackage(),
              new RNCWebViewPackage(),
              new FastImageViewPackage(),
              new RNGestureHandlerPackage(),
              new PickerPackage(),
              new ImagePickerPackage(),
              new LinearGradientPackage(),
              new OrientationPackage(),
              new RNSoundPackage(),
              new PushNotificationPackage(),
              new RNDeviceInfo(),
              new WeChatPackage(),
              SendSMSPackage.getInstance(),
              new SvgPackage(),
              new SplashScreenReactPackage(),
              new CUpdatePackage(),
              new RestartPackage(),
              new AppCommonPackage(),
              new ReactNativeAudioPackage(),
              new RNAliyunPlayerPackage(),
              new RNAliyunPlayerViewPackage(),
              new RNAliyunPlayerScreenViewPackage(),
              new DplusReactPackage(),
              new ARTPackage(),
              new AsyncStoragePackage(),
              new NetInfoPackage(),
              new RNCViewPagerPackage(),
              new IDFAPackage(),
              new ReanimatedPackage(),
              new SafeAreaContextPackage(),
              new RNReactNativeHapticFeedbackPackage(),
              new ClipboardPackage(),
              new CameraRollPackage(),
              new GeolocationPackage(),
              new RNCMaskedViewPackage(),
              new LottiePackage(),
              new RNPermissionsPackage(),
              new RNAliyunRPVerifyPackage()
      );
    }

    @Override
    protected String getJSMainModuleName() {
      // Entry module name used when the bundle is served by the development server.
      return "index";
    }
  };

  @Override
  public PictureSelectorEngine getPictureSelectorEngine() {
    // A new engine object is built on every call.
    return new PictureSelectorEngineImp();
  }

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // The native library loader must be set up before any React Native code loads native
    // libraries; false means no native exopackage.
    SoLoader.init(this, false);
    // Registers this class as the IApp that supplies getAppContext and getPictureSelectorEngine to
    // the picture-selector library.
    PictureAppMaster.getInstance().setApp(this);

    // getReactInstanceManager creates the host's instance manager on its first call, so this line
    // builds it during startup.
    initializeFlipper(this, getReactNativeHost().getReactInstanceManager());

    //同步判断测试apk
    AppUtils.syncIsDebug(getApplicationContext());

    //热更新Manager初始化
    CUpdateManager.initLocal(this);

    // 初始化推送
    AliyunPushNotification.getInstance(
    ).initCloudChannel(this, "YOUR_ALIYUN_PUSH_APP_KEY", "YOUR_ALIYUN_PUSH_APP_SECRET"
    ).huaWeiRegister(
    ).miRegister("YOUR_MI_PUSH_APP_ID", "YOUR_MI_PUSH_APP_KEY"
    ).oppoRegister("YOUR_OPPO_PUSH_APP_KEY", "YOUR_OPPO_PUSH_APP_SECRET"
    ).vivoRegister();

    // D+友盟
    String appKey = AppMetaUtil.isTestApk(this) ? "YOUR_UMENG_TEST_APP_KEY" : "YOUR_UMENG_APP_KEY";
    // The analytics key follows the same isTestApk check as developer support; preInit runs before
    // page collection mode is set.
    UmengManager.getInstance(
    ).preInit(this, appKey
    ).initPageCollectionMode(
    );
  }

  // Flipper is not used in this build; intentionally a no-op.
  private static void initializeFlipper(
          Context context, ReactInstanceManager reactInstanceManager) {
  }

  @Override
  public Context getAppContext() {
    // The Application object itself serves as the library's context.
    return this;
  }
}
