/*
 * Groups two checked exception types, each with an optional message, and an Interval enum with one
 * constant, SECONDS.
 */
package com.optimizely.events;

public interface Stopwatch {

  class EventException extends Exception {
    public EventException() {
      super();
    }
    public EventException(String message) {
      super(message);
    }
  }
  class ResultException extends Exception {
    public ResultException() {
      super();
    }
    public ResultException(String message) {
      super(message);
    }
  }
  enum Interval {
    SECONDS;
  }
}
