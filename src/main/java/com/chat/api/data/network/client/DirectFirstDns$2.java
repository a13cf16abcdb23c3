/*
 * Adapts Companion.onProbeThread to a one-argument function, so the Context constructor can pass
 * it as inBackground. Every job it receives is queued on the shared probe thread.
 */
package com.chat.api.data.network.client;

import unnamed.MethodReference;
import unnamed.NoArgFunction;
import unnamed.OneArgFunction;
import unnamed.UnitValue;

final class DirectFirstDns$2 extends MethodReference implements OneArgFunction {
   public DirectFirstDns$2(Object companion) {
      super(1, companion, DirectFirstDns.Companion.class, "onProbeThread", "onProbeThread(Lkotlin/jvm/functions/Function0;)V", 0);
   }

   public final void invoke(NoArgFunction job) {
      ((DirectFirstDns.Companion)this.receiver).onProbeThread(job);
   }

   @Override
   public Object invoke(Object job) {
      // Returns UnitValue because the generic function contract needs a result even though nothing
      // is produced.
      this.invoke((NoArgFunction)job);
      return UnitValue.INSTANCE;
   }
}
