/*
 * Runnable that, when run, passes its stored c_2 handler to the static c_2.c.
 */
package app.dorterel;

import androidx.work.impl.background.systemalarm.c_2;

public final class StopWorkRunnable implements Runnable {

  public final int kind;
  public final c_2 commandHandler;

  public StopWorkRunnable(c_2 commandHandler, int kind) {
    this.kind = kind;
    this.commandHandler = commandHandler;
  }

  @Override public final void run() {
      c_2.c(commandHandler);
  }
}
