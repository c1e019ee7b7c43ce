// Stand-in for the Firebase realtime database, which no registry here serves and whose server
// can't be had: one in-memory tree that lasts as long as the process.
package com.google.firebase.database;

import java.util.HashMap;

public class FirebaseDatabase {
  private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
  private final HashMap<String, Object> root = new HashMap<>();

  public static FirebaseDatabase getInstance() {
    return INSTANCE;
  }

  public DatabaseReference getReference() {
    return new DatabaseReference(root, new String[0]);
  }
}
