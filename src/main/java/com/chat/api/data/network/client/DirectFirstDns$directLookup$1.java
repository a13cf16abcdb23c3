/*
 * Binds lookUpDirectly of one DirectFirstDns instance as its default directLookup. The Object
 * overload casts its argument to String, so any other type fails with ClassCastException.
 */
package com.chat.api.data.network.client;

import java.net.InetAddress;

import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.functions.Function1;

final class DirectFirstDns$directLookup$1 extends FunctionReferenceImpl implements Function1 {
   public DirectFirstDns$directLookup$1(Object dns) {
      super(1, dns, DirectFirstDns.class, "lookUpDirectly", "lookUpDirectly(Ljava/lang/String;)Ljava/net/InetAddress;", 0);
   }

   public final InetAddress invoke(String hostname) {
      return ((DirectFirstDns)this.receiver).lookUpDirectly(hostname);
   }

   @Override
   public Object invoke(Object hostname) {
      return this.invoke((String)hostname);
   }
}
