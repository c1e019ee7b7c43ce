/*
 * Main screen of a mobile SQL practice app. onCreate opens the user's selected SQLite database and
 * a separate system database that lists database names, seeds that list on first run, builds the
 * three-page tab UI and picks a startup dialog. It also schedules a delayed upgrade prompt and
 * reads two Firebase Realtime Database nodes once each: one becomes a remotely configured dialog
 * and the other a delayed notification. The static fields hold the open database handles,
 * preferences and tab strip; they are package-visible and are reassigned on every onCreate. The
 * menu handlers, font submenu and social links each start an activity or write a preference, and
 * record a Firebase Analytics event through LogEventOnFirebase.
 */
package com.aldevel.sqlmini;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gigamole.navigationtabstrip.NavigationTabStrip;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {
  //shared static state
  static Dialog aboutDialog;
  /**
   * Name of the user database opened in onCreate, read from SAVED_DB_PREF, or "Default.db" when
   * nothing is stored.
   */
  static String DATABASE_NAME;
  /**
   * Handle reopened on every onCreate. When a previous handle exists it is closed first, together
   * with SYSTEM_DB.
   */
  static SQLiteDatabase MAIN_DB;
  /**
   * Holds table database_list, whose db_name is the primary key, so inserting the same name twice
   * raises SQLiteException.
   */
  static SQLiteDatabase SYSTEM_DB;
  /**
   * Constructed only while IS_OLD_USER_OFv2 still reads true, so after the first pause it keeps
   * whatever value it already had in this process.
   */
  static prebuilt_tables PRE_BUILT_TABLES_CLASS;
  /**
   * Bottom tab strip, bound to the pager in tabUI.
   */
  static NavigationTabStrip nts;
  static final String PREBUILT_TABLES = "prebuilt_tables";
  static final String PREF_NAME = "main_preference";
  static final String STARTUP_DIALOG_INFLATED = "thanks_dialog";
  /**
   * Preference file PREF_NAME, assigned at the start of onCreate. Every other method here reads
   * it, so none of them may run before onCreate.
   */
  static SharedPreferences Appdata;
  static String DB_NAME;
  /**
   * Written false on every onPause and not read anywhere in this class.
   */
  static String IS_USING_FIRST_TIME = "first_time_user";
  /**
   * Read with default true and written false in onPause, so the first-run setup in onCreate runs
   * only until the activity has paused once.
   */
  static String IS_OLD_USER_OFv2 = "app_old_user_pref";
  static String IS_APP_RATED = "is_app_rated";
  /**
   * Key under which the name of the selected database is stored; the first-run setup writes the
   * current name here.
   */
  static String SAVED_DB_PREF = "saved_db_list";
  static String IS_IMPORT_BOX_CHECKED = "isimport_box_checked";
  /**
   * Kept at 15, 20 or 25 by fontSubmenuClick and reloaded from preferences whenever the options
   * menu is created.
   */
  static int FONT_SIZE = 15;
  /**
   * Serves both as the preference file name and, with "INT_SIZE" appended, as the key, giving
   * "font_size_preferenceINT_SIZE".
   */
  static String FONT_PREFERENCE = "font_size_preference";
  //firebase
  private FirebaseAnalytics firebaseAnalytics;
  /**
   * Root reference of the realtime database. The dialog and notification configurations are read
   * from its two named children.
   */
  private DatabaseReference firebaseDatabase;
  //sharedpreference
  String ONLINE_SERVICE_DIALOG_PREF = "online_dialog_pref";
  /**
   * Set to true when the user picks "No Thanks", which stops the delayed upgrade prompt from being
   * scheduled.
   */
  String SHOW_BUYING_PRO = "buy_sqlmini_plus_pref";
  //snackbar
  Snackbar snackbar;
  //service dialog
  String FIREBASE_DB_SERVICE_DIALOG_NODE = "ServiceDialog";
  String FIREBASE_DB_SERVICE_NOTIFICATION_NODE = "ServiceNotification";

  /**
   * Values copied from the ServiceDialog snapshot. They live in fields because the button callback
   * reads them only when a button is clicked.
   */
  private String id = "";
  private String title = "";
  private String content = "";
  private String positive = "";
  private String negative = "";
  private String neutral = "";
  private String onPositive = "";
  private String onNegative = "";
  private String onNeutral = "";
  private String turnOffTrigger = "";
  /**
   * Parsed with Long.parseLong as a delay in milliseconds. A non-numeric value throws inside the
   * try, so no dialog appears.
   */
  private String startTimeOffset = "";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    Toolbar toolbar = findViewById(R.id.main_toolbar);
    toolbar.setOverflowIcon(ContextCompat.getDrawable(this, R.drawable.ic_more));
    setSupportActionBar(toolbar);
    //firebase
    firebaseAnalytics = FirebaseAnalytics.getInstance(this);
    firebaseDatabase = FirebaseDatabase.getInstance().getReference();
    //preference
    Appdata = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
    //setup runs synchronously on the calling thread (run(), not start())
    new Thread(new Runnable() {
      @Override
      public void run() {
        //about dialog
        aboutDialog = new Dialog(MainActivity.this);
        aboutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        aboutDialog.setContentView(R.layout.about_dialog);
        //databases
        DATABASE_NAME = Appdata.getString(SAVED_DB_PREF, "Default.db");
        // A recreated activity reopens both databases, so the handles of the previous one are closed.
        if (MAIN_DB != null) {
          MAIN_DB.close();
          SYSTEM_DB.close();
        }
        // The corruption handler only writes a debug log tagged with the database name.
        MAIN_DB = MainActivity.this.openOrCreateDatabase(DATABASE_NAME, MODE_PRIVATE, null,
            new DatabaseErrorHandler() {
              @Override
              public void onCorruption(SQLiteDatabase dbObj) {
                Log.d("DB" + DATABASE_NAME, "Creation Error!");
              }
            });
        // The name is the package name plus "db101", e.g. "com.aldevel.sqlmini" gives
        // "com.aldevel.sqlminidb101".
        SYSTEM_DB = MainActivity.this.openOrCreateDatabase(getApplicationContext().getPackageName() + "db101", MODE_PRIVATE, null);
        // First-run setup: create database_list, insert the current name and save it as the
        // selected database. If the table already exists, the create throws, and the insert and
        // preference write are skipped with it because they share the try.
        if (Appdata.getBoolean(IS_OLD_USER_OFv2, true)) {
          //create pre built array objects
          PRE_BUILT_TABLES_CLASS = new prebuilt_tables(MainActivity.this);
          //create system table
          try {
            SYSTEM_DB.execSQL("create table database_list(db_name text primary key);");
            SYSTEM_DB.execSQL("Insert into database_list values(?)", new Object[]{DATABASE_NAME});
            SharedPreferences.Editor editor = Appdata.edit();
            editor.putString(SAVED_DB_PREF, DATABASE_NAME);
            editor.apply();
          } catch (SQLiteException syserr) {
            Log.d("SQL", syserr.toString());
          }
        }
        //css style
        workspaceFragment.css_style = getSharedPreferences("CSS", MODE_PRIVATE);
        //UI
        tabUI();
        //DIALOG
        if (!Appdata.getBoolean(STARTUP_DIALOG_INFLATED, false)) {
          thanks_dialog();
        } else if (!Appdata.getBoolean(IS_APP_RATED, false)) {
          rate_app_dialog();
        }
      }
    }).run();
    // Schedules the upgrade prompt unless the user declined it. thanks_dialog runs synchronously
    // above, and apply updates the in-memory preferences at once, so STARTUP_DIALOG_INFLATED
    // already reads true even on the very first launch.
    if (!Appdata.getBoolean(SHOW_BUYING_PRO, false)) {
      if (Appdata.getBoolean(STARTUP_DIALOG_INFLATED, false)) {
        try {
          // 420000 ms is seven minutes after onCreate. The prompt is posted to the main looper.
          Handler buying_pro = new Handler(Looper.getMainLooper());
          buying_pro.postDelayed(new Runnable() {
            @Override
            public void run() {
              try {
                buyProVersion();
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          }, 420000);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    //online service
    try {
      // A single read of the ServiceDialog node. onCancelled ignores read failures.
      firebaseDatabase.child(FIREBASE_DB_SERVICE_DIALOG_NODE).addListenerForSingleValueEvent(new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
          try {
            // An absent trigger child gives null, and unboxing null throws NullPointerException.
            // The catch below logs this as an error "during creation".
            Boolean isTriggered = (Boolean) dataSnapshot.child("trigger").getValue();
            if (isTriggered) {
              MainActivity.this.id = dataSnapshot.child("id").getValue().toString();
              // The stored id is compared without regard to case, with "none" as the default when
              // nothing is stored yet.
              if (!Appdata.getString(ONLINE_SERVICE_DIALOG_PREF, "none").equalsIgnoreCase(id)) {
                title = dataSnapshot.child("title").getValue().toString();
                content = dataSnapshot.child("content").getValue().toString();
                // Every child must exist. A missing one returns null from getValue, its toString
                // throws, and the dialog is never built.
                positive = dataSnapshot.child("positive").getValue().toString();
                negative = dataSnapshot.child("negative").getValue().toString();
                neutral = dataSnapshot.child("neutral").getValue().toString();
                turnOffTrigger = dataSnapshot.child("turnOffTrigger").getValue().toString();
                onPositive = dataSnapshot.child("onPositive").getValue().toString();
                onNegative = dataSnapshot.child("onNegative").getValue().toString();
                onNeutral = dataSnapshot.child("onNeutral").getValue().toString();
                startTimeOffset = dataSnapshot.child("startTimeOffset").getValue().toString();
                // The dialog is built now and shown after startTimeOffset milliseconds.
                final MaterialDialog dialog = new MaterialDialog.Builder(MainActivity.this)
                    .title(title)
                    .content(content)
                    .positiveText(positive)
                    .negativeText(negative)
                    .neutralText(neutral)
                    .contentColor(Color.parseColor("#424242"))
                    .titleColor(Color.parseColor("#424242"))
                    .iconRes(R.drawable.ic_info_black_24dp)
                    .onAny(new MaterialDialog.SingleButtonCallback() {
                      @Override
                      public void onClick(@NonNull final MaterialDialog dialog, @NonNull DialogAction which) {
                        try {
                          // Each button follows the same steps: log the click, store the id when
                          // turnOffTrigger names that button (ignoring case), and open its action
                          // when the action text contains "http". For example, with turnOffTrigger
                          // "negative", tapping negative stores the id and hides the dialog on
                          // later launches, while tapping positive only logs.
                          if (which.equals(DialogAction.POSITIVE)) {
                            LogEventOnFirebase("ONLINE_DIALOG", which.name(), id);
                            if (turnOffTrigger.equalsIgnoreCase("positive")) {
                              Appdata.edit().putString(ONLINE_SERVICE_DIALOG_PREF, id).apply();
                            }
                            if (!onPositive.isEmpty() && onPositive.contains("http")) {
                              // The action text is trimmed before being parsed into a URI for
                              // ACTION_VIEW.
                              Intent gotoUrl = new Intent(Intent.ACTION_VIEW, Uri.parse(onPositive.trim()));
                              startActivity(gotoUrl);
                            }

                          } else if (which.equals(DialogAction.NEGATIVE)) {
                            LogEventOnFirebase("ONLINE_DIALOG", which.name(), id);
                            if (turnOffTrigger.equalsIgnoreCase("negative")) {
                              Appdata.edit().putString(ONLINE_SERVICE_DIALOG_PREF, id).apply();
                            }
                            if (!onNegative.isEmpty() && onNegative.contains("http")) {
                              Intent gotoUrl = new Intent(Intent.ACTION_VIEW, Uri.parse(onNegative.trim()));
                              startActivity(gotoUrl);
                            }
                          } else if (which.equals(DialogAction.NEUTRAL)) {
                            LogEventOnFirebase("ONLINE_DIALOG", which.name(), id);
                            if (turnOffTrigger.equalsIgnoreCase("neutral")) {
                              Appdata.edit().putString(ONLINE_SERVICE_DIALOG_PREF, id).apply();
                            }
                            if (!onNeutral.isEmpty() && onNeutral.contains("http")) {
                              Intent gotoUrl = new Intent(Intent.ACTION_VIEW, Uri.parse(onNeutral.trim()));
                              startActivity(gotoUrl);
                            }
                          }
                        } catch (Exception e) {
                          // Any exception from the steps above is printed and logged, for example
                          // when no activity handles the URI. The dialog is still dismissed below.
                          e.printStackTrace();
                          LogEventOnFirebase("ONLINE_DIALOG", "Error", "During ButtonClick");
                        }
                        dialog.dismiss();
                      }
                    }).build();
                Handler start = new Handler(Looper.getMainLooper());
                start.postDelayed(new Runnable() {
                  @Override
                  public void run() {
                    // The delay can outlast the activity, so the dialog is shown only while the
                    // activity is not finishing and its fragment manager is alive.
                    if (!isFinishing() && !getSupportFragmentManager().isDestroyed()) {
                      dialog.show();
                    }
                  }
                }, Long.parseLong(startTimeOffset));
              }
            }
          } catch (Exception e) {
            LogEventOnFirebase("ONLINE_DIALOG", "Error", "during creation");
          }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
        }
      });
    } catch (Exception e) {
      LogEventOnFirebase("ONLINE_DIALOG", "Error", "During AddingListener");
    }
    //online notification service
    try {
      firebaseDatabase.child(FIREBASE_DB_SERVICE_NOTIFICATION_NODE).addListenerForSingleValueEvent(new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
          try {
            // Same null-unboxing rule as the dialog node: a missing trigger throws, and the
            // exception is only printed.
            Boolean isTriggered = (Boolean) dataSnapshot.child("trigger").getValue();
            if (isTriggered) {
              String id = dataSnapshot.child("id").getValue().toString();
              String timeOffset = dataSnapshot.child("timeOffset").getValue().toString();
              String title = dataSnapshot.child("title").getValue().toString();
              String content = dataSnapshot.child("content").getValue().toString();
              String intent_url = dataSnapshot.child("intentUrl").getValue().toString();
              // id must parse as an int, and timeOffset must parse as a long in
              // processOnlineNotification. Otherwise nothing is posted.
              processOnlineNotification(Integer.parseInt(id), title, content, timeOffset, intent_url);
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
        }
      });
    } catch (Exception e) {
      LogEventOnFirebase("ONLINE_NOTIFICATION_ER", "Error", "During AddingListener");
    }

  }

  /**
   * Wraps an ACTION_VIEW intent for intent_url in a PendingIntent and posts the notification after
   * timeOffset milliseconds. The id serves as both the request code and the notification id. A
   * second call with the same id therefore updates the existing PendingIntent through
   * FLAG_UPDATE_CURRENT and replaces the notification already shown. A parse failure is caught and
   * printed, and nothing is posted.
   */
  void processOnlineNotification(final int id, String title, String content, String timeOffset, String intent_url) {
    try {
      //firing intent
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(intent_url));
      //pending intent
      final PendingIntent pendingIntent = PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
      //notification
      final NotificationCompat.Builder notification = new NotificationCompat.Builder(MainActivity.this)
          .setContentTitle(title)
          .setContentText(content)
          .setSmallIcon(R.drawable.ic_logoc2)
          .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
          .setContentIntent(pendingIntent);
      //fire
      final NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
      Handler offsethandler = new Handler(Looper.getMainLooper());
      offsethandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          // Built at fire time, so the notification uses the builder as configured when it was
          // posted.
          notificationManager.notify(id, notification.build());
        }
      }, Long.parseLong(timeOffset));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Overwrites children of the shared ServiceDialog node with placeholder values.
   */
  void createFDBDialogFields() {
    // Each setValue is a separate write. trigger is true while turnOffTrigger "none" matches no
    // button, so any client reading these values keeps showing the dialog. The start delay is the
    // string "0", which matches the Long.parseLong reader.
    Toast.makeText(MainActivity.this, "Implanted", Toast.LENGTH_SHORT).show();
    firebaseDatabase.child(FIREBASE_DB_SERVICE_DIALOG_NODE).child("id").setValue("id01");
    firebaseDatabase.child(FIREBASE_DB_SERVICE_DIALOG_NODE).child("trigger").setValue(true);
    firebaseDatabase.child(FIREBASE_DB_SERVICE_DIALOG_NODE).child("turnOffTrigger").setValue("none");
    firebaseDatabase.child(FIREBASE_DB_SERVICE_DIALOG_NODE).child("title").setValue("title");
    firebaseDatabase.child(FIREBASE_DB_SERVICE_DIALOG_NODE).child("content").setValue("content");
    firebaseDatabase.child(FIREBASE_DB_SERVICE_DIALOG_NODE).child("positive").setValue("positive");
    firebaseDatabase.child(FIREBASE_DB_SERVICE_DIALOG_NODE).child("negative").setValue("negative");
    firebaseDatabase.child(FIREBASE_DB_SERVICE_DIALOG_NODE).child("neutral").setValue("neutral");
    firebaseDatabase.child(FIREBASE_DB_SERVICE_DIALOG_NODE).child("onPositive").setValue("onPositive");
    firebaseDatabase.child(FIREBASE_DB_SERVICE_DIALOG_NODE).child("onNegative").setValue("onNegative");
    firebaseDatabase.child(FIREBASE_DB_SERVICE_DIALOG_NODE).child("onNeutral").setValue("onNeutral");
    firebaseDatabase.child(FIREBASE_DB_SERVICE_DIALOG_NODE).child("startTimeOffset").setValue("0");
  }

  /**
   * The flag is written right after show, not on dismiss, so the dialog never returns even if it
   * is closed with back.
   */
  public void thanks_dialog() {
    new MaterialDialog.Builder(this)
        .content("Thanks for Downloading & don't forget to rate this app. \n Happy coding.. :)")
        .title("Thank You!")
        .titleColor(Color.parseColor("#008080"))
        .contentColor(Color.parseColor("#424242"))
        .icon(ContextCompat.getDrawable(this, R.mipmap.ic_check))
        .show();
    SharedPreferences.Editor editor = Appdata.edit();
    editor.putBoolean(STARTUP_DIALOG_INFLATED, true);
    editor.apply();
  }

  /**
   * Declares Exception, and the delayed caller catches it. "Buy" opens the store page through the
   * market scheme and falls back to the web page when no activity handles it. "Later" only
   * dismisses, so the prompt returns on the next onCreate after the delay. Only "No Thanks"
   * persists a choice.
   */
  void buyProVersion() throws Exception {
    new MaterialDialog.Builder(this)
        .title("Go Pro")
        .titleColor(Color.parseColor("#008080"))
        .positiveText("Buy")
        .negativeText("Later")
        .neutralText("No Thanks")
        .negativeColor(Color.LTGRAY)
        .neutralColor(Color.LTGRAY)
        .positiveColor(ContextCompat.getColor(this, android.R.color.holo_orange_dark))
        .icon(ContextCompat.getDrawable(MainActivity.this, R.mipmap.ic_check))
        .content("Loving this app but tired of popup ads? Download SQL Mini Plus and get rid of these ads")
        .contentColor(Color.parseColor("#424242"))
        .onAny(new MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            if (which.equals(DialogAction.POSITIVE)) {
              try {
                LogEventOnFirebase("BUY_PRO_DIALOG_POS", which.name(), "fired");
                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("market://details?id=com.aldevel.sqlminipro")));
              } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("https://play.google.com/store/apps/details?id=com.aldevel.sqlminipro")));
              }
            } else if (which.equals(DialogAction.NEUTRAL)) {
              Appdata.edit().putBoolean(SHOW_BUYING_PRO, true).apply();
            }
            dialog.dismiss();
          }
        })
        .show();
  }

  public void rate_app_dialog() {
    // A single editor is shared by both callbacks below; each apply commits whatever that editor
    // holds at that moment.
    final SharedPreferences.Editor editor = Appdata.edit();
    new MaterialDialog.Builder(this)
        .content("If you like this app. Please rate on Playstore.")
        .title("Rate this App")
        .titleColor(Color.parseColor("#008080")).positiveColor(Color.parseColor("#008080"))
        .negativeColor(Color.parseColor("#008080"))
        .positiveText("Rate").negativeText("Not Now")
        .contentColor(Color.BLACK)
        .onPositive(new MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            String appPackageName = getPackageName();
            try {
              startActivity(new Intent(Intent.ACTION_VIEW,
                  Uri.parse("market://details?id=" + appPackageName)));
            } catch (android.content.ActivityNotFoundException anfe) {
              startActivity(new Intent(
                  Intent.ACTION_VIEW,
                  Uri.parse("https://play.google.com/store/apps/details?id="
                      + appPackageName)));
            }
            // Rating marks the app as rated whatever the checkbox state is.
            editor.putBoolean(IS_APP_RATED, true);
            editor.apply();
            dialog.dismiss();
            LogEventOnFirebase("RATE_APP_DIALOG", which.name(), "fired");
          }
        })
        .checkBoxPrompt("Never ask again", false, new CompoundButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(CompoundButton compoundButton, boolean isSelected) {
            // Each toggle is saved at once, so checking and then unchecking the box restores
            // IS_APP_RATED to false without any button being pressed.
            if (isSelected) {
              editor.putBoolean(IS_APP_RATED, true);
              editor.apply();
              LogEventOnFirebase("RATE_APP_DIALOG_NEVER_ASK", "NEVER ASK AGAIN", "fired");
            } else {
              editor.putBoolean(IS_APP_RATED, false);
              editor.apply();
            }
          }
        })
        .icon(ContextCompat.getDrawable(this, R.drawable.ic_rate_app))
        .show();
  }

  /**
   * Logs an event named logto with one string parameter. For example, ("ONLINE_DIALOG",
   * "POSITIVE", "id01") logs event ONLINE_DIALOG with parameter POSITIVE = "id01".
   */
  void LogEventOnFirebase(String logto, String eventname, String value) {
    Bundle bundle = new Bundle();
    bundle.putString(eventname, value);
    firebaseAnalytics.logEvent(logto, bundle);
  }

  //-------------tab UI---------------------------------
  public void tabUI() {
    // Pages are added in the order HELP, WORKSPACE, HISTORY, so index 1 is the workspace.
    // setViewPager and setTabIndex open on that page.
    ViewPager vp;
    vp = findViewById(R.id.playground);
    nts = findViewById(R.id.nts_bottom);
    List<Fragment> frag_list = new ArrayList<Fragment>();
    if (!getPackageName().equals("com.aldevel.sqlminifree")) nts.setTitles("HELP", "WORKSPACE", "HISTORY");
    else nts.setTitles("HELP", "WORKSPACE", "HISTORY");
    frag_list.add(helpFragment.newInstance());
    // The workspace and history pages receive this activity when they are created.
    frag_list.add(workspaceFragment.newInstance(this));
    frag_list.add(historyFragment.newInstance(this));
    MyPageAdapter pageAdapter = new MyPageAdapter(getSupportFragmentManager(), frag_list);
    vp.setAdapter(pageAdapter);
    if (getPackageName().equals("com.aldevel.sqlminifree")) {
      nts.setViewPager(vp, 1);
      nts.setTabIndex(1, true);
    } else {
      nts.setViewPager(vp, 1);
      nts.setTabIndex(1, true);
    }
  }

  /**
   * Serves the pre-built fragment list by position. getItem returns the same instance each time,
   * and the page count is the list size.
   */
  class MyPageAdapter extends FragmentPagerAdapter {
    /**
     * The initializer is replaced by the constructor argument, so the adapter holds the caller's
     * list itself.
     */
    private List<Fragment> fragmentsList = new ArrayList<Fragment>();

    public MyPageAdapter(FragmentManager fm, List<Fragment> fragments) {
      super(fm);
      this.fragmentsList = fragments;
    }

    @Override
    public Fragment getItem(int position) {
      return this.fragmentsList.get(position);
    }

    @Override
    public int getCount() {
      return this.fragmentsList.size();
    }
  }

  //-------------------- Menu and option---------
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.main_menu, menu);
    // The font item must have a submenu, because its items are looked up directly below.
    MenuItem fontMenuItem = menu.findItem(R.id.action_font_size);
    SubMenu fontSubMenu = fontMenuItem.getSubMenu();
    //now set the font size at loadtime
    FONT_SIZE = getSharedPreferences(FONT_PREFERENCE, MODE_PRIVATE).getInt(FONT_PREFERENCE + "INT_SIZE", 15);
    if (FONT_SIZE == 15) {
      fontSubMenu.findItem(R.id.action_sub_small).setChecked(true);
    } else if (FONT_SIZE == 20) {
      fontSubMenu.findItem(R.id.action_sub_medium).setChecked(true);
    } else {
      fontSubMenu.findItem(R.id.action_sub_large).setChecked(true);
    }
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The checks are independent ifs, but item ids are distinct, so at most one branch runs. The
    // superclass result is always returned.
    int id = item.getItemId();
    if (id == R.id.action_share) {
      // Sends plain text containing the store link built from this package name, through a
      // chooser.
      Intent intent = new Intent(Intent.ACTION_SEND);
      intent.setType("text/*");
      intent.putExtra(Intent.EXTRA_TEXT, "Now you can Practice 'SQL' on your mobile with the new intuitive app 'SQL Mini' " +
          "\nDownload Now!\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
      LogEventOnFirebase("SHARE_OPTION", "FIRED", "true");
      startActivity(Intent.createChooser(intent, "Share this app"));
    }
    if (id == R.id.action_about) {
      // Shows the dialog built in onCreate.
      aboutDialog.show();
      LogEventOnFirebase("ABOUT_OPTION", "FIRED", "true");
    }
    if (id == R.id.action_feedback) {
      String address = "feedback@app.example";
      // ACTION_SENDTO with a mailto URI limits the chooser to email handlers. The subject and body
      // are prefilled.
      Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
          "mailto", address, null));
      emailIntent.putExtra(Intent.EXTRA_SUBJECT, "SQL Mini Feedback");
      emailIntent.putExtra(Intent.EXTRA_TEXT, "Message");
      startActivity(Intent.createChooser(emailIntent, "Send Feedback..."));
      LogEventOnFirebase("FEEDBACK_OPTION", "FIRED", "true");
    }
    if (id == R.id.action_rateit) {
      String appPackageName = getPackageName();
      try {
        // Tries the store app through the market scheme first and falls back to the web page when
        // no activity handles it.
        startActivity(new Intent(Intent.ACTION_VIEW,
            Uri.parse("market://details?id=" + appPackageName)));
      } catch (android.content.ActivityNotFoundException anfe) {
        startActivity(new Intent(
            Intent.ACTION_VIEW,
            Uri.parse("https://play.google.com/store/apps/details?id="
                + appPackageName)));
      }
      LogEventOnFirebase("RATE_OPTION", "FIRED", "true");
    }
    if (id == R.id.action_moreApps) {
      try {
        // Same store-then-web fallback, using a publisher search query instead of an app page.
        startActivity(new Intent(Intent.ACTION_VIEW,
            Uri.parse("market://search?q=pub:Sample Developer")));
      } catch (android.content.ActivityNotFoundException anfe) {
        startActivity(new Intent(
            Intent.ACTION_VIEW,
            Uri.parse("https://play.google.com/store/search?q=pub:Sample Developer")));
      }
      LogEventOnFirebase("MORE_APPS_OPTION", "FIRED", "true");
    }
    if (id == R.id.action_removeAds) {
      try {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri
            .parse("market://details?id=com.aldevel.sqlminipro")));
      } catch (ActivityNotFoundException anfe) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri
            .parse("https://play.google.com/store/apps/details?id=com.aldevel.sqlminipro")));
      }
      LogEventOnFirebase("REMOVE_ADS_OPTION", "FIRED", "true");
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Sets FONT_SIZE from the chosen item, saves it under the same key onCreateOptionsMenu reads,
   * checks the item and resizes the workspace input. An unrecognised id leaves the size unchanged,
   * but it is still saved. workspaceFragment.input must already be set.
   */
  public void fontSubmenuClick(MenuItem menuItem) {
    switch (menuItem.getItemId()) {
      case R.id.action_sub_small:
        FONT_SIZE = 15;
        break;
      case R.id.action_sub_medium:
        FONT_SIZE = 20;
        break;
      case R.id.action_sub_large:
        FONT_SIZE = 25;
        break;
    }
    //lest store it in our pref
    SharedPreferences font = getSharedPreferences(FONT_PREFERENCE, MODE_PRIVATE);
    //now keep it for us
    font.edit().putInt(FONT_PREFERENCE + "INT_SIZE", FONT_SIZE).apply();
    //log it
    LogEventOnFirebase("SETTINGS", "FONT_SIZE", "fired");
    //make it checked
    menuItem.setChecked(true);
    //set font to edittext
    workspaceFragment.input.setTextSize(FONT_SIZE);
  }

  @Override
  public void onBackPressed() {
    //quit the app on back press
    moveTaskToBack(true);
    finish();
    super.onBackPressed();
  }

  @Override
  protected void onPause() {
    super.onPause();
    //lets toggle some preference
    SharedPreferences.Editor newPref = Appdata.edit();
    newPref.putBoolean(IS_USING_FIRST_TIME, false);
    newPref.putBoolean(IS_OLD_USER_OFv2, false);
    newPref.apply();
  }

  /**
   * Chooses a link by the clicked view's id. The first case tries an app-specific scheme URI and
   * then a web URI. If both fail, it logs an error and breaks before the success event. The other
   * two cases log success only after startActivity returns.
   */
  public void openSocialHandle(View view) {
    int id = view.getId();
    switch (id) {
      case R.id.social_ig:
        try {
          startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("instagram://user?username=example.user")));
        } catch (Exception e) {
          try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com/_u/example.user/")));
          } catch (Exception d) {
            LogEventOnFirebase("SOCIAL_HANDLE", "ERROR", "fired");
            d.printStackTrace();
            break;
          }
        }
        LogEventOnFirebase("SOCIAL_HANDLE", "INSTA", "fired");
        break;
      case R.id.social_hg:
        try {
          startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://hangouts.google.com/group/ExampleGroup01")));
          LogEventOnFirebase("SOCIAL_HANDLE", "HANGOUTS", "fired");
        } catch (Exception e) {
          LogEventOnFirebase("SOCIAL_HANDLE", "ERROR", "fired");
          e.printStackTrace();
        }
        break;
      case R.id.social_in:
        try {
          startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.linkedin.com/in/example-user")));
          LogEventOnFirebase("SOCIAL_HANDLE", "LINKEDIN", "fired");
        } catch (Exception e) {
          LogEventOnFirebase("SOCIAL_HANDLE", "ERROR", "fired");
          e.printStackTrace();
        }
        break;
    }
  }
}
