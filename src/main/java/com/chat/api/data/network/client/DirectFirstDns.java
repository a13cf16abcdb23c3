/*
 * Resolves host names with dnsjava, asking a list of public resolvers plus dnsjava's default
 * resolver, and falls back to the system DNS when that fails. lookup tries directLookup first. On
 * an UnknownHostException it answers from systemDns and records the current default network in
 * directSkippedOn. Later lookups on that network then go straight to the system resolver, while
 * askDirectAgain retries the direct path in the background. A LinkageError from dnsjava sets
 * isDnsjavaUnusable for good. All shared state is volatile or atomic, so lookup may be called from
 * many threads at once.
 */
package com.chat.api.data.network.client;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import com.chat.api.log.ChatApiLog;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.xbill.DNS.AAAARecord;
import org.xbill.DNS.ARecord;
import org.xbill.DNS.Address;
import org.xbill.DNS.ExtendedResolver;
import org.xbill.DNS.Lookup;
import org.xbill.DNS.Record;
import org.xbill.DNS.Resolver;
import org.xbill.DNS.SimpleResolver;
import org.xbill.DNS.TextParseException;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import okhttp3.Dns;

public final class DirectFirstDns implements Dns {
   /**
    * Gap between background retries on a skipped network; the methods below write the same 60000L
    * as a literal.
    */
   private static final long ASK_AGAIN_MILLIS = 60000L;
   /**
    * Per-query timeout of the direct resolver; createDirectResolver's body passes 2 to setTimeout.
    */
   private static final int DIRECT_TIMEOUT_SECONDS = 2;
   public static final DirectFirstDns.Companion Companion;
   /**
    * Default direct resolvers, used when the list argument is left out; these are public resolver
    * IP addresses, not host names.
    */
   private static final List<String> PUBLIC_RESOLVER_ADDRESSES;
   /**
    * One thread for all instances, so background retries run one after another in submission
    * order.
    */
   private static final ExecutorService probeThread;
   /**
    * Returns the identity of the current default network; lookup compares it by equality with
    * SkippedNetwork.network.
    */
   private final Function0 defaultNetwork;
   private final List<String> directResolverAddresses;
   /**
    * Source of the resolver that lookUpDirectly queries, read through getDirectResolver.
    */
   private final Lazy directResolverDelegate;
   /**
    * Replaceable direct lookup; when the constructor receives null it binds lookUpDirectly.
    */
   private final Function1 directLookup;
   /**
    * Runs a job away from the caller; the Context constructor passes DirectFirstDns$2, which
    * queues it on probeThread.
    */
   private final Function1 inBackground;
   /**
    * True while a background retry is queued or running, so at most one exists at any time.
    */
   private final AtomicBoolean isAskingAgain;
   /**
    * Set on a LinkageError and never cleared; from then on every lookup goes to systemDns.
    */
   private volatile boolean isDnsjavaUnusable;
   /**
    * Null while direct lookups are in use; otherwise it holds the network on which they failed and
    * the time to retry.
    */
   private volatile DirectFirstDns.SkippedNetwork directSkippedOn;
   /**
    * Millisecond clock compared against SkippedNetwork.askAgainAt; only differences between its
    * readings matter.
    */
   private final Function0 elapsedMillis;
   private final Dns systemDns;

   static {
      DirectFirstDns.Companion companion = new DirectFirstDns.Companion((DefaultConstructorMarker)null);
      Companion = companion;
      PUBLIC_RESOLVER_ADDRESSES = CollectionsKt.listOf(new String[]{"1.1.1.1", "1.0.0.1", "8.8.8.8", "8.8.4.4"});
      ExecutorService executor = Executors.newSingleThreadExecutor(DirectFirstDns::createProbeThread);
      probeThread = executor;
   }

   public DirectFirstDns(Context context) {
      this(context, (List)null, 2, (DefaultConstructorMarker)null);
   }

   public DirectFirstDns(Context context, List list, int mask, DefaultConstructorMarker marker) {
      // Bit 2 of mask marks the list as left out, so it is replaced by PUBLIC_RESOLVER_ADDRESSES.
      // For example, mask 2 gives the public list, and mask 0 keeps list as passed.
      this(context, (mask & 2) != 0 ? PUBLIC_RESOLVER_ADDRESSES : list);
   }

