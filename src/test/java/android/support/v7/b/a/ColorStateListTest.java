/*
 * Checks, under Robolectric, that AppCompatResources turns the appcompat secondary light text
 * colour into a list with the expected default and disabled colours.
 */
package android.support.v7.b.a;

import static org.junit.Assert.assertEquals;

import android.R.attr;
import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.appcompat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ColorStateListTest {

    @Test
    public void givesTheLibrarysColorStateList() {
        Context context = RuntimeEnvironment.getApplication();
        ColorStateList list = AppCompatResources.getColorStateList(context, R.color.abc_secondary_text_material_light);

        assertEquals(0x8a000000, list.getDefaultColor());
        // A negative state attribute matches when that state is absent, so this asks for the
        // not-enabled colour.
        assertEquals(0x24000000, list.getColorForState(new int[]{-attr.state_enabled}, 0));
    }
}
