/*
 * Arms exact wake-up alarms for work ids, each under an integer request code kept in a record from
 * workDatabase.s(), so a later call can find the same alarm again. scheduleAlarm reuses the
 * record's code c or, with no record, draws a new code through the database and saves it with d
 * before arming; setExactAlarm and cancelAlarm then build the PendingIntent. A PendingIntent
 * matches only on the same request code and an equal intent, so both methods must keep using
 * alarmId and a_2.b(context, workGenerationalId) or cancelling finds nothing.
 */
package app.dorterel;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import androidx.work.impl.WorkDatabase;
import androidx.work.impl.background.systemalarm.a_2;

import d2.i;

import f.o_2;

import m2.h_2;
import m2.k_2;

import n2.g_2;

public class AlarmScheduler {

  public static final String TAG = i.g("Alarms");

  public static void scheduleAlarm(Context context, WorkDatabase workDatabase,
      k_2 workGenerationalId, long alarmTimeMillis) {
    m2.i systemIdInfoDao = workDatabase.s();
    // A found record means an alarm may already be armed under code c, so that one is cancelled
    // before the time is set again under the same code.
    h_2 systemIdInfo = systemIdInfoDao.b(workGenerationalId);
    if (systemIdInfo != null) {
      cancelAlarm(context, workGenerationalId, systemIdInfo.c);
      setExactAlarm(context, workGenerationalId, systemIdInfo.c, alarmTimeMillis);
    } else {
      // No system id stored yet: allocate a new one and remember it
      o_2 transactionRunner = new o_2(workDatabase);
      // The new code comes from running g_2 through the database's n, and it is stored with the
      // work id's a and b before the alarm is armed.
      Object nextId = ((WorkDatabase) transactionRunner.b).n(new g_2(transactionRunner, 0));
      int alarmId = ((Number) nextId).intValue();
      systemIdInfoDao.d(
          new h_2(workGenerationalId.a, workGenerationalId.b, alarmId));
      setExactAlarm(context, workGenerationalId, alarmId, alarmTimeMillis);
    }
  }

  public static void setExactAlarm(Context context, k_2 workGenerationalId,
      int alarmId, long alarmTimeMillis) {
    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    // FLAG_UPDATE_CURRENT refreshes the extras of an existing matching PendingIntent; RTC_WAKEUP
    // below reads alarmTimeMillis as wall-clock epoch time and wakes the device.
    PendingIntent pendingIntent = PendingIntent.getService(context, alarmId,
        a_2.b(context, workGenerationalId), PendingIntent.FLAG_UPDATE_CURRENT|
            PendingIntent.FLAG_IMMUTABLE);
    if (alarmManager != null) {
      AlarmScheduler.ExactAlarmSetter.setExact(alarmManager, AlarmManager.RTC_WAKEUP,
          alarmTimeMillis, pendingIntent);
    }
  }

  public static void cancelAlarm(Context context, k_2 workGenerationalId,
      int alarmId) {
    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    // FLAG_NO_CREATE returns null when no matching PendingIntent exists, so in that case nothing
    // is logged or cancelled.
    PendingIntent pendingIntent = PendingIntent.getService(context, alarmId,
        a_2.b(context, workGenerationalId),
            PendingIntent.FLAG_NO_CREATE|PendingIntent.FLAG_IMMUTABLE);
    if (pendingIntent != null && alarmManager != null) {
      i.e().a(TAG,
          "Cancelling existing alarm with (workSpecId, systemId) " + "(" + workGenerationalId + ", "
              + alarmId + ")");
      alarmManager.cancel(pendingIntent);
    }
  }

  public static class ExactAlarmSetter {
    public static void setExact(AlarmManager alarmManager, int alarmType,
        long triggerAtMillis, PendingIntent operation) {
      alarmManager.setExact(alarmType, triggerAtMillis, operation);
    }
  }
}
