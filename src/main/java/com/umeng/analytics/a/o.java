/*
 * Holds one location fix (longitude in a, latitude in b, fix time in c) and moves it between the
 * platform Location, SharedPreferences and JSON. Each static method returns null when
 * com.umeng.analytics.g.i is false. A fix is passed on only after a(Location, SharedPreferences)
 * accepts it, and that check records the fix time. a(Context, SharedPreferences) saves an accepted
 * fix, and b(Context) later reads it back and clears its time key.
 */
package com.umeng.analytics.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import org.json.JSONException;
import org.json.JSONObject;

public final class o implements g
{
  public static final String f = "gps_time";
  public static final String e = "lat";
  public static final String d = "lng";
  private static final String g_3 = "last_gps_change_time";
  /**
   * All three stay zero until set, and a() treats all zeros as no fix.
   */
  public long c = 0L;
  public double b = 0.0D;
  public double a = 0.0D;

  public o()
  {
  }

  public o(Location location)
  {
    // A null location leaves every field zero.
    if (location != null)
    {
      this.a = location.getLongitude();
      this.b = location.getLatitude();
      this.c = location.getTime();
    }
  }

  // Returns the current fix only if it is newer than the last recorded one.
  public static o a(Context context)
  {
    if (!com.umeng.analytics.g.i)
      return null;
    SharedPreferences preferences = com.umeng.analytics.j.e(context);
    Location location = com.umeng.common.b_2.m(context);
    // This check also stores the fix time, so a second call with the same fix returns null.
    if (!a(location, preferences))
      return null;
    return new o(location);
  }

  // Reads the stored fix and removes it from the preferences.
  public static o b(Context context)
  {
    if (!com.umeng.analytics.g.i)
      return null;
    SharedPreferences preferences = com.umeng.analytics.j.e(context);
    o cached = new o();
    // Only the time key marks a saved fix; lat and lng stay in the preferences after removal but
    // are ignored.
    if (!preferences.contains("gps_time"))
      return null;
    // The values come back as floats because that is how they were written, so they are less
    // precise than the Location's doubles.
    cached.b = preferences.getFloat("lat", 0.0F);
    cached.a = preferences.getFloat("lng", 0.0F);
    cached.c = preferences.getLong("gps_time", 0L);
    preferences.edit().remove("gps_time").commit();
    return cached;
  }

  public static SharedPreferences.Editor a(Context context, SharedPreferences preferences)
  {
    if (!com.umeng.analytics.g.i)
      return null;
    Location location = com.umeng.common.b_2.m(context);
    if (!a(location, preferences))
      return null;
    SharedPreferences.Editor editor = preferences.edit();
    editor.putFloat("lng", (float)location.getLongitude());
    editor.putFloat("lat", (float)location.getLatitude());
    editor.putLong("gps_time", location.getTime());
    // The editor is already committed here, so the returned editor is only useful for further
    // edits.
    editor.commit();
    return editor;
  }

  // Records the fix time when it is newer than the stored change time.
  static boolean a(Location location, SharedPreferences preferences)
  {
    // Equal times are rejected, so the stored change time only moves forward; with no stored time,
    // the default 0 lets any positive fix time through.
    if ((location == null) || (location.getTime() <= preferences.getLong("last_gps_change_time", 0L)))
      return false;
    preferences.edit().putLong("last_gps_change_time", location.getTime()).commit();
    return true;
  }

  public final boolean a()
  {
    return (this.a != 0.0D) || (this.b != 0.0D) || (this.c != 0L);
  }

  public final void b(JSONObject json)
    throws Exception
  {
    json.put("lng", this.a);
    json.put("lat", this.b);
    json.put("gps_time", this.c);
  }

  public final void a(JSONObject json)
    throws JSONException
  {
    // Missing keys keep the current values, so partial JSON updates only the fields it contains.
    if (json == null)
      return;
    if (json.has("lng"))
      this.a = json.getDouble("lng");
    if (json.has("lat"))
      this.b = json.getDouble("lat");
    if (json.has("gps_time"))
      this.c = json.getLong("gps_time");
  }
}
