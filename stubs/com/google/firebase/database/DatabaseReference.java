// Stand-in for the Firebase realtime database (see FirebaseDatabase): a path in the in-memory tree.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class DatabaseReference {
  private final HashMap<String, Object> root;
  private final String[] path;

  DatabaseReference(HashMap<String, Object> root, String[] path) {
    this.root = root;
    this.path = path;
  }

  public DatabaseReference child(String name) {
    String[] childPath = Arrays.copyOf(path, path.length + 1);
    childPath[path.length] = name;
    return new DatabaseReference(root, childPath);
  }

  /** Stores value at this path, making the nodes above it; null removes what is there. */
  @SuppressWarnings("unchecked")
  public void setValue(Object value) {
    Map<String, Object> node = root;
    for (int i = 0; i < path.length - 1; i++) {
      if (!(node.get(path[i]) instanceof Map)) {
        if (value == null) return;
        node.put(path[i], new HashMap<String, Object>());
      }
      node = (Map<String, Object>) node.get(path[i]);
    }
    if (value == null) node.remove(path[path.length - 1]);
    else node.put(path[path.length - 1], value);
  }

  /** Hands the listener, later on the main looper, a snapshot of what is stored here now. */
  public void addListenerForSingleValueEvent(final ValueEventListener listener) {
    Object value = root;
    for (String name : path) value = value instanceof Map ? ((Map<?, ?>) value).get(name) : null;
    final DataSnapshot snapshot = new DataSnapshot(copy(value));
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        listener.onDataChange(snapshot);
      }
    });
  }

  private static Object copy(Object value) {
    if (!(value instanceof Map)) return value;
    HashMap<Object, Object> copy = new HashMap<>();
    for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) copy.put(entry.getKey(), copy(entry.getValue()));
    return copy;
  }
}
