/*
 * Adapts Companion.onProbeThread to a one-argument function, so the Context constructor can pass
 * it as inBackground. Every job it receives is queued on the shared probe thread.
 */
package com.chat.api.data.network.client;

import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

final class DirectFirstDns$2 extends FunctionReferenceImpl implements Function1 {
   public DirectFirstDns$2(Object companion) {
      super(1, companion, DirectFirstDns.Companion.class, "onProbeThread", "onProbeThread(Lkotlin/jvm/functions/Function0;)V", 0);
   }

   public final void invoke(Function0 job) {
      ((DirectFirstDns.Companion)this.receiver).onProbeThread(job);
   }

   @Override
   public Object invoke(Object job) {
      // Returns Unit because the generic function contract needs a result even though nothing
      // is produced.
      this.invoke((Function0)job);
      return Unit.INSTANCE;
   }
}
