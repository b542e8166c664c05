/*
 * Stand-in for FirebaseInstanceIdService, which the served firebase-iid versions no longer have:
 * a plain bound-nothing Service that its subclass extends.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
