// Stand-in for Firebase Analytics, which no registry here serves: each event is written to the
// Android log under the tag "FirebaseAnalytics", with its name and parameters.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
  private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

  public static FirebaseAnalytics getInstance(Context context) {
    return INSTANCE;
  }

  public void logEvent(String name, Bundle params) {
    StringBuilder event = new StringBuilder(name);
    for (String key : params.keySet()) event.append(' ').append(key).append('=').append(params.get(key));
    Log.i("FirebaseAnalytics", event.toString());
  }
}
