/*
 * Holds the query editor and its Run button, and shows each outcome as an HTML page in a WebView.
 * A click trims the text and refuses blank input; otherwise runQuery logs the query to SYSTEM_DB,
 * runs it on MAIN_DB and returns either a result table or a change count or error message. The
 * input field and the CSS preferences are static and shared with other classes.
 */
package com.aldevel.sqlmini;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Toast;

public class workspaceFragment extends Fragment {
  /**
   * Lives in SYSTEM_DB; historyFragment reads it back.
   */
  static final String HISTORY_TABLE = "query_history";
  /**
   * Used whenever the stored "css" preference is absent.
   */
  static final String DEFAULT_CSS = "table{border-collapse:collapse}th,td{border:1px solid #008080;padding:4px}"
      + "th{background:#008080;color:#fff}";
  /**
   * Reassigned on every onCreateView, so it always refers to the most recently created view's
   * field.
   */
  static EditText input;
  /**
   * Read on every Run click, so it must hold preferences before the first click.
   */
  static SharedPreferences css_style;

  public static workspaceFragment newInstance(Context context) {
    return new workspaceFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_workspace, container, false);
    input = view.findViewById(R.id.input);
    //the font size stored by the font menu
    input.setTextSize(inflater.getContext().getSharedPreferences(MainActivity.FONT_PREFERENCE, Context.MODE_PRIVATE)
        .getInt(MainActivity.FONT_PREFERENCE + "INT_SIZE", 15));
    final WebView result = view.findViewById(R.id.result);
    view.findViewById(R.id.run).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Trimming turns input such as "  " into the empty string, so it is refused and never
        // reaches the history table.
        String query = input.getText().toString().trim();
        if (query.isEmpty()) {
          Toast.makeText(v.getContext(), R.string.empty_query, Toast.LENGTH_SHORT).show();
        } else {
          // The whole page is rebuilt on each run, so a changed CSS preference takes effect at the
          // next click.
          result.loadDataWithBaseURL(null, "<html><head><style>" + css_style.getString("css", DEFAULT_CSS)
              + "</style></head><body>" + runQuery(query) + "</body></html>", "text/html", "UTF-8", null);
        }
      }
    });
    return view;
  }

  /**
   * Records the query for History, runs it on MAIN_DB and returns the HTML that shows its outcome.
   */
  static String runQuery(String query) {
    // The table is created on the first run, so before any query it does not exist and
    // historyFragment's read fails.
    MainActivity.SYSTEM_DB.execSQL("create table if not exists " + HISTORY_TABLE + "(query text);");
    // The query is recorded before it runs, so failing queries appear in History too, and binding
    // it keeps quotes in the text from breaking the insert.
    MainActivity.SYSTEM_DB.execSQL("insert into " + HISTORY_TABLE + " values(?)", new Object[]{query});
    StringBuilder html = new StringBuilder();
    try {
      // The input is already trimmed, so element 0 is the first word, e.g. "SELECT" for "SELECT *
      // from employee".
      String verb = query.split("\\s+")[0].toLowerCase();
      // Only these two words lead to a result table; any other first word runs through execSQL.
      if (verb.equals("select") || verb.equals("pragma")) {
        Cursor cursor = MainActivity.MAIN_DB.rawQuery(query, null);
        html.append("<table><tr>");
        for (String column : cursor.getColumnNames()) {
          html.append("<th>").append(TextUtils.htmlEncode(column)).append("</th>");
        }
        html.append("</tr>");
        while (cursor.moveToNext()) {
          html.append("<tr>");
          for (int i = 0; i < cursor.getColumnCount(); i++) {
            // A NULL cell comes back as a null String, which String.valueOf turns into the text
            // "null".
            html.append("<td>").append(TextUtils.htmlEncode(String.valueOf(cursor.getString(i)))).append("</td>");
          }
          html.append("</tr>");
        }
        cursor.close();
        html.append("</table>");
      } else {
        String changes = "select total_changes()";
        // total_changes() counts rows changed on this connection so far, so the difference is this
        // query's share: an insert of one row gives 1, and a create table gives 0.
        long before = DatabaseUtils.longForQuery(MainActivity.MAIN_DB, changes, null);
        MainActivity.MAIN_DB.execSQL(query);
        long changed = DatabaseUtils.longForQuery(MainActivity.MAIN_DB, changes, null) - before;
        html.append("<p>Query ran: ").append(changed).append(" row(s) changed.</p>");
      }
    } catch (SQLiteException e) {
      // The message is HTML-encoded; a misspelt verb such as "selec" falls into the execSQL
      // branch, and its message contains "syntax error".
      html.append("<p>").append(TextUtils.htmlEncode(e.getMessage())).append("</p>");
    }
    return html.toString();
  }
}
