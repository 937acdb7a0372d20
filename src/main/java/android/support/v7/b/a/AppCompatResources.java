/*
 * Resolves a color state list resource for a context. From API 23 the context resolves it
 * directly. Below that, a per-context cache keyed by resource id is tried first, and its entries
 * count only under the configuration they were stored with. On a miss, the XML is inflated against
 * the context's theme and cached if that succeeds. ContextCompat is the last resort. Cache reads
 * and writes share one lock, while the TypedValue used to probe resource types is reused per
 * thread.
 */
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

public final class AppCompatResources
{
  private static final ThreadLocal<TypedValue> TL_TYPED_VALUE = new ThreadLocal<>();
  /**
   * Weak keys let a Context be collected while it still has cache entries. All access goes through
   * sColorStateCacheLock.
   */
  private static final WeakHashMap<Context, SparseArray<ColorStateListCacheEntry>> sColorStateCaches = new WeakHashMap<>(0);
  private static final Object sColorStateCacheLock = new Object();

  public static ColorStateList getColorStateList(Context paramContext, int resId)
  {
    // The early return skips the cache entirely, so nothing is ever stored on API 23 and later.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
      return paramContext.getColorStateList(resId);
    ColorStateList localColorStateList = getCachedColorStateList(paramContext, resId);
    if (localColorStateList != null)
      return localColorStateList;
    localColorStateList = inflateColorStateList(paramContext, resId);
    if (localColorStateList != null)
    {
      // Only successful inflations are cached; a null result is not stored, so each later call
      // retries inflation.
      addColorStateListToCache(paramContext, resId, localColorStateList);
      return localColorStateList;
    }
    // Reached when the resource resolves to a plain color int or the XML failed to inflate.
    return ContextCompat.getColorStateList(paramContext, resId);
  }

  private static ColorStateList inflateColorStateList(Context paramContext, int resId)
  {
    ColorStateList localColorStateList = null;
    // When the resolved value is a color int, no XML parse is attempted. Null is returned, so the
    // caller falls through to its fallback.
    if (isColorInt(paramContext, resId))
      return localColorStateList;
    Resources localResources = paramContext.getResources();
    XmlResourceParser localXmlResourceParser = localResources.getXml(resId);
    try
    {
      localColorStateList = AppCompatColorStateListInflater.createFromXml(localResources, localXmlResourceParser, paramContext.getTheme());
      return localColorStateList;
    }
    catch (Exception localException)
    {
      Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", localException);
    }
    finally
    {
      // Runs on both the success return and the exception path, so the parser is always released.
      localXmlResourceParser.close();
    }
    return localColorStateList;
  }

  private static ColorStateList getCachedColorStateList(Context paramContext, int resId)
  {
    synchronized (sColorStateCacheLock)
    {
      SparseArray<ColorStateListCacheEntry> localSparseArray = sColorStateCaches.get(paramContext);
      // An empty array is treated the same as no array.
      if ((localSparseArray != null) && (localSparseArray.size() > 0))
      {
        ColorStateListCacheEntry localEntry = localSparseArray.get(resId);
        if (localEntry != null)
        {
          Configuration localConfiguration = paramContext.getResources().getConfiguration();
          // A configuration change makes the entry stale; removing it forces re-inflation, and the
          // caller then caches the fresh result.
          if (localEntry.configuration.equals(localConfiguration))
            return localEntry.value;
          localSparseArray.remove(resId);
        }
      }
      return null;
    }
  }

  private static void addColorStateListToCache(Context paramContext, int resId, ColorStateList paramColorStateList)
  {
    synchronized (sColorStateCacheLock)
    {
      SparseArray<ColorStateListCacheEntry> localSparseArray = sColorStateCaches.get(paramContext);
      if (localSparseArray == null)
      {
        localSparseArray = new SparseArray<>();
        sColorStateCaches.put(paramContext, localSparseArray);
      }
      ColorStateListCacheEntry localEntry = new ColorStateListCacheEntry(paramColorStateList, paramContext.getResources().getConfiguration());
      // SparseArray.append falls back to put for a key that is not larger than the existing ones,
      // so an entry for the same id is replaced rather than duplicated.
      localSparseArray.append(resId, localEntry);
      return;
    }
  }

  private static boolean isColorInt(Context paramContext, int resId)
  {
    Resources localResources = paramContext.getResources();
    TypedValue localTypedValue = getTypedValue();
    // With resolveRefs set to true, a reference that resolves to a color int is also detected.
    localResources.getValue(resId, localTypedValue, true);
    // The type range covers all the ARGB and RGB color int formats.
    return (localTypedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT) && (localTypedValue.type <= TypedValue.TYPE_LAST_COLOR_INT);
  }

  /**
   * Each thread gets its own TypedValue, so isColorInt needs no lock and allocates nothing after
   * the first call.
   */
  private static TypedValue getTypedValue()
  {
    TypedValue localTypedValue = TL_TYPED_VALUE.get();
    if (localTypedValue == null)
    {
      localTypedValue = new TypedValue();
      TL_TYPED_VALUE.set(localTypedValue);
    }
    return localTypedValue;
  }
}
