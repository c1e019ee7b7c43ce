/*
 * Shows every query run so far, newest first, as a plain list. It rebuilds the list from the
 * history table when its view is made and again each time the pager makes the tab visible. It
 * reads only what workspaceFragment.runQuery writes to SYSTEM_DB.
 */
package com.aldevel.sqlmini;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class historyFragment extends Fragment {
  /**
   * Stays null until onCreateView runs, which is why setUserVisibleHint checks it before
   * reloading.
   */
  private ArrayAdapter<String> queries;

  public static historyFragment newInstance(Context context) {
    return new historyFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    ListView list = (ListView) inflater.inflate(R.layout.fragment_history, container, false);
    queries = new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_1);
    list.setAdapter(queries);
    loadHistory();
    return list;
  }

  /**
   * The pager calls this when the History tab is shown: the list is read again then.
   */
  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // The visibility hint can arrive before the view exists, so the reload is skipped then and
    // onCreateView loads instead.
    if (isVisibleToUser && queries != null) loadHistory();
  }

  void loadHistory() {
    // Clearing first keeps each load from appending a second copy of rows already shown.
    queries.clear();
    try {
      // Rowid grows with each insert, so descending order lists the latest query first: after
      // "select 1" then "select 2", row 0 is "select 2".
      Cursor cursor = MainActivity.SYSTEM_DB.rawQuery("select query from " + workspaceFragment.HISTORY_TABLE + " order by rowid desc", null);
      while (cursor.moveToNext()) {
        queries.add(cursor.getString(0));
      }
      cursor.close();
    } catch (SQLiteException e) {
      //no query has been run yet
      Log.d("SQL", e.toString());
    }
  }
}