   public DirectFirstDns(Context context, List<String> directResolverAddresses) {
      // Wires the real dependencies: system DNS, the default direct lookup (null selects
      // lookUpDirectly), the context's active network, a clock, and probe-thread execution.
      this(Dns.SYSTEM, (Function1)null, DirectFirstDns.Companion.defaultNetworkOf$app(context), (Function0<Long>)DirectFirstDns::currentMillis, new DirectFirstDns$2(Companion), directResolverAddresses);
   }

   public DirectFirstDns(Dns systemDns, Function1 directLookup, Function0 defaultNetwork, Function0 elapsedMillis, Function1 inBackground, List<String> directResolverAddresses) {
      this.systemDns = systemDns;
      this.defaultNetwork = defaultNetwork;
      this.elapsedMillis = elapsedMillis;
      this.inBackground = inBackground;
      this.directResolverAddresses = directResolverAddresses;
      this.isAskingAgain = new AtomicBoolean(false);
      Function0<ExtendedResolver> directResolverInit = () -> createDirectResolver(this);
      this.directResolverDelegate = LazyKt.lazy(directResolverInit);
      if (directLookup == null) {
         directLookup = new DirectFirstDns$directLookup$1(this);
      }

      this.directLookup = directLookup;
   }

   private static final long _init_$lambda$0() {
      // nanoTime is monotonic, so jumps in wall-clock time do not move retry deadlines; dividing
      // by 1000000 converts it to milliseconds.
      return System.nanoTime() / 1000000L;
   }

   // Asks the direct resolvers again in the background, at most once a minute per skipped network
   private final void askDirectAgain(final String hostname, final DirectFirstDns.SkippedNetwork skipped) {
      final long now = ((Number)this.elapsedMillis.invoke()).longValue();
      // Before the deadline nothing is done; the caller has already been sent to the system
      // resolver.
      if (now >= skipped.getAskAgainAt()) {
         // A caller that loses this race returns at once instead of waiting for the running retry.
         if (this.isAskingAgain.compareAndSet(false, true)) {
            // The deadline moves before the job is queued, so callers in the next minute return
            // early even while the job is still running; for example, now 100000 sets askAgainAt
            // to 160000.
            skipped.setAskAgainAt(now + 60000L);

            try {
               this.inBackground.invoke((Function0<Unit>)() -> askDirectAgain$lambda$0(this, hostname, skipped));
            } catch (Exception e) {
               // When the job cannot be queued, the flag is cleared so a later call may try again;
               // since askAgainAt has already moved, that happens a minute later at the earliest.
               this.isAskingAgain.set(false);
               ChatApiLog log = ChatApiLog.INSTANCE;
               StringBuilder message = new StringBuilder();
               message.append("The direct DNS resolvers could not be asked again (");
               message.append(e);
               message.append(')');
               log.w(message.toString());
            }
         }

      }
   }

   /**
    * The looked-up address is discarded; a successful lookup only proves the direct path works
    * again. directSkippedOn is cleared only if it still holds the record this retry was started
    * for, so a newer failure recorded meanwhile by lookup stays in force.
    */
   private static final Unit askDirectAgain$lambda$0(DirectFirstDns dns, String hostname, DirectFirstDns.SkippedNetwork settingWhenThisAnswerWasAsked) {
      try {
         try {
            dns.directLookup.invoke(hostname);
            if (dns.directSkippedOn == settingWhenThisAnswerWasAsked) {
               dns.directSkippedOn = null;
            }
         } catch (LinkageError e) {
            // A LinkageError means dnsjava classes could not be loaded or linked, which will not
            // change, so the direct path is switched off for good.
            dns.isDnsjavaUnusable = true;
            ChatApiLog log = ChatApiLog.INSTANCE;
            StringBuilder message = new StringBuilder();
            message.append("dnsjava could not start (");
            message.append(e);
            message.append("), the system resolver answers from now on");
            log.w(message.toString());
         } catch (Throwable e) {
            ChatApiLog log = ChatApiLog.INSTANCE;
            StringBuilder message = new StringBuilder();
            message.append("Still no direct DNS answer for ");
            message.append(hostname);
            message.append(" (");
            message.append(e);
            message.append(')');
            log.d(message.toString());
         }
      } finally {
         // Cleared on every outcome, so the next retry can be scheduled.
         dns.isAskingAgain.set(false);
      }
      return Unit.INSTANCE;
   }

   public static long currentMillis() {
      return _init_$lambda$0();
   }

