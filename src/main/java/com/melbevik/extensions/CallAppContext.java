/*
 * Registers one native function, callApp, backed by CallAppFunction, in a new map on every
 * getFunctions call; dispose has nothing to release.
 */
package com.melbevik.extensions;

import java.util.HashMap;
import java.util.Map;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

public class CallAppContext extends FREContext
{
   @Override
   public Map<String, FREFunction> getFunctions()
   {
      Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
      functions.put("callApp", new CallAppFunction());
      return functions;
   }
   @Override
   public void dispose()
   {
   }
}
