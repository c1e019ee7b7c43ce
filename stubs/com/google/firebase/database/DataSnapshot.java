// Stand-in for the Firebase realtime database (see FirebaseDatabase): a copy of what a path held.
package com.google.firebase.database;

import java.util.Map;

public class DataSnapshot {
  private final Object value;

  DataSnapshot(Object value) {
    this.value = value;
  }

  public DataSnapshot child(String name) {
    return new DataSnapshot(value instanceof Map ? ((Map<?, ?>) value).get(name) : null);
  }

  /** What is stored here, or null where nothing is. */
  public Object getValue() {
    return value;
  }
}
