/*
 * Shows the Help page, a fixed layout inflated with no data, state or listeners of its own.
 */
package com.aldevel.sqlmini;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class helpFragment extends Fragment {
  public static helpFragment newInstance() {
    return new helpFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_help, container, false);
  }
}
