/*
 * Home-screen widget provider whose button opens the Login activity. On each update, every widget
 * instance gets the same layout and a click intent that starts Login in a new task.
 */
package com.sylavia.smarthome;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class VoiceWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        for (int appWidgetId : appWidgetIds) {
            Intent widgetIntent = new Intent(context, Login.class);
            widgetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // With request code 0 and identical intents, all instances share one PendingIntent.
            // Recent Android versions require mutability to be declared either way.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                    widgetIntent, PendingIntent.FLAG_IMMUTABLE);

            RemoteViews views = new RemoteViews(context.getPackageName(),
                    R.layout.widget_voice);
            views.setOnClickPendingIntent(R.id.widgetBtn, pendingIntent);

            appWidgetManager.updateAppWidget(appWidgetId, views);

        }
    }
}
