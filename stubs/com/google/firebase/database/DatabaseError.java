// Stand-in for the Firebase realtime database (see FirebaseDatabase): the in-memory tree never
// cancels a read, so this error carries nothing.
package com.google.firebase.database;

public class DatabaseError {
}
