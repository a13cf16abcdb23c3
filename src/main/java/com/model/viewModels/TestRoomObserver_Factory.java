/*
 * Supplies TestRoomObserver instances. create() returns one shared factory held in InstanceHolder,
 * while each get() and newInstance builds a new observer that shares no state with earlier ones.
 */
package com.model.viewModels;

import dagger.internal.Factory;

public final class TestRoomObserver_Factory implements Factory<TestRoomObserver> {
  @Override
  public TestRoomObserver get() {
    return newInstance();
  }

  public static TestRoomObserver_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static TestRoomObserver newInstance() {
    return new TestRoomObserver();
  }

  public static final class InstanceHolder {
    static final TestRoomObserver_Factory INSTANCE = new TestRoomObserver_Factory();

    private InstanceHolder() {}
  }
}