   public static ExtendedResolver createDirectResolver(DirectFirstDns dns) {
      return directResolver_delegate$lambda$0(dns);
   }

   public static Thread createProbeThread(Runnable runnable) {
      return probeThread$lambda$0(runnable);
   }

   /**
    * Builds one SimpleResolver per configured address and appends dnsjava's default resolver, so
    * the system's resolver also takes part in direct lookups. Queries wait 2 seconds each and are
    * retried once.
    */
   private static final ExtendedResolver directResolver_delegate$lambda$0(DirectFirstDns dns) {
      try {
         List systemResolvers = CollectionsKt.listOf(Lookup.getDefaultResolver());
         Iterable<String> addresses = dns.directResolverAddresses;
         ArrayList directResolvers = new ArrayList(dns.directResolverAddresses.size());
         for (String address : addresses) {
            directResolvers.add(new SimpleResolver(address));
         }

         // The direct resolvers come first in the combined list, with the default resolver last.
         List resolvers = CollectionsKt.plus((java.util.Collection)directResolvers, systemResolvers);
         ExtendedResolver resolver = new ExtendedResolver((Resolver[])resolvers.toArray(new Resolver[0]));
         resolver.setTimeout(2);
         resolver.setRetries(1);
         return resolver;
      } catch (Throwable undeclared) {
         // Rethrown unwrapped, so callers see the original exception, such as an
         // UnknownHostException from SimpleResolver.
         throw rethrow(undeclared);
      }
   }

   private final Resolver getDirectResolver() {
      return (Resolver)this.directResolverDelegate.getValue();
   }

   /**
    * Returns a single address. An IP literal is returned without any query. Otherwise the first A
    * record is used, then the first AAAA record, but the AAAA query runs only when the A lookup
    * ended with result 4. Every failure surfaces as UnknownHostException, which lookup turns into
    * a system fallback.
    */
   final InetAddress lookUpDirectly(String hostname) {
      try {
         try {
            // Parses IPv4 or IPv6 literals; a name that is not a literal throws
            // UnknownHostException, which leads to the DNS queries below.
            InetAddress address = Address.getByAddress(hostname);
            return address;
         } catch (UnknownHostException notLiteral) {
            try {
               // type 1 is A
               Lookup lookup = new Lookup(hostname, 1);
               lookup.setResolver(this.getDirectResolver());
               Record[] records = lookup.run();
               if (records != null) {
                  Record record = (Record)ArraysKt.firstOrNull(records);
                  if (record != null) {
                     // Binds the requested name to the raw address bytes without a further lookup.
                     return InetAddress.getByAddress(hostname, ((ARecord)record).getAddress().getAddress());
                  }
               }

               // no A record of that name: ask for type 28, AAAA
               if (lookup.getResult() == 4) {
                  Lookup lookupV6 = new Lookup(hostname, 28);
                  lookupV6.setResolver(this.getDirectResolver());
                  Record[] recordsV6 = lookupV6.run();
                  if (recordsV6 != null) {
                     Record record = (Record)ArraysKt.firstOrNull(recordsV6);
                     if (record != null) {
                        return InetAddress.getByAddress(hostname, ((AAAARecord)record).getAddress().getAddress());
                     }
                  }
               }
            } catch (TextParseException parseError) {
               // A name that dnsjava cannot parse is reported as an unknown host, so the caller
               // falls back instead of failing on a parse error.
               throw new UnknownHostException(hostname + " is not a host name");
            }

            // Reached when no record came back from either query, for example when the name does
            // not exist or all resolvers timed out.
            throw new UnknownHostException("unknown host " + hostname);
         }
      } catch (Throwable undeclared) {
         throw rethrow(undeclared);
      }
   }

   private static final Thread probeThread$lambda$0(Runnable runnable) {
      // A daemon thread does not keep the process alive while it waits for slow resolvers.
      Thread thread = new Thread(runnable, "dns-direct-probe");
      thread.setDaemon(true);
      return thread;
   }

