/*
 * Robolectric tests drive MainActivity through its views and its ChooseDialog, then inspect the
 * toast, the log and the notifications the NotificationManager records. Each test gets a fresh
 * activity from setUp; the helpers fill the screen, open the dialog, set the delay and icon, and
 * press Done, in that order. Delayed posting is checked by advancing the main looper's clock with
 * idleFor and looking up notification id 1 before and after the due moment.
 */
package com.lanvetia.notifications;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;
    private NotificationManager manager;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so its views are attached
        // and isShown can be true.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        manager = activity.getSystemService(NotificationManager.class);
    }

    /**
     * The cast to TextView also covers EditText fields, which extend it.
     */
    private void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private AlertDialog openDialog() {
        activity.findViewById(R.id.button_next).performClick();
        // The click only queues the dialog's fragment transaction; idling the main looper runs it,
        // so the lookup by the tag "example dialog" finds a shown dialog.
        shadowOf(getMainLooper()).idle();
        ChooseDialog chooseDialog = (ChooseDialog) activity.getSupportFragmentManager().findFragmentByTag("example dialog");
        return (AlertDialog) chooseDialog.getDialog();
    }

    /** Types the screen's fields, picks the delay and the icon (0: none) in the dialog, and clicks Done. */
    private void schedule(String minutes, String seconds, int iconButton) {
        // The screen's fields are filled before the dialog opens, so they already hold "Chat" and
        // "Hello" when Done is pressed.
        type(R.id.app_name, "Chat");
        type(R.id.message, "Hello");
        AlertDialog dialog = openDialog();
        ((EditText) dialog.findViewById(R.id.minutes)).setText(minutes);
        ((EditText) dialog.findViewById(R.id.seconds)).setText(seconds);
        if (iconButton != 0)
            dialog.findViewById(iconButton).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling after Done runs the toast and any post due at once, which the zero-delay test
        // relies on.
        shadowOf(getMainLooper()).idle();
    }

    private Notification posted() {
        // Returns null while nothing with id 1 has been posted, which the before-the-deadline
        // checks use.
        return shadowOf(manager).getNotification(1);
    }

    @Test
    public void startShowsTheScreenAndReadsTheStoredChance() {
        for (int id : new int[]{R.id.app_name, R.id.message, R.id.time_show, R.id.silent, R.id.button_next, R.id.adView})
            assertTrue(activity.findViewById(id).isShown());
        // With no chance stored in preferences the activity holds -1.
        assertEquals(-1, activity.chance);
    }

    @Test
    public void buttonOpensTheChooseDialog() {
        AlertDialog dialog = openDialog();
        assertTrue(dialog.isShowing());
        for (int id : new int[]{R.id.minutes, R.id.seconds, R.id.insta, R.id.snap, R.id.tt, R.id.yt,
                R.id.hangout, R.id.phone, R.id.twit, R.id.whats})
            assertTrue(dialog.findViewById(id).isShown());
    }

    @Test
    public void doneSchedulesTheNotificationOnChannel1() {
        // 1 minute and 30 seconds is a 90-second delay; the toast shows only the minutes field.
        schedule("1", "30", R.id.snap);
        assertEquals("Chat Notification Will Send in 1 Minutes", ShadowToast.getTextOfLatestToast());
        // At 89 seconds nothing is posted yet, and one more second reaches the 90-second deadline.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(89));
        assertNull(posted());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        Notification notification = posted();
        assertEquals("Chat", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Hello", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.snap, notification.getSmallIcon().getResId());
        assertEquals(Notification.CATEGORY_MESSAGE, notification.category);
        assertEquals(Notification.PRIORITY_HIGH, notification.priority);
        assertEquals("channel1", notification.getChannelId());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel("channel1").getImportance());
    }

    @Test
    public void silentPostsOnChannel2AtLowPriority() {
        ((Switch) activity.findViewById(R.id.silent)).setChecked(true);
        // An empty minutes field with 5 seconds gives a 5-second delay.
        schedule("", "5", R.id.whats);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("channel2", posted().getChannelId());
        assertEquals(Notification.PRIORITY_LOW, posted().priority);
        assertEquals(NotificationManager.IMPORTANCE_LOW, manager.getNotificationChannel("channel2").getImportance());
    }

    @Test
    public void minutesAgoBackdatesTheShownTime() {
        type(R.id.time_show, "5");
        long before = System.currentTimeMillis();
        schedule("2", "", R.id.tt);
        long after = System.currentTimeMillis();
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(2));
        // Typing 5 backdates the shown time by 5 × 60000 = 300000 ms, so adding that back must
        // land between the clock readings taken around scheduling.
        long shown = posted().when + 5 * 60000;
        assertTrue(before <= shown && shown <= after);
    }

    @Test
    public void interstitialIsTriedOnlyWhenTheStoredChanceBeatsTheDraw() {
        schedule("", "", R.id.insta);
        // With the chance at -1, no interstitial attempt is made, so nothing is logged under
        // "TAG".
        assertTrue(ShadowLog.getLogsForTag("TAG").isEmpty());
        // commit() writes synchronously, so the stored 100 is in place before the next schedule.
        activity.getSharedPreferences(MainActivity.SHARED_PREFS, Context.MODE_PRIVATE).edit()
                .putInt(MainActivity.ADCHANCE, 100).commit();
        schedule("", "", R.id.insta);
        assertEquals("The interstitial wasn't loaded yet.", ShadowLog.getLogsForTag("TAG").get(0).msg);
    }

    @Test
    public void emptyDelayAndNoIconPostAtOnceWithTheEmptyIcon() {
        // Empty minutes and seconds mean a zero delay, and with no icon clicked the empty drawable
        // is used.
        schedule("", "", 0);
        assertEquals("Chat Notification Will Send in 0 Minutes", ShadowToast.getTextOfLatestToast());
        assertNotNull(posted());
        assertEquals(R.drawable.empty, posted().getSmallIcon().getResId());
    }

    @Test
    public void hostWithoutTheListenerFailsToAttachTheDialog() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A plain FragmentActivity does not implement the dialog's listener; showNow attaches the
        // fragment immediately, so the failed cast is thrown inside the lambda and its message
        // starts with the host's toString.
        ClassCastException e = assertThrows(ClassCastException.class,
                () -> new ChooseDialog().showNow(host.getSupportFragmentManager(), "example dialog"));
        assertTrue(e.getMessage().startsWith(host.toString()));
    }
}
