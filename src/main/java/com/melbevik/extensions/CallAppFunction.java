/*
 * Lets AIR start an activity in another app by package name, class name and data URI, sent as an
 * explicit launcher intent from the context's activity.
 */
package com.melbevik.extensions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class CallAppFunction implements FREFunction
{
   @Override
   public FREObject call(FREContext context, FREObject[] args)
   {
      Intent myIntent = new Intent();
      try
      {
         Activity act = context.getActivity();
         String packageName = args[0].getAsString();
         String className = args[1].getAsString();
         // Any failure, from a short args array to no matching activity, is caught below, so the
         // call returns null either way.
         String dataUri = args[2].getAsString();
         myIntent.addCategory(Intent.CATEGORY_LAUNCHER);
         myIntent.setAction(Intent.ACTION_MAIN);
         // NEW_TASK starts the target in its own task.
         myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         myIntent.setData(Uri.parse(dataUri));
         myIntent.setClassName(packageName, className);
         act.startActivity(myIntent);
      }
      catch (Exception e)
      {
      }
      return null;
   }
}
