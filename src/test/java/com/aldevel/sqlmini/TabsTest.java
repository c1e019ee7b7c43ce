/*
 * Drives the three pager tabs through a launched MainActivity. Queries are typed into the static
 * editor and run with the Run button, and the HTML given to the result WebView is read back. The
 * tests check the practice tables, the query output, the History list order and the Help text,
 * reusing MainActivityTest.launch.
 */
package com.aldevel.sqlmini;

import static com.aldevel.sqlmini.MainActivityTest.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.DatabaseUtils;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {
  /**
   * Returns the last page loaded, so for a refused blank query it is the previous query's page.
   */
  static String run(MainActivity activity, String query) {
    workspaceFragment.input.setText(query);
    activity.findViewById(R.id.run).performClick();
    return shadowOf((WebView) activity.findViewById(R.id.result)).getLastLoadDataWithBaseURL().data;
  }

  static long count(String table) {
    // Counts the rows of the table in MAIN_DB.
    return DatabaseUtils.queryNumEntries(MainActivity.MAIN_DB, table);
  }

  @Test
  public void firstLaunchSetsUpDatabasesAndPracticeTablesOnce() {
    launch();
    // Both databases are opened by MainActivity; SYSTEM_DB records the main database's name.
    assertTrue(MainActivity.MAIN_DB.getPath().endsWith("/Default.db"));
    assertEquals("Default.db", DatabaseUtils.stringForQuery(MainActivity.SYSTEM_DB, "select db_name from database_list", null));
    assertEquals(4, count("department"));
    assertEquals(7, count("employee"));
    // A second launch hits the create-table guard, so the counts stay at 4 and 7.
    launch();
    assertEquals(4, count("department"));
    assertEquals(7, count("employee"));
  }

  @Test
  public void workspaceRunsQueriesAndShowsRowsChangesAndErrors() {
    MainActivity activity = launch().get();
    String rows = run(activity, "select emp_name, salary from employee where job = 'President'");
    assertTrue(rows, rows.contains("<tr><th>emp_name</th><th>salary</th></tr><tr><td>King</td><td>5000</td></tr>"));
    assertTrue(rows, rows.contains("<style>" + workspaceFragment.DEFAULT_CSS + "</style>"));
    assertTrue(run(activity, "create table note(body text)").contains("0 row(s) changed"));
    // The insert changes one row, which total_changes reports as 1.
    assertTrue(run(activity, "insert into note values('a < b')").contains("1 row(s) changed"));
    // The stored "<" comes back encoded, so it cannot become markup.
    assertTrue(run(activity, "select * from note").contains("<td>a &lt; b</td>"));
    assertTrue(run(activity, "selec * from note").contains("syntax error"));
    long recorded = DatabaseUtils.queryNumEntries(MainActivity.SYSTEM_DB, workspaceFragment.HISTORY_TABLE);
    run(activity, "  ");
    assertEquals("Type a query first", ShadowToast.getTextOfLatestToast());
    // The blank query was never recorded, so the history count is unchanged.
    assertEquals(recorded, DatabaseUtils.queryNumEntries(MainActivity.SYSTEM_DB, workspaceFragment.HISTORY_TABLE));
  }

  @Test
  public void historyListsRunQueriesNewestFirstWhenShown() {
    MainActivity activity = launch().get();
    run(activity, "select 1");
    run(activity, "select 2");
    ((ViewPager) activity.findViewById(R.id.playground)).setCurrentItem(2);
    ListView history = activity.findViewById(R.id.history_list);
    assertEquals(2, history.getCount());
    // Newest first: the later "select 2" is at position 0.
    assertEquals("select 2", history.getItemAtPosition(0));
    assertEquals("select 1", history.getItemAtPosition(1));
  }

  @Test
  public void helpNamesThePracticeTables() {
    MainActivity activity = launch().get();
    ((ViewPager) activity.findViewById(R.id.playground)).setCurrentItem(0);
    String help = ((TextView) activity.findViewById(R.id.help_text)).getText().toString();
    assertTrue(help, help.contains("department(") && help.contains("employee("));
  }
}
