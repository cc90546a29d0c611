/*
 * Receives Google Cloud Messaging push intents on the IntentService worker thread and turns each
 * one into a status-bar notification. onHandleIntent reads the message type; send-error and
 * deleted types are shown as plain text with type "0". A regular message first runs a timed busy
 * loop, then passes its "message" and "type" extras to sendNotification. sendNotification uses the
 * type string to choose what a tap opens and posts under one fixed ID. Every handled intent, even
 * one with empty extras, ends by releasing the wake lock through
 * GcmBroadcastReceiver.completeWakefulIntent.
 */
package com.pelvavio.anahp.comum;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.pelvavio.anahp.DownloadActivity;
import com.pelvavio.anahp.EventosActivity;
import com.pelvavio.anahp.MainActivity;
import com.pelvavio.anahp.NoticiasActivity;
import com.pelvavio.anahp.R;

public class GcmIntentService extends IntentService {
    /**
     * Every notification from this class is posted under this one ID, so a new push replaces the
     * one still showing instead of stacking.
     */
    public static final int NOTIFICATION_ID = 1;
    NotificationCompat.Builder builder;
    /**
     * Looked up again on each sendNotification call and kept only for that call.
     */
    private NotificationManager mNotificationManager;
    /**
     * Log tag used by the progress and receipt messages in onHandleIntent.
     */
    public static final String TAG = "GCM Demo";

    /**
     * IntentService needs a no-argument constructor, and the name given to super names its worker
     * thread.
     */
    public GcmIntentService() {
        super("GcmIntentService");
    }

    /**
     * Runs on the worker thread, one queued intent at a time, so a slow intent delays the ones
     * behind it.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);


        // Unrecognised message types and intents with empty extras post nothing but still reach
        // the wake-lock release below.
        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            /**
             * Filter messages based on message type; any message types that
             * are not recognized are ignored.
             **/
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
                    .equals(messageType)) {
                // Type "0" makes the tap open MainActivity, and the whole extras Bundle is shown
                // as text.
                sendNotification("Send error: " + extras.toString(), "0");
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
                    .equals(messageType)) {
                sendNotification("Deleted messages on server: "
                        + extras.toString(), "0");
                // If it's a regular GCM message, do some work.
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
                    .equals(messageType)) {
                // This loop represents the service doing some work.
                for (int i = 0; i < 5; i++) {
                    // Five passes of a 5000 ms sleep hold this intent for about 25 seconds, for
                    // example progress logs "1/5" through "5/5", before the notification is
                    // posted.
                    Log.i(TAG,
                            "Working... " + (i + 1)
                                    + "/5 @ " + SystemClock.elapsedRealtime());
                    try {
                        // An interrupt only cuts the current sleep short; the loop still runs all
                        // five passes.
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                    }
                }
                // After this log, the next line posts the "message" extra as text and passes the
                // "type" extra, which picks the screen the tap opens.
                Log.i(TAG, "Completed work @ " + SystemClock.elapsedRealtime());
                // Post notification of received message.
                sendNotification(extras.getString("message").toString(), extras.getString("type").toString());
                Log.i(TAG, "Received: " + extras.getString("message").toString()+"Type: "+extras.getString("type").toString());


            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    // Put the message into a notification and post it.
    private void sendNotification(String msg, String tipo) {
        // Builds the notification from msg and attaches a tap action chosen by tipo.
        mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);

        // BigTextStyle lets a long message expand in full, while setContentText gives the one-line
        // collapsed view.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle("Anahp")
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(msg))
                        .setContentText(msg);
        PendingIntent contentIntent = null;
        int requestID;
        Intent notificationIntent;
        switch (tipo) {
            case "1":
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("market://details?id=com.pelvavio.anahp"));
                // Request code 0 and flags 0: the store intent never changes, so one PendingIntent
                // serves every such notification.
                contentIntent = PendingIntent.getActivity(this,0,i,0);
                mBuilder.setContentIntent(contentIntent);
                break;
            case "2":
                // The current time in milliseconds, truncated to int, gives each notification its
                // own request code, so it does not match an earlier PendingIntent that holds an
                // older "push" extra.
                requestID = (int) System.currentTimeMillis();
                notificationIntent = new Intent(getApplicationContext(), NoticiasActivity.class);
                notificationIntent.setFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // setFlags replaces, not adds, so the flags in effect are NEW_TASK | CLEAR_TOP and
                // the SINGLE_TOP set just above is dropped.
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The target activity receives the message text under the "push" extra.
                notificationIntent.putExtra("push", msg);
                // FLAG_UPDATE_CURRENT writes this intent's extras into the PendingIntent if one
                // with the same request code already exists.
                contentIntent = PendingIntent.getActivity(this, requestID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentIntent(contentIntent);
                break;
            case "3":
                requestID = (int) System.currentTimeMillis();
                notificationIntent = new Intent(getApplicationContext(), DownloadActivity.class);
                notificationIntent.setFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_SINGLE_TOP);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                notificationIntent.putExtra("push", msg);
                contentIntent = PendingIntent.getActivity(this, requestID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentIntent(contentIntent);

                break;
            case "4":
                requestID = (int) System.currentTimeMillis();
                notificationIntent = new Intent(getApplicationContext(), EventosActivity.class);
                notificationIntent.setFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_SINGLE_TOP);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                notificationIntent.putExtra("push", msg);
                contentIntent = PendingIntent.getActivity(this, requestID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentIntent(contentIntent);
                break;

            // "0", used by the error and deleted paths, shares the default branch, so unknown
            // types also open MainActivity.
            case "0":
            default:
                requestID = (int) System.currentTimeMillis();
                notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
                notificationIntent.setFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_SINGLE_TOP);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                notificationIntent.putExtra("push", msg);
                contentIntent = PendingIntent.getActivity(this, requestID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentIntent(contentIntent);

                break;
        }



        // Same ID each time, so this replaces any notification still shown from this service.
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }
}
