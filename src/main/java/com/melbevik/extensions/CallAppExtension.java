/*
 * AIR extension entry point: each context type gets a new CallAppContext, while initialize and
 * dispose do nothing.
 */
package com.melbevik.extensions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class CallAppExtension implements FREExtension
{
   @Override
   public FREContext createContext(String contextType)
   {
      return new CallAppContext();
   }
   @Override
   public void dispose()
   {
   }
   @Override
   public void initialize()
   {
   }
}
