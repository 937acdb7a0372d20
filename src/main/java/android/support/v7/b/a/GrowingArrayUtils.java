package android.support.v7.b.a;

import java.lang.reflect.Array;

/**
 * Appends to working arrays: the value goes to the given index, and a full array is first copied
 * into one twice as large (at least 8).
 */
final class GrowingArrayUtils
{
  public static int[] append(int[] array, int currentSize, int element)
  {
    if (currentSize + 1 > array.length)
    {
      int[] newArray = new int[growSize(currentSize)];
      System.arraycopy(array, 0, newArray, 0, currentSize);
      array = newArray;
    }
    array[currentSize] = element;
    return array;
  }

  public static <T> T[] append(T[] array, int currentSize, T element)
  {
    if (currentSize + 1 > array.length)
    {
      @SuppressWarnings("unchecked")
      T[] newArray = (T[])Array.newInstance(array.getClass().getComponentType(), growSize(currentSize));
      System.arraycopy(array, 0, newArray, 0, currentSize);
      array = newArray;
    }
    array[currentSize] = element;
    return array;
  }

  private static int growSize(int currentSize)
  {
    return currentSize <= 4 ? 8 : currentSize * 2;
  }
}
