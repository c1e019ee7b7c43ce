package com.aldevel.sqlmini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gigamole.navigationtabstrip.NavigationTabStrip;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  static ActivityController<MainActivity> launch() {
    // setup() runs the activity through create, start and resume.
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    // Runs work already queued on the main looper without moving the clock.
    idle(0);
    return controller;
  }

  static void idle(long millis) {
    // Advances the looper's clock by millis, running every task that falls due, e.g. the 5000 ms
    // remote dialog delay.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  static MaterialDialog dialog() {
    // Returns the most recently shown dialog, whichever launch produced it.
    return (MaterialDialog) ShadowDialog.getLatestDialog();
  }

  static String started(MainActivity activity) {
    // Each call takes the next intent off the queue, so calls must follow the order the activities
    // were started.
    return shadowOf(activity).getNextStartedActivity().getDataString();
  }

  @After
  public void clearRemoteNodes() {
    // Setting null removes the node; without this, fields set by one test would still be there in
    // the next.
    remote().child("ServiceDialog").setValue(null);
    remote().child("ServiceNotification").setValue(null);
  }

  static DatabaseReference remote() {
    return FirebaseDatabase.getInstance().getReference();
  }

  @Test
  public void launchShowsToolbarAndTabsOpeningOnWorkspace() {
    MainActivity activity = launch().get();
    Toolbar toolbar = activity.findViewById(R.id.main_toolbar);
    assertNotNull(activity.getSupportActionBar());
    assertEquals("SQL Mini", toolbar.getTitle());
    NavigationTabStrip strip = activity.findViewById(R.id.nts_bottom);
    assertEquals("WORKSPACE", ((TextView) strip.getChildAt(1)).getText().toString());
    assertEquals("HISTORY", ((TextView) strip.getChildAt(2)).getText().toString());
    ViewPager pager = activity.findViewById(R.id.playground);
    assertEquals(3, pager.getAdapter().getCount());
    // The pager opens on the middle page, the workspace.
    assertEquals(1, pager.getCurrentItem());
    // Clicking a title makes the strip set the pager to that title's index.
    strip.getChildAt(0).performClick();
    assertEquals(0, pager.getCurrentItem());
  }

  @Test
  public void thanksOnFirstLaunchThenRateUntilNeverAskAgain() {
    // Pausing the first launch is what leaves the thanks dialog as the latest.
    launch().pause();
    assertEquals("Thank You!", dialog().getTitleView().getText().toString());
    MainActivity second = launch().get();
    MaterialDialog rate = dialog();
    assertEquals("Rate this App", rate.getTitleView().getText().toString());
    rate.setPromptCheckBoxChecked(true);
    // Ticking the prompt box stores the flag at once, before any button is pressed.
    assertTrue(MainActivity.Appdata.getBoolean("is_app_rated", false));
    rate.getActionButton(DialogAction.POSITIVE).performClick();
    assertEquals("market://details?id=com.aldevel.sqlmini", started(second));
    int shown = ShadowDialog.getShownDialogs().size();
    launch();
    // The third launch shows no dialog at all, so the count is unchanged.
    assertEquals(shown, ShadowDialog.getShownDialogs().size());
  }

  @Test
  public void goProAfterSevenMinutesUntilNoThanks() {
    MainActivity activity = launch().get();
    // 420000 ms is seven minutes, the delay before the upgrade prompt.
    idle(420000);
    assertEquals("Go Pro", dialog().getTitleView().getText().toString());
    dialog().getActionButton(DialogAction.POSITIVE).performClick();
    assertEquals("market://details?id=com.aldevel.sqlminipro", started(activity));
    launch();
    idle(420000);
    dialog().getActionButton(DialogAction.NEUTRAL).performClick();
    assertTrue(MainActivity.Appdata.getBoolean("buy_sqlmini_plus_pref", false));
    int shown = ShadowDialog.getShownDialogs().size();
    launch();
    idle(420000);
    // With the upgrade flag stored, seven minutes bring one new dialog instead of two.
    assertEquals(shown + 1, ShadowDialog.getShownDialogs().size()); // the rate dialog alone
  }

  @Test
  public void menuActionsStartTheirPagesAndLogEvents() {
    MainActivity activity = launch().get();
    Menu menu = ((Toolbar) activity.findViewById(R.id.main_toolbar)).getMenu();
    menu.performIdentifierAction(R.id.action_share, 0);
    // Share wraps its intent in a chooser, so the text is read from the inner intent.
    Intent share = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, share.getAction());
    Intent shared = share.getParcelableExtra(Intent.EXTRA_INTENT);
    assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.aldevel.sqlmini"));
    menu.performIdentifierAction(R.id.action_feedback, 0);
    Intent feedback = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
    assertEquals("feedback@app.example", feedback.getData().getSchemeSpecificPart());
    menu.performIdentifierAction(R.id.action_rateit, 0);
    assertEquals("market://details?id=com.aldevel.sqlmini", started(activity));
    menu.performIdentifierAction(R.id.action_about, 0);
    assertTrue(MainActivity.aboutDialog.isShowing());
    MainActivity.aboutDialog.findViewById(R.id.social_hg).performClick();
    assertEquals("https://hangouts.google.com/group/ExampleGroup01", started(activity));
    StringBuilder events = new StringBuilder();
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) events.append(item.msg).append('\n');
    for (String event : new String[]{"SHARE_OPTION FIRED=true", "FEEDBACK_OPTION FIRED=true", "RATE_OPTION FIRED=true",
        "ABOUT_OPTION FIRED=true", "SOCIAL_HANDLE HANGOUTS=fired"}) {
      // Requiring the newline after the event makes each expected event match a whole line rather
      // than a prefix.
      assertTrue(event, events.toString().contains(event + "\n"));
    }
  }

  @Test
  public void fontSizeIsAppliedStoredAndCheckedOnTheNextLaunch() {
    MainActivity activity = launch().get();
    ((Toolbar) activity.findViewById(R.id.main_toolbar)).getMenu().performIdentifierAction(R.id.action_sub_large, 0);
    // Choosing the large size applies 25 to the editor at once.
    assertEquals(25f, workspaceFragment.input.getTextSize(), 0.01f);
    MainActivity next = launch().get();
    // The next launch reads the stored size back and marks the matching menu item.
    assertTrue(((Toolbar) next.findViewById(R.id.main_toolbar)).getMenu().findItem(R.id.action_sub_large).isChecked());
    assertEquals(25f, workspaceFragment.input.getTextSize(), 0.01f);
  }

  @Test
  public void backQuitsAndPauseClearsFirstRunFlags() {
    ActivityController<MainActivity> controller = launch();
    controller.get().onBackPressed();
    assertTrue(controller.get().isFinishing());
    // The first-run flags become false only when the activity pauses.
    controller.pause();
    assertFalse(MainActivity.Appdata.getBoolean("first_time_user", true));
    assertFalse(MainActivity.Appdata.getBoolean("app_old_user_pref", true));
  }

  @Test
  public void remoteDialogShowsOnceItsButtonStoresTheId() {
    DatabaseReference node = remote().child("ServiceDialog");
    // The dialog appears 5000 ms after launch, and pressing the button named by turnOffTrigger
    // stores the id so that dialog is not shown again.
    String[][] fields = {{"id", "d1"}, {"title", "News"}, {"content", "Hello"}, {"positive", "Open"},
        {"negative", "No"}, {"neutral", "Later"}, {"turnOffTrigger", "positive"}, {"onPositive", "https://example.org/news"},
        {"onNegative", ""}, {"onNeutral", ""}, {"startTimeOffset", "5000"}};
    for (String[] field : fields) node.child(field[0]).setValue(field[1]);
    node.child("trigger").setValue(true);
    MainActivity activity = launch().get();
    // This is the first launch, so the thanks dialog comes before the remote one.
    assertEquals("Thank You!", dialog().getTitleView().getText().toString());
    idle(5000);
    MaterialDialog remoteDialog = dialog();
    assertEquals("News", remoteDialog.getTitleView().getText().toString());
    assertEquals("Later", remoteDialog.getActionButton(DialogAction.NEUTRAL).getText().toString());
    remoteDialog.getActionButton(DialogAction.POSITIVE).performClick();
    assertEquals("d1", MainActivity.Appdata.getString("online_dialog_pref", null));
    assertEquals("https://example.org/news", started(activity));
    assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(item -> item.msg.equals("ONLINE_DIALOG POSITIVE=d1")));
    launch();
    idle(5000);
    // The id d1 is already stored, so the rate dialog shows instead of the remote one.
    assertEquals("Rate this App", dialog().getTitleView().getText().toString());
    node.child("id").setValue("d2");
    int shown = ShadowDialog.getShownDialogs().size();
    // The activity is destroyed before the 5000 ms pass, so the new id d2 shows no remote dialog.
    launch().pause().stop().destroy();
    idle(5000);
    assertEquals(shown + 1, ShadowDialog.getShownDialogs().size()); // the rate dialog alone
  }

  @Test
  public void remoteNotificationIsPostedOnlyForAnIntegerId() {
    DatabaseReference node = remote().child("ServiceNotification");
    node.child("trigger").setValue(true);
    // The id must parse as an integer; it becomes the notification id, 7.
    node.child("id").setValue("7");
    node.child("timeOffset").setValue("1000");
    node.child("title").setValue("Tip");
    node.child("content").setValue("Try a join");
    node.child("intentUrl").setValue("https://example.org/tip");
    MainActivity activity = launch().get();
    idle(1000);
    NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    Notification notification = shadowOf(manager).getNotification(7);
    assertEquals("Tip", notification.extras.getString(Notification.EXTRA_TITLE));
    assertEquals("Try a join", notification.extras.getString(Notification.EXTRA_TEXT));
    assertEquals("https://example.org/tip", shadowOf(notification.contentIntent).getSavedIntent().getDataString());
    node.child("id").setValue("seven");
    launch();
    idle(1000);
    // "seven" does not parse, so no second notification is posted and the count stays 1.
    assertEquals(1, shadowOf(manager).size());
  }

  @Test
  public void createdPlaceholderFieldsShowTheRemoteDialog() {
    // The fields written here take effect on the next launch, whose dialog shows the title
    // "title".
    launch().get().createFDBDialogFields();
    launch();
    assertEquals("title", dialog().getTitleView().getText().toString());
  }
}