   @Override
   public List<InetAddress> lookup(String hostname) throws UnknownHostException {
      if (this.isDnsjavaUnusable) {
         return this.systemDns.lookup(hostname);
      } else {
         Object network = this.defaultNetwork.invoke();
         DirectFirstDns.SkippedNetwork skipped = this.directSkippedOn;
         // The skip applies only on the same network; after a network change the direct path is
         // tried again at once.
         if (skipped != null && Intrinsics.areEqual(skipped.getNetwork(), network)) {
            this.askDirectAgain(hostname, skipped);
            return this.systemDns.lookup(hostname);
         } else {
            try {
               // directLookup throws UnknownHostException without declaring it; this lets it be caught below
               if (false) {
                  throw (UnknownHostException)null;
               }
               // Wraps the single direct answer in a one-element list, while the system resolver
               // may return several addresses.
               return CollectionsKt.listOf((InetAddress)this.directLookup.invoke(hostname));
            } catch (UnknownHostException e) {
               ChatApiLog log = ChatApiLog.INSTANCE;
               StringBuilder message = new StringBuilder();
               message.append("No direct DNS answer for ");
               message.append(hostname);
               message.append(" (");
               message.append(e.getMessage());
               message.append("), asking the system resolver");
               log.w(message.toString());
               // The system lookup runs before the skip is recorded, so if it also throws, the
               // exception reaches the caller and directSkippedOn stays unchanged.
               List result = this.systemDns.lookup(hostname);
               // The first retry comes a minute after this failure; for example, a failure at
               // clock 5000 allows askDirectAgain to act from 65000.
               this.directSkippedOn = new DirectFirstDns.SkippedNetwork(network, ((Number)this.elapsedMillis.invoke()).longValue() + 60000L);
               return result;
            } catch (LinkageError e) {
               this.isDnsjavaUnusable = true;
               ChatApiLog log = ChatApiLog.INSTANCE;
               StringBuilder message = new StringBuilder();
               message.append("dnsjava could not start (");
               message.append(e);
               message.append("), the system resolver answers from now on");
               log.w(message.toString());
               return this.systemDns.lookup(hostname);
            } catch (Exception e) {
               ChatApiLog log = ChatApiLog.INSTANCE;
               StringBuilder message = new StringBuilder();
               message.append("The direct DNS lookup of ");
               message.append(hostname);
               message.append(" failed (");
               message.append(e);
               message.append("), asking the system resolver");
               log.w(message.toString());
               return this.systemDns.lookup(hostname);
            }
         }
      }
   }

   // Rethrows a checked exception without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      public static Network activeNetworkOf(ConnectivityManager manager) {
         return defaultNetworkOf$lambda$0(manager);
      }

      public static void runOnProbeThread(Function0 job) {
         onProbeThread$lambda$0(job);
      }

      /**
       * A missing ConnectivityManager, or getActiveNetwork throwing, both give a null network.
       */
      private static final Network defaultNetworkOf$lambda$0(ConnectivityManager manager) {
         Object activeNetwork;
         if (manager != null) {
            try {
               activeNetwork = manager.getActiveNetwork();
            } catch (Throwable e) {
               activeNetwork = e;
            }
         } else {
            activeNetwork = null;
         }

         return (Network)(!(activeNetwork instanceof Throwable) ? activeNetwork : null);
      }

      /**
       * Queues the job on the shared single probe thread and returns without waiting for it.
       */
      final void onProbeThread(Function0 job) {
         DirectFirstDns.probeThread.execute(() -> runOnProbeThread(job));
      }

      private static final void onProbeThread$lambda$0(Function0 job) {
         job.invoke();
      }

      /**
       * The application context is used when there is one; if the connectivity service is missing
       * or not a ConnectivityManager, the returned function is built around a null manager.
       */
      public final Function0 defaultNetworkOf$app(Context context) {
         Context applicationContext = context.getApplicationContext();
         if (applicationContext != null) {
            context = applicationContext;
         }

         Object service = context.getSystemService("connectivity");
         ConnectivityManager manager;
         if (service instanceof ConnectivityManager) {
            manager = (ConnectivityManager)service;
         } else {
            manager = null;
         }

         return (Function0<Network>)() -> activeNetworkOf(manager);
      }
   }

   /**
    * Records a network on which the direct path failed; askAgainAt is volatile because lookup
    * threads read and move it concurrently.
    */
   private static final class SkippedNetwork {
      private final Object network;
      private volatile long askAgainAt;

      public SkippedNetwork(Object network, long askAgainAt) {
         this.network = network;
         this.askAgainAt = askAgainAt;
      }

      public final long getAskAgainAt() {
         return this.askAgainAt;
      }

      public final Object getNetwork() {
         return this.network;
      }

      public final void setAskAgainAt(long askAgainAt) {
         this.askAgainAt = askAgainAt;
      }
   }
}
