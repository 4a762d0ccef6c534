/*
 * Checks how push notifications reach JS: the app start sets up a notification channel and vendor
 * push registrations, broadcasts on the receiver's actions become remoteNotificationReceived
 * events, registration reports a device token or an error, and a notice opened through
 * PopupPushActivity is answered by getInitialNotification. Most tests start the app through
 * JsSide, send intents with sendBroadcast and idle the main looper so receivers run before the
 * asserts. PushNotificationModule.NOTIFICATION is static, so tests that read it clear it first.
 */
package com.dorvivel.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.huawei.HuaWeiRegister;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.alibaba.sdk.android.push.register.OppoRegister;
import com.alibaba.sdk.android.push.register.VivoRegister;
import com.dorvivel.cfds.JsSide;
import com.dorvivel.cfds.MainActivity;
import com.dorvivel.cfds.PopupPushActivity;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    /**
     * Event name shared by received, opened and in-app pushes.
     */
    private static final String RECEIVED = "remoteNotificationReceived";

    private final Application mApp = RuntimeEnvironment.getApplication();

    /**
     * The popup test's intent carries an id only through this key, yet its event reports
     * notificationId 7.
     */
    private static HashMap<String, String> extras(String id) {
        HashMap<String, String> extras = new HashMap<>();
        extras.put("_ALIYUN_NOTIFICATION_ID_", id);
        extras.put("page", "home");
        return extras;
    }

    /**
     * Every field is tagged with the id so asserts can tell title, summary and content apart: for
     * id 2 they are t2, s2 and c2. Open type 2 and the URL show up in the in-app event's extras.
     */
    private void broadcast(String action, String id) {
        Intent intent = new Intent(action).putExtra(MessageReceiver.EXTRA_TITLE, "t" + id)
                .putExtra(MessageReceiver.EXTRA_SUMMARY, "s" + id).putExtra(MessageReceiver.EXTRA_CONTENT, "c" + id)
                .putExtra(MessageReceiver.EXTRA_MESSAGE_ID, id).putExtra(MessageReceiver.EXTRA_EXTRAS, extras(id))
                .putExtra(MessageReceiver.EXTRA_OPEN_TYPE, 2).putExtra(MessageReceiver.EXTRA_OPEN_URL, "http://u");
        mApp.sendBroadcast(intent);
        // Idling delivers the broadcast to its receiver, which passes it to JS before the test
        // reads the list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertEvent(Object event, boolean opened, boolean inApp, String id, String title, String content) {
        ReadableMap map = (ReadableMap) event;
        assertEquals(opened, map.getBoolean("opened"));
        assertEquals(inApp, map.getBoolean("inApp"));
        assertTrue(map.getBoolean("remote"));
        assertEquals(id, map.getString("notificationId"));
        assertEquals(title, map.getString("title"));
        assertEquals(content, map.getString("content"));
    }

    @Test
    public void startInitialisesChannelAndVendorChannels() {
        new JsSide();
        NotificationManager manager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channel 1 is created at high importance during the start; the removeAll test posts on
        // the same channel.
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel("1").getImportance());
        assertEquals(mApp, HuaWeiRegister.lastArgs[0]);
        // Each vendor register keeps its last arguments; Mi and Oppo receive the app plus two
        // config strings.
        assertEquals(Arrays.asList(mApp, "YOUR_MI_PUSH_APP_ID", "YOUR_MI_PUSH_APP_KEY"), Arrays.asList(MiPushRegister.lastArgs));
        assertEquals(Arrays.asList(mApp, "YOUR_OPPO_PUSH_APP_KEY", "YOUR_OPPO_PUSH_APP_SECRET"), Arrays.asList(OppoRegister.lastArgs));
        assertEquals(mApp, VivoRegister.lastArgs[0]);
        // A fresh instance that never got initCloudChannel refuses vivoRegister with this message.
        RuntimeException early = assertThrows(RuntimeException.class, () -> new AliyunPushNotification().vivoRegister());
        assertEquals("Please call initCloudChannel first", early.getMessage());
    }

    @Test
    public void registerSendsDeviceToken() {
        JsSide js = new JsSide();
        List<Object> registered = js.events("remoteNotificationsRegistered");
        PushNotificationModule m = js.module("YRNPushNotification");
        // register comes before getDeviceToken; the event and the promise must carry the same
        // token.
        m.register();
        JsSide.Result token = new JsSide.Result();
        m.getDeviceToken(token.promise);
        assertNotNull(token.await().value);
        assertEquals(token.value, ((ReadableMap) registered.get(0)).getString("deviceToken"));
    }

    @Test
    public void registerWithEmptyKeySendsError() {
        JsSide js = new JsSide();
        List<Object> errors = js.events("remoteNotificationRegistrationError");
        // Re-initialising the shared instance with a blank key and secret makes the next register
        // emit an error instead of a token.
        AliyunPushNotification.getInstance().initCloudChannel(mApp, "", "");
        ((PushNotificationModule) js.module("YRNPushNotification")).register();
        ReadableMap error = (ReadableMap) errors.get(0);
        assertEquals(PushServiceFactory.ERROR_EMPTY_APP_KEY, error.getString("code"));
        assertNotNull(error.getString("message"));
    }

    @Test
    public void eachPushReachesJs() {
        JsSide js = new JsSide();
        List<Object> events = js.events(RECEIVED);
        broadcast(MessageReceiver.ACTION_NOTIFICATION, "1");
        broadcast(MessageReceiver.ACTION_MESSAGE, "2");
        broadcast(MessageReceiver.ACTION_NOTIFICATION_OPENED, "3");
        broadcast(MessageReceiver.ACTION_NOTIFICATION_CLICKED_NO_ACTION, "4");
        broadcast(MessageReceiver.ACTION_NOTIFICATION_IN_APP, "5");
        broadcast(MessageReceiver.ACTION_NOTIFICATION_REMOVED, "6");

        // Six broadcasts give five events: the removed action sends nothing to JS.
        assertEquals(5, events.size());
        // Notifications give the summary as content, while the message (id 2) gives its content,
        // so c2 rather than s2.
        assertEvent(events.get(0), false, false, "1", "t1", "s1");
        assertEvent(events.get(1), false, false, "2", "t2", "c2");
        // Opened and clicked-without-action both set opened; among these actions only the in-app
        // one sets inApp.
        assertEvent(events.get(2), true, false, "3", "t3", "s3");
        assertEvent(events.get(3), true, false, "4", "t4", "s4");
        assertEvent(events.get(4), false, true, "5", "t5", "s5");
        assertEquals(extras("1"), ((ReadableMap) events.get(0)).getMap("extras").toHashMap());
        // A plain message yields no extras map even though one was sent.
        assertNull(((ReadableMap) events.get(1)).getMap("extras"));
        assertEquals(extras("3"), ((ReadableMap) events.get(2)).getMap("extras").toHashMap());
        HashMap<String, Object> inApp = ((ReadableMap) events.get(4)).getMap("extras").toHashMap();
        // In-app extras gain open fields: the int open type 2 arrives as the string "2", the
        // activity is null since none was sent, and the URL passes through.
        assertEquals(Arrays.asList("5", "2", null, "http://u"), Arrays.asList(inApp.get("_ALIYUN_NOTIFICATION_ID_"),
                inApp.get("__openType"), inApp.get("__openActivity"), inApp.get("__openUrl")));
    }

    @Test
    public void openedPushWithNumberOrBooleanExtrasReachesJs() {
        List<Object> events = new JsSide().events(RECEIVED);
        HashMap<String, Object> extras = new HashMap<>();
        // An Integer and a Boolean check that non-string extras reach JS as the strings "3" and
        // "true", for both opening actions.
        extras.put("badge", 3);
        extras.put("silent", true);
        for (String action : new String[] {MessageReceiver.ACTION_NOTIFICATION_OPENED,
                MessageReceiver.ACTION_NOTIFICATION_CLICKED_NO_ACTION}) {
            mApp.sendBroadcast(new Intent(action).putExtra(MessageReceiver.EXTRA_EXTRAS, extras));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, events.size());
        for (Object event : events) {
            ReadableMap got = ((ReadableMap) event).getMap("extras");
            assertEquals(Arrays.asList("3", "true"), Arrays.asList(got.getString("badge"), got.getString("silent")));
        }
    }

    @Test
    public void pushBeforeJsIsReadyArrivesOnceItIs() {
        // A fresh process: no JS context yet, the app's activity not started.
        Utils.setReactContext(null);
        // With no context set, these broadcasts have to be kept until the app starts, then arrive
        // in the order sent.
        broadcast(MessageReceiver.ACTION_NOTIFICATION, "1");
        broadcast(MessageReceiver.ACTION_MESSAGE, "2");

        List<Object> events = new JsSide().events(RECEIVED);
        // waitFor is needed because delivery happens after the start, not during the broadcast's
        // own idle.
        assertTrue(JsSide.waitFor(() -> events.size() == 2));
        assertEvent(events.get(0), false, false, "1", "t1", "s1");
        assertEvent(events.get(1), false, false, "2", "t2", "c2");
    }

    @Test
    public void noticeOpenedFromSystemChannelReachesJs() {
        // Clears the static store so an earlier test's notice cannot answer
        // getInitialNotification.
        PushNotificationModule.NOTIFICATION.clear();
        Intent notice = new Intent(mApp, PopupPushActivity.class).putExtra(MessageReceiver.EXTRA_TITLE, "t")
                .putExtra(MessageReceiver.EXTRA_SUMMARY, "s").putExtra(MessageReceiver.EXTRA_EXTRAS, extras("7"));
        PopupPushActivity popup = Robolectric.buildActivity(PopupPushActivity.class, notice).setup().get();
        // The popup starts MainActivity, and that started intent is reused to launch it, carrying
        // the notice along.
        Intent started = shadowOf(popup).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        PushNotificationModule m = (PushNotificationModule) main.getReactInstanceManager()
                .getCurrentReactContext().getNativeModule("YRNPushNotification");
        JsSide.Result result = new JsSide.Result();
        m.getInitialNotification(result.promise);
        // The notice resolves as an opened, not in-app, event with the popup's title and summary.
        assertEvent(result.await().value, true, false, "7", "t", "s");
        assertEquals(extras("7"), ((ReadableMap) result.value).getMap("extras").toHashMap());
    }

    @Test
    public void noInitialNotificationResolvesNull() {
        PushNotificationModule.NOTIFICATION.clear();
        JsSide.Result result = new JsSide.Result();
        ((PushNotificationModule) new JsSide().module("YRNPushNotification")).getInitialNotification(result.promise);
        // With the store empty, the promise resolves with null rather than rejecting.
        assertNull(result.await().value);
    }

    @Test
    public void removeAllDeliveredNotificationsClearsShownOnes() {
        JsSide js = new JsSide();
        NotificationManager manager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(3, new Notification.Builder(mApp, "1").setContentTitle("t").build());
        // The shadow count confirms one shown notification before the call.
        assertEquals(1, shadowOf(manager).size());
        ((PushNotificationModule) js.module("YRNPushNotification")).removeAllDeliveredNotifications();
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void placeholdersAnswerAsCoded() {
        PushNotificationModule m = new JsSide().module("YRNPushNotification");
        List<Object> answers = new ArrayList<>();
        // Callbacks collect each answer in call order: both lists empty, badge 0 and every
        // permission false.
        m.getScheduledLocalNotifications(args -> answers.add(((ReadableArray) args[0]).size()));
        m.getDeliveredNotifications(args -> answers.add(((ReadableArray) args[0]).size()));
        m.getApplicationIconBadgeNumber(args -> answers.add(args[0]));
        m.checkPermissions(args -> answers.add(((ReadableMap) args[0]).toHashMap()));
        HashMap<String, Object> none = new HashMap<>();
        none.put("alert", false);
        none.put("sound", false);
        none.put("badge", false);
        assertEquals(Arrays.asList(0, 0, 0, none), answers);
    }
}
