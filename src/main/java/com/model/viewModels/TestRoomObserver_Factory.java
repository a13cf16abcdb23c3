package com.model.viewModels;

import j2.c_2;

public final class TestRoomObserver_Factory implements c_2 {
  @Override
  public TestRoomObserver get() {
    // Each call builds a new TestRoomObserver rather than reusing one.
    return newInstance();
  }

  /**
   * Always returns the single shared factory, created when InstanceHolder is first loaded.
   */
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
