/*
 * Runnable around a c_2 handler whose kind picks the action: kind 0 passes the handler to c_2.c,
 * and any other kind starts the handler's work once and, if the start call returns true, arms a
 * delayed timer for it.
 */
package app.dorterel;

import android.os.Handler;

import androidx.work.impl.background.systemalarm.c_2;

import d2.i;

import m2.k_2;

import n2.y_2;

public final class ConstraintsMetRunnable implements Runnable {

  public final int kind;
  public final c_2 commandHandler;

  public ConstraintsMetRunnable(c_2 commandHandler, int kind) {
    this.kind = kind;
    this.commandHandler = commandHandler;
  }

  @Override public final void run() {
    switch (kind) {
      case 0: {
        c_2.c(commandHandler);
        break;
      }
      default: {
        // i_2 acts as a started flag: the first run sets it to 1, so any later run only logs.
        if (commandHandler.i_2 != 0) {
          i.e().a(c_2.o, "Already started work for " + commandHandler.d);
        } else {
          commandHandler.i_2 = 1;
          i.e().a(c_2.o, "onAllConstraintsMet for " + commandHandler.d);
          // When this returns false, no timer is registered and commandHandler.d() runs instead.
          if (commandHandler.f.f.g(commandHandler.n, null)) {
            y_2 workTimer = commandHandler.f.d;
            k_2 workId = commandHandler.d;
            // Register a timeout timer for the started work
            synchronized (workTimer.d) {
              i.e().a(y_2.e, "Starting timer for " + workId);
              // Under the lock on workTimer.d, a(workId) runs first, then the new runnable and
              // this handler are stored under workId in b and c, and the runnable is posted after
              // 600000 ms, which is ten minutes.
              workTimer.a(workId);
              y_2.b_2 timerRunnable = new y_2.b_2(workTimer, workId);
              workTimer.b.put(workId, timerRunnable);
              workTimer.c.put(workId, commandHandler);
              ((Handler) workTimer.a.a).postDelayed(timerRunnable, 600000L);
            }
          } else {
            commandHandler.d();
          }
        }
        break;
      }
    }
  }
}
