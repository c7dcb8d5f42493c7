/*
 * Firebase messaging service that turns data messages into local notifications. onMessageReceived
 * reads seven keys, replaces missing ones with defaults and parses reason, date and time as ints.
 * It picks a title and body from string resources by the reason code, then sendNotification posts
 * them. sendNotification routes a tap to Login with the reason and server in the extras. It picks
 * an alarm or default channel and sound, and uses the reason code as the notification id.
 * onNewToken hands a refreshed token to the Main object kept by GlobalClass.
 */
package com.sylavia.smarthome;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FCM_Handler extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Check if message contains a data payload.
        if (remoteMessage.getData() == null) return;

        // Each value may be absent from the payload; the null checks below turn absent values into
        // "" so the replaceAll calls never receive null.
        String server = remoteMessage.getData().get("server");
        String reason = remoteMessage.getData().get("reason");
        String name1  = remoteMessage.getData().get("name1");
        String name2  = remoteMessage.getData().get("name2");
        String item   = remoteMessage.getData().get("item");
        String date   = remoteMessage.getData().get("date");
        String time   = remoteMessage.getData().get("time");

        if (server == null) server = "";
        if (reason == null) reason = "";
        if (name1 == null) name1 = "";
        // name2 becomes "-" when it is missing or empty, so the access text never shows a blank
        // second name.
        if (name2 == null) name2 = "-";
        if (name2.equals("")) name2="-";
        if (item == null) item = "";
        if (date == null) date = "";
        if (time == null) time = "";

        String  body = "";
        String title = "";

        int reasonnum = Int.ParseInt(reason);

        int FechaR = Int.ParseInt(date);
        int TimeN = Int.ParseInt(time);


        // Looks the house name up by the server key in the "SMARTHOME" preferences, and falls back
        // to "-" when it is empty.
        String houseName = Main.getHouseName(server,getApplicationContext().getSharedPreferences("SMARTHOME",  Context.MODE_PRIVATE));
        if (houseName.equals("")) houseName = "-";
        // The alarm text is the default, so reason 0 and any code from 1 to 9 not matched below,
        // or outside that range, produce an alarm notification.
        title = getString(R.string.notify_alarm);
        body = getString(R.string.alarm_trigger).replaceAll("%1", houseName).replaceAll("%2", name1);

        // reasonnum holds one value, so at most one of these independent blocks replaces the
        // default title and body.
        if (reasonnum == 1) // access
        {
            title = getString(R.string.notify_access);
            body = getString(R.string.access_trigger).replaceAll("%1", houseName).replaceAll("%2", name1).replaceAll("%3", name2);
        }

        if (reasonnum == 2) // alarm test
        {
            title = getString(R.string.Notifprueba);
            body = getString(R.string.Notifdescprueba).replaceAll("%ESN",houseName);

        }
        if (reasonnum == 3) //Panic
        {
            title = getString(R.string.titlebuttonpanic);
            body = getString(R.string.panicnotification).replaceAll("%1", houseName).replaceAll("%2", name1);
        }
        if (reasonnum == 4) //energy alert
        {
            title = getString(R.string.notf_mesurament);
            body = getString(R.string.alertin)+ " "+ houseName +" "+ getString(R.string.enel)+" "+ name1;
        }
        if (reasonnum == 5) //Recorder de reserva
        {
           title = getString(R.string.RecordReserveTit);
           String bodynotif =   getString(R.string.NotifiRecorReseOtherday);
           // Both reminder types compare the date field with Building.ConvertTodayintNotify() to
           // choose between the "today" and the "other day" wording.
           int hoy = Building.ConvertTodayintNotify();
           if (hoy==FechaR) bodynotif =  getString(R.string.NotifiRecorReserToday);

           body= bodynotif.replaceAll("%name", name1).replaceAll("%time",  Building.ConvertTime(TimeN));
        }
        if (reasonnum == 6) //anuncio
        {
          title =  getString(R.string.Titnuevomensaje);
          // Only this text inserts the raw server value instead of the looked-up house name.
          body =   getString(R.string.NotifiAnun).replaceAll("%esn", server);
        }
        if (reasonnum == 7) //Reserva cancelada
        {
          title = getString(R.string.TitReservacancelada);
          body  = getString(R.string.NotifiReservCancelada).replaceAll("%name", name1).replaceAll("%date",Building.FormatoFecha(this,FechaR)).replaceAll("%time",Building.ConvertTime(TimeN));
        }
        if (reasonnum == 8) //Recorder de reserva 2
        {
            title = getString(R.string.RecordReserveTit);
            String bodynotif = getString(R.string.NotifiRecorReserve2OtherDay);
            int hoy = Building.ConvertTodayintNotify();
            if (hoy==FechaR) bodynotif = getString(R.string.NotifiRecorReserve2Today);

            body = bodynotif.replaceAll("%name", name1).replaceAll("%item",item).replaceAll("%time", Building.ConvertTime(TimeN));
        }
        if (reasonnum == 9) //Invitado
        {
            title =getString(R.string.NotifiIngresoInviTit);
            String bodynotif = getString(R.string.NotifiIngComplejo);

            body = bodynotif.replaceAll("%name", name1).replaceAll("%item",item);
        }



        sendNotification(title, body,reasonnum, server);
    }

    /**
     * Called if the FCM registration token is updated; stores the new token in Main.
     */
    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token");

        // Stores the token on Main from the application object only (there is none before Login
        // has run); the web registration follows in 5 s, as after MainActivity's token request.
        GlobalClass USER = ((GlobalClass) this.getApplication());
        // getMain() gives null before Login has run, and in that case the token is not kept
        // anywhere by this method.
        Main mainx=USER.getMain();
        if (mainx != null) { mainx.FCMToken=token; mainx.timer_regWeb = 5; }
    }

    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     */

    private void sendNotification(String title,String body,final int notifNum,String ESN) {
        Intent intent = new Intent(getApplicationContext(), Login.class);

        Bundle bundle = new Bundle();
        bundle.putString("ID_ALARM", String.valueOf(0));
        // By operator precedence this reads as notifNum >= 1 OR (notifNum <= 9 AND notifNum != 0),
        // which holds for every nonzero value. So ID_ALARM carries the reason code unless it is 0,
        // in which case it stays "0".
        if(notifNum >=1  || notifNum <=9 && notifNum!=0){
            bundle.putString("ID_ALARM",String.valueOf(notifNum) );
        }
        bundle.putString("ESN", ESN);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        int flags = 0;
        // Below API 23 the flags stay 0. From 23 to 32 the previous PendingIntent is cancelled and
        // replaced, and from 33 up it is updated in place. It is immutable from 23 on. Every
        // notification uses request code 0, so each one supersedes the extras of the last.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,  Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE    : flags);
        // android.resource URIs for the bundled raw sounds, one for ordinary notices and one for
        // alarms.
        Uri defaultSoundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getApplicationContext().getPackageName() + "/" + R.raw.notif);
        Uri defaultSoundUriAlarm = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getApplicationContext().getPackageName() + "/" + R.raw.alarm);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


        // Channels exist only from API 26, where the channel's sound governs playback. Recreating
        // an existing channel id does not change its sound, so the sound set on first creation
        // stays in effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes audioAttrib = new AudioAttributes.Builder() .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_NOTIFICATION) .build();
                // 1- Android Notification Channels to Make Notifications with Sound.

            String channel_id_alarm = getString(R.string.notification_channel_id_alarm);
            NotificationChannel channel = new NotificationChannel( channel_id_alarm,  "Sophia Alarm", NotificationManager.IMPORTANCE_DEFAULT);

            channel.setSound(defaultSoundUriAlarm, audioAttrib);
            notificationManager.createNotificationChannel(channel);

            String channel_id_default =  getString(R.string.notification_channel_id_default);
            channel = new NotificationChannel( channel_id_default,  "Sophia Access", NotificationManager.IMPORTANCE_DEFAULT);

            channel.setSound(defaultSoundUri, audioAttrib);
            notificationManager.createNotificationChannel(channel);
        }

        String notChan_ID_To_Use=getString(R.string.notification_channel_id_alarm);
        Uri SoundSelected =defaultSoundUriAlarm;

        // Reasons 1 and 4 to 9 go to the default channel with the notice sound. Reasons 0, 2, 3
        // and any other value keep the alarm channel and alarm sound; for example a panic, reason
        // 3, rings as an alarm.
        if ((notifNum ==1) || ((notifNum >=4) && (notifNum <=9))) { SoundSelected = defaultSoundUri; notChan_ID_To_Use  = getString(R.string.notification_channel_id_default ); }


        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // 2- Build Notification.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, notChan_ID_To_Use)
                .setSmallIcon(R.drawable.ic_sophia)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(SoundSelected)
                .setContentIntent(pendingIntent);
        // 3- Show Notification.
        notificationManager.notify(notifNum, notificationBuilder.build());

    }
}
