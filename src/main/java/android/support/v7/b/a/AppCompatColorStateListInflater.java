/*
 * Parses a color state list from XML, meaning a selector root element with item children, into a
 * ColorStateList. createFromXml moves the parser to the root element. createFromXmlInner checks
 * that the root is a selector. inflate then walks the direct item children. For each item it reads
 * the color and alpha, through the theme when one is given, folds the alpha into the color, and
 * turns the other attributes into a state spec. Items keep their document order, and
 * ColorStateList picks the first spec that matches a view's state.
 */
package android.support.v7.b.a;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.appcompat.R;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.Xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Only static methods and no state. Callers enter through createFromXml.
 */
final class AppCompatColorStateListInflater
{

  /**
   * Skips ahead to the first START_TAG. Reaching END_DOCUMENT first means the input has no element,
   * which is reported as an XmlPullParserException.
   */
  public static ColorStateList createFromXml(Resources paramResources, XmlPullParser paramXmlPullParser, Resources.Theme paramTheme)
    throws IOException, XmlPullParserException
  {
    // The attribute set reads from the live parser, so wherever the parser stands later, at the
    // root or at each item, it returns that tag's attributes.
    AttributeSet localAttributeSet = Xml.asAttributeSet(paramXmlPullParser);
    int type;
    do
    {
      type = paramXmlPullParser.next();
    }
    while ((type != XmlPullParser.START_TAG) && (type != XmlPullParser.END_DOCUMENT));
    if (type != XmlPullParser.START_TAG)
      throw new XmlPullParserException("No start tag found");
    return createFromXmlInner(paramResources, paramXmlPullParser, localAttributeSet, paramTheme);
  }

  private static ColorStateList createFromXmlInner(Resources paramResources, XmlPullParser paramXmlPullParser, AttributeSet paramAttributeSet, Resources.Theme paramTheme)
    throws IOException, XmlPullParserException
  {
    String name = paramXmlPullParser.getName();
    // A root named anything else, such as "color", is rejected, and the message includes the
    // parser's position.
    if (!name.equals("selector"))
      throw new XmlPullParserException(paramXmlPullParser.getPositionDescription() + ": invalid color state list tag " + name);
    return inflate(paramResources, paramXmlPullParser, paramAttributeSet, paramTheme);
  }

  private static ColorStateList inflate(Resources paramResources, XmlPullParser paramXmlPullParser, AttributeSet paramAttributeSet, Resources.Theme paramTheme)
    throws IOException, XmlPullParserException
  {
    // Only tags exactly one level below the selector are items. Deeper tags are skipped, and the
    // selector's own END_TAG ends the loop.
    int innerDepth = paramXmlPullParser.getDepth() + 1;
    // colors[i] and stateSpecs[i] describe the same item. Both start with room for 20 items, and
    // each append result is assigned back, so that reassignment must stay.
    int[][] stateSpecs = new int[20][];
    int[] colors = new int[stateSpecs.length];
    int listSize = 0;
    while (true)
    {
      int type = paramXmlPullParser.next();
      if (type == XmlPullParser.END_DOCUMENT)
        break;
      int depth = paramXmlPullParser.getDepth();
      if ((depth < innerDepth) && (type == XmlPullParser.END_TAG))
        break;
      if ((type != XmlPullParser.START_TAG) || (depth > innerDepth) || (!paramXmlPullParser.getName().equals("item")))
        continue;
      TypedArray localTypedArray = obtainAttributes(paramResources, paramTheme, paramAttributeSet, R.styleable.ColorStateListItem);
      // An item with no color attribute gets Color.MAGENTA.
      int baseColor = localTypedArray.getColor(R.styleable.ColorStateListItem_android_color, Color.MAGENTA);
      float alphaMod = 1.0F;
      // When both alpha attributes are present, android:alpha wins over the library one. If
      // neither is present, the factor stays at 1.0 and the color is left unchanged.
      if (localTypedArray.hasValue(R.styleable.ColorStateListItem_android_alpha))
        alphaMod = localTypedArray.getFloat(R.styleable.ColorStateListItem_android_alpha, 1.0F);
      else if (localTypedArray.hasValue(R.styleable.ColorStateListItem_alpha))
        alphaMod = localTypedArray.getFloat(R.styleable.ColorStateListItem_alpha, 1.0F);
      // Every value is read before recycle, because the TypedArray may not be used after it.
      localTypedArray.recycle();
      int stateCount = 0;
      int attributeCount = paramAttributeSet.getAttributeCount();
      // This array is sized for every attribute as an upper bound, and trimStateSet cuts it down
      // to the states actually found. Example: color, state_pressed="true" and
      // state_enabled="false" give a count of 3, states {state_pressed, -state_enabled}, and a
      // trimmed length of 2. An item with only a color gets an empty spec, which matches any
      // state.
      int[] states = new int[attributeCount];
      for (int index = 0; index < attributeCount; index++)
      {
        int attrId = paramAttributeSet.getAttributeNameResource(index);
        // Every attribute other than color and alpha is a state; false states are stored negated
        if ((attrId != android.R.attr.color) && (attrId != android.R.attr.alpha) && (attrId != R.attr.alpha))
        {
          if (!paramAttributeSet.getAttributeBooleanValue(index, false))
            attrId = -attrId;
          states[stateCount] = attrId;
          stateCount++;
        }
      }
      int[] stateSpec = StateSet.trimStateSet(states, stateCount);
      int color = modulateColorAlpha(baseColor, alphaMod);
      colors = GrowingArrayUtils.append(colors, listSize, color);
      stateSpecs = GrowingArrayUtils.append(stateSpecs, listSize, stateSpec);
      listSize++;
    }
    // Only the listSize filled entries are copied. A selector with no items gives an empty list.
    int[] finalColors = new int[listSize];
    int[][] finalStateSpecs = new int[listSize][];
    System.arraycopy(colors, 0, finalColors, 0, listSize);
    System.arraycopy(stateSpecs, 0, finalStateSpecs, 0, listSize);
    return new ColorStateList(finalStateSpecs, finalColors);
  }

  private static TypedArray obtainAttributes(Resources paramResources, Resources.Theme paramTheme, AttributeSet paramAttributeSet, int[] paramArrayOfInt)
  {
    // Without a theme, values are read through Resources alone. With a theme, they are read
    // through it with no default style attribute and no default style.
    if (paramTheme == null)
      return paramResources.obtainAttributes(paramAttributeSet, paramArrayOfInt);
    return paramTheme.obtainStyledAttributes(paramAttributeSet, paramArrayOfInt, 0, 0);
  }

  private static int modulateColorAlpha(int color, float alphaMod)
  {
    // Scales the color's own alpha and keeps its RGB. Example: alpha 255 with alphaMod 0.5 gives
    // round(127.5) = 128.
    return ColorUtils.setAlphaComponent(color, Math.round(alphaMod * Color.alpha(color)));
  }
}
