/*
 * Dependency-injection provider for BillingManager. create() returns one shared factory, held in a
 * nested class that the JVM initializes on first access. get() builds a fresh BillingManager on
 * every call, so it is not a singleton.
 */
package com.telnolia.tv.core.billing;

import inject.Provider;

public final class BillingManager_Factory implements Provider {
   public static BillingManager_Factory create() {
      return BillingManager_Factory.InstanceHolder.INSTANCE;
   }

   public static BillingManager newInstance() {
      return new BillingManager();
   }

   @Override
   public BillingManager get() {
      return newInstance();
   }

   public static final class InstanceHolder {
      static final BillingManager_Factory INSTANCE = new BillingManager_Factory();

      private InstanceHolder() {
      }
   }
}
