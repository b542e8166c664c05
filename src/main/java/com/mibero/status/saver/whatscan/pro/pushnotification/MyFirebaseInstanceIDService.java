/*
 * Empty subclass of FirebaseInstanceIdService that adds no behavior of its own.
 */
package com.mibero.status.saver.whatscan.pro.pushnotification;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

}
