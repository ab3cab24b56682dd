/*
 * Builds FSKNumEditText from code alone, without XML attributes, and checks that text typed into
 * its inner field is returned and counted against a limit of 50.
 */
package com.zentazo.fskzhb.view;

import android.widget.EditText;

import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FSKNumEditTextTest {

    @Test
    public void builtInCodeTakesTextUpToFifty() {
        FSKNumEditText view = new FSKNumEditText(RuntimeEnvironment.getApplication());
        ((EditText) view.findViewById(R.id.edit_text)).setText("按时服药");
        assertEquals("按时服药", view.getEditTextStr());
        // Four characters were typed, so the counter reads 4/50.
        assertEquals("4/50", TestEnv.text(view, R.id.count_tv));
    }
}
