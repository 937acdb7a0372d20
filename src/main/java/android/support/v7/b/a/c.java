package android.support.v7.b.a;

import android.content.res.ColorStateList;
import android.content.res.Configuration;

/**
 * Cache entry of b: an inflated color state list and the configuration it was inflated under.
 */
final class c
{
  final ColorStateList a;
  final Configuration b;

  c(ColorStateList paramColorStateList, Configuration paramConfiguration)
  {
    this.a = paramColorStateList;
    this.b = paramConfiguration;
  }
}
