/*
 * Supplies LogoutObserver instances. create() returns one shared factory held in InstanceHolder,
 * while each get() and newInstance builds a new observer that shares no state with earlier ones.
 */
package com.model.viewModels;

import dagger.internal.Factory;

public final class LogoutObserver_Factory implements Factory<LogoutObserver> {
  @Override
  public LogoutObserver get() {
    return newInstance();
  }

  public static LogoutObserver_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static LogoutObserver newInstance() {
    return new LogoutObserver();
  }

  public static final class InstanceHolder {
    static final LogoutObserver_Factory INSTANCE = new LogoutObserver_Factory();

    private InstanceHolder() {}
  }
}
