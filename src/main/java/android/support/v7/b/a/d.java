package android.support.v7.b.a;

import java.lang.reflect.Array;

/**
 * Appends to working arrays: the value goes to the given index, and a full array is first copied
 * into one twice as large (at least 8).
 */
final class d
{
  public static int[] a(int[] paramArrayOfInt, int paramInt1, int paramInt2)
  {
    if (paramInt1 + 1 > paramArrayOfInt.length)
    {
      int[] arrayOfInt = new int[b(paramInt1)];
      System.arraycopy(paramArrayOfInt, 0, arrayOfInt, 0, paramInt1);
      paramArrayOfInt = arrayOfInt;
    }
    paramArrayOfInt[paramInt1] = paramInt2;
    return paramArrayOfInt;
  }

  public static <T> T[] a(T[] paramArrayOfT, int paramInt, T paramT)
  {
    if (paramInt + 1 > paramArrayOfT.length)
    {
      @SuppressWarnings("unchecked")
      T[] arrayOfT = (T[])Array.newInstance(paramArrayOfT.getClass().getComponentType(), b(paramInt));
      System.arraycopy(paramArrayOfT, 0, arrayOfT, 0, paramInt);
      paramArrayOfT = arrayOfT;
    }
    paramArrayOfT[paramInt] = paramT;
    return paramArrayOfT;
  }

  private static int b(int paramInt)
  {
    return paramInt <= 4 ? 8 : paramInt * 2;
  }
}
