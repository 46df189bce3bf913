/*
 * Checks three AppSettings helpers under Robolectric, which supplies the Application its
 * constructor needs: unwrapping fee replies sent as quoted JSON strings, accepting only objects
 * and arrays as JSON, and reading module settings as whole numbers.
 */
package com.zenvotec.montessoriindus.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    private final AppSettings settings = new AppSettings(RuntimeEnvironment.getApplication());

    @Test
    public void quotedRepliesAreUnwrappedAndOtherTextKept() {
        // The input is a JSON string literal; its outer quotes are dropped and its escaped quotes
        // restored.
        assertEquals("{\"A\":1}", settings.convertStandardJSONString("\"{\\\"A\\\":1}\""));
        assertEquals("{\"A\":1}", settings.convertStandardJSONString("{\"A\":1}"));
        assertEquals("No fee details", settings.convertStandardJSONString("No fee details"));
        // A lone opening quote with no closing one is kept as it stands.
        assertEquals("\"unclosed", settings.convertStandardJSONString("\"unclosed"));
    }

    @Test
    public void onlyObjectsAndArraysAreValidJson() {
        assertTrue(settings.isJSONValid("{\"A\":[1]}"));
        assertTrue(settings.isJSONValid("[1, 2]"));
        assertFalse(settings.isJSONValid("No fee details for admission number 7"));
        // A quoted string is rejected even though it is valid JSON text.
        assertFalse(settings.isJSONValid("\"text\""));
    }

    @Test
    public void modulesAreWholeNumbersAndZeroWhenUnset() {
        // An unset key reads as 0.
        assertEquals(0, settings.getModule("MODULE"));
        settings.setAppSetting("MODULE", "6");
        assertEquals(6, settings.getModule("MODULE"));
    }
}
