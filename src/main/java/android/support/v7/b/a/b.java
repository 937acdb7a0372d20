package android.support.v7.b.a;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import java.util.WeakHashMap;

/**
 * Resolves color state lists, caching inflated ones per Context and resource id. Cached entries
 * are valid only while the configuration is unchanged.
 */
public final class b
{
  /**
   * One reusable TypedValue per thread, so value lookups don't allocate each time.
   */
  private static final ThreadLocal a = new ThreadLocal();
  /**
   * Weak keys let a Context be collected while it still has cache entries. All access goes through
   * the lock in c.
   */
  private static final WeakHashMap b = new WeakHashMap(0);
  private static final Object c = new Object();

  public static ColorStateList a(Context paramContext, int paramInt)
  {
    // From API 23 on, the platform inflates the list itself and neither the cache nor the XML
    // parse is used.
    if (Build.VERSION.SDK_INT >= 23)
      return paramContext.getColorStateList(paramInt);
    ColorStateList localColorStateList = c(paramContext, paramInt);
    if (localColorStateList != null)
      return localColorStateList;
    localColorStateList = b(paramContext, paramInt);
    if (localColorStateList != null)
    {
      // Only successfully inflated lists are cached. Fallback results are fetched again on every
      // call.
      a(paramContext, paramInt, localColorStateList);
      return localColorStateList;
    }
    return ContextCompat.getColorStateList(paramContext, paramInt);
  }

  private static ColorStateList b(Context paramContext, int paramInt)
  {
    ColorStateList localColorStateList = null;
    // When the resolved value type is in 28..31, no XML parse is attempted. Null is returned, so
    // the caller falls through to its fallback.
    if (d(paramContext, paramInt))
      return localColorStateList;
    Resources localResources = paramContext.getResources();
    XmlResourceParser localXmlResourceParser = localResources.getXml(paramInt);
    try
    {
      localColorStateList = a_2.a(localResources, localXmlResourceParser, paramContext.getTheme());
      return localColorStateList;
    }
    catch (Exception localException)
    {
      // Any parse failure gives null rather than an exception, so the caller's fallback still
      // runs.
      Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", localException);
    }
    finally
    {
      localXmlResourceParser.close();
    }
    return localColorStateList;
  }

  private static ColorStateList c(Context paramContext, int paramInt)
  {
    synchronized (c)
    {
      SparseArray localSparseArray = (SparseArray)b.get(paramContext);
      if ((localSparseArray != null) && (localSparseArray.size() > 0))
      {
        c localEntry = (c)localSparseArray.get(paramInt);
        if (localEntry != null)
        {
          Configuration localConfiguration = paramContext.getResources().getConfiguration();
          // A cached list is returned only while the current configuration equals the stored one.
          // A stale entry is removed, so the next call re-inflates.
          if (localEntry.b.equals(localConfiguration))
            return localEntry.a;
          localSparseArray.remove(paramInt);
        }
      }
      return null;
    }
  }

  private static void a(Context paramContext, int paramInt, ColorStateList paramColorStateList)
  {
    synchronized (c)
    {
      SparseArray localSparseArray = (SparseArray)b.get(paramContext);
      if (localSparseArray == null)
      {
        localSparseArray = new SparseArray();
        b.put(paramContext, localSparseArray);
      }
      c localEntry = new c(paramColorStateList, paramContext.getResources().getConfiguration());
      localSparseArray.append(paramInt, localEntry);
      return;
    }
  }

  private static boolean d(Context paramContext, int paramInt)
  {
    Resources localResources = paramContext.getResources();
    TypedValue localTypedValue = a();
    // resolveRefs is true, so the type checked is that of the final value after references are
    // followed.
    localResources.getValue(paramInt, localTypedValue, true);
    return (localTypedValue.type >= 28) && (localTypedValue.type <= 31);
  }

  private static TypedValue a()
  {
    TypedValue localTypedValue = (TypedValue)a.get();
    if (localTypedValue == null)
    {
      localTypedValue = new TypedValue();
      a.set(localTypedValue);
    }
    return localTypedValue;
  }
}
