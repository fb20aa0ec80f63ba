/*
 * Result is a Future that a producer finishes through complete or cancel, while consumers poll
 * get, which spins with Thread.yield until a done status appears. The status moves from 1
 * (pending) to 4 (completed) or 8 (cancelled), and once either done value is set, complete and
 * cancel change nothing. Handlers are called on completion or cancellation, again by each get that
 * finds the result done, and on timeout by the timed get. FAILED_RESULT and SUCCESS_RESULT start
 * out done, so get on them returns null at once.
 */
package com.optimizely.events;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class Result<T> implements Future<T> {


  /**
   * Stage 4 makes these shared instances done from the start; only the success flag tells them
   * apart.
   */
  public static final Result<Long> FAILED_RESULT = new Result<>(4, false, null);
  public static final Result<Long> SUCCESS_RESULT = new Result<>(4, true, null);

  /**
   * Stages of the operation.
   */
  volatile int status;

  /**
   * The payload.
   */
  private T payload;

  /**
   * The success.
   */
  private boolean success;

  /**
   * The handlers.
   */
  private final List<Handler<T>> handlers = new ArrayList<>();


  public Result(){
    status = 1;
    payload = null;
    success = false;
  }

  private  Result(int stage, boolean success, T payload) {
    status = stage;
    this.payload = payload;
    this.success = success;
  }


  /**
   * Only the first call on a pending result takes effect; calls after completion or cancellation
   * are ignored.
   */
  public void complete(boolean success, T payload) {
    if (!isDone()) {
      this.payload = payload;
      this.success = success;
      status = 4;
      for (Handler<T> handler : handlers) {
        handler.onComplete(success, payload);
      }
    }
  }

  private boolean isSuccessful() {
    return success;
  }

  /* (non-Javadoc)
   * @see java.util.concurrent.Future#cancel(boolean)
   */
  @Override
  public boolean cancel(boolean mayInterruptIfRunning) {
    if (!isDone()) {
      status = 8;
      success = false;
      notifyHandlers();
    }
    return true;
  }


  @Override
  public boolean isCancelled() {
    return status == 8;
  }


  @Override
  public boolean isDone() {
    // Masks the two done stages: a pending status of 1 gives 1 & 12 = 0, while 4 or 8 give a
    // non-zero value.
    return (status & (4 | 8)) != 0;
  }


  @Override
  public T get() {
    // busy wait for done.
    while (!isDone()) {
      Thread.yield();
    }
    notifyHandlers();
    return payload;
  }


  @Override
  public T get(long timeout, TimeUnit unit) {
    long targetTime = System.nanoTime() + unit.toNanos(timeout);
    while (true) {
      if (isDone()) {
        notifyHandlers();
        break;
      }

      // Stops after the deadline without changing status, so the caller gets whatever payload is
      // set, which is null while still pending.
      if (System.nanoTime() >= targetTime) {
        notifyTimedOut();
        break;
      }

      Thread.yield();
    }
    return payload;
  }

  private void notifyHandlers() {
    if (status == 8) {
      for (Handler<T> handler : handlers) {
        handler.onCancel();
      }
    } else if (status == 4) {
      for (Handler<T> handler : handlers) {
        handler.onComplete(success, payload);
      }
    }
  }

  private void notifyTimedOut() {
    for (Handler<T> handler : handlers) {
      handler.onTimeout();
    }
  }

  public boolean awaitSuccess() {
    get();
    return isSuccessful();
  }


  @Override public String toString() {
    return "Result{" +
        "mStatus=" + status +
        ", mPayload=" + payload +
        ", mSuccess=" + success +
        ", mHandlersCount=" +  handlers.size()  +
        '}';
  }

  public static abstract class Handler<T> {
    public void onComplete(boolean success, T payload) {
    }

    public void onCancel() {
    }

    // Timeout
    public void onTimeout() {

    }
  }
}
