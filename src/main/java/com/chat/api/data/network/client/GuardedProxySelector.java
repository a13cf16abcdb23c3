/*
 * Delegates proxy choices to the platform's default ProxySelector, with guards around it. When no
 * default is installed, or the default is this selector itself, every URI gets NO_PROXY. A null
 * answer from the platform becomes NO_PROXY. An IllegalArgumentException for a non-null URI is
 * logged and the host is dialled directly. connectFailed reports failures only to a real platform
 * selector.
 */
package com.chat.api.data.network.client;

import com.chat.api.log.ChatApiLog;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

import java.util.Collections;

public final class GuardedProxySelector extends ProxySelector {
   public static final GuardedProxySelector INSTANCE = new GuardedProxySelector();

   private GuardedProxySelector() {
   }

   /**
    * Replaces a null list from the platform with a direct connection, so callers always get a
    * proxy list.
    */
   private final List<Proxy> answerFor(ProxySelector selector, URI address) {
      List proxies = selector.select(address);
      if (proxies == null) {
         proxies = Collections.singletonList(Proxy.NO_PROXY);
      }

      return proxies;
   }

   // The platform's selector, unless it is this one
   private final ProxySelector platformSelector() {
      ProxySelector it = ProxySelector.getDefault();
      if (it != null) {
         // If this object were the installed default, delegating to it would recurse without end,
         // so it is treated as no selector.
         it = it != INSTANCE ? it : null;
         return it;
      } else {
         return null;
      }
   }

   @Override
   public void connectFailed(URI address, SocketAddress sa, IOException ioe) {
      ProxySelector platformSelector = this.platformSelector();
      if (platformSelector != null) {
         platformSelector.connectFailed(address, sa, ioe);
      }

   }

   @Override
   public List<Proxy> select(URI address) {
      ProxySelector platformSelector = this.platformSelector();
      if (platformSelector == null) {
         return Collections.singletonList(Proxy.NO_PROXY);
      } else if (address != null) {
         try {
            List proxies = this.answerFor(platformSelector, address);
            return proxies;
         } catch (IllegalArgumentException e) {
            ChatApiLog log = ChatApiLog.INSTANCE;
            StringBuilder message = new StringBuilder();
            message.append("The proxy setting cannot be used (");
            message.append(e.getMessage());
            message.append("), ");
            message.append(address.getHost());
            message.append(" is dialled directly");
            log.d(message.toString());
            return Collections.singletonList(Proxy.NO_PROXY);
         }
      } else {
         // With a null address, the call goes to the platform unguarded, so any exception it
         // throws reaches the caller.
         return this.answerFor(platformSelector, address);
      }
   }
}
