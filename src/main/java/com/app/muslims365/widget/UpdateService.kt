/*
 * Handles start intents whose action is ACTION_UPDATE by writing the current date and time into
 * the Fajr text of every widget id listed in the intent, then stops itself. Null intents and
 * intents without an action return early without calling stopSelf.
 */
package com.app.muslims365.widget

import android.app.Service
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.util.Log
import android.widget.RemoteViews

import com.app.muslims365.R

import java.util.Calendar

const val ACTION_UPDATE = "com.muslims365.Adhan.ACTION_UPDATE"
private val TAG = "IqamaWidget"

class UpdateService : Service() {

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        if(intent == null){
            return super.onStartCommand(intent, flags, startId)
        }

        val action = intent.action?:return super.onStartCommand(intent, flags, startId)

        Log.d(TAG, String.format("onStartCommand: %s", action))

        if(action == ACTION_UPDATE){

            // An ACTION_UPDATE intent must carry EXTRA_APPWIDGET_IDS; if it is absent, the !!
            // throws.
            intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)!!
                .forEach { appWidgetId -> updateWidget(this, appWidgetId)  }

        }
        // The work is done, so the service stops rather than keep running.
        stopSelf(startId)
        return super.onStartCommand(intent, flags, startId)
    }

    private fun updateWidget(context: Context, appWidgetId: Int) {
        val widgetManager = AppWidgetManager.getInstance(applicationContext)
        val widget = RemoteViews(packageName, R.layout.iqama_widget)


        val current = Calendar.getInstance()
        val currentDate = current.time


        widget.setTextViewText(R.id.fajrtime, currentDate.toString())

        Log.d(TAG, "updateWidget ----> updateWidget")


        // This is a full update, so the widget shows a fresh iqama_widget layout whose other texts
        // keep their layout defaults, not the times set by updateAppWidget.
        widgetManager.updateAppWidget(appWidgetId, widget)

    }

    override fun onBind(intent: Intent?): IBinder?{

        // binding is not supported
        return null;

    }

}
