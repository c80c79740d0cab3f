/*
 * Checks the two card-entry masks on a plain EditText. The number mask groups digits by four, and
 * the expiry mask inserts a slash and reports when the entry is complete. Each mask passes its
 * result to a Kotlin callback that the test records.
 */
package com.evretro.mobile.presentation.util;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CreditCardMasksTest {

    @Test
    public void cardNumberIsGroupedByFourAndNonDigitsClearTheField() {
        EditText field = new EditText(ApplicationProvider.getApplicationContext());
        List<String> seen = new ArrayList<>();
        field.setText("41111111");
        // The callback is a Kotlin function type, so the Java lambda has to return Unit; it
        // records the text the mask passed on.
        CreditCardMasks.INSTANCE.applyCreditCardNumberMask(field, s -> { seen.add(s); return kotlin.Unit.INSTANCE; });
        assertEquals("4111 1111", field.getText().toString());
        // A dash makes the input invalid: 4111-11 clears the field, and the callback receives the
        // empty string.
        field.setText("4111-11");
        CreditCardMasks.INSTANCE.applyCreditCardNumberMask(field, s -> { seen.add(s); return kotlin.Unit.INSTANCE; });
        assertEquals("", field.getText().toString());
        assertEquals(List.of("4111 1111", ""), seen);
    }

    @Test
    public void expiryGetsItsSlashAndIsCompleteAtFiveCharacters() {
        EditText field = new EditText(ApplicationProvider.getApplicationContext());
        List<Boolean> complete = new ArrayList<>();
        field.setText("122");
        // This callback also gets a done flag: 122 becomes 12/2, which is reported as not done.
        CreditCardMasks.INSTANCE.applyMonthYearMask(field, (s, done) -> { complete.add(done); return kotlin.Unit.INSTANCE; });
        assertEquals("12/2", field.getText().toString());
        // 1225 becomes 12/25, five characters, the first length reported as done, hence the flags
        // false then true.
        field.setText("1225");
        CreditCardMasks.INSTANCE.applyMonthYearMask(field, (s, done) -> { complete.add(done); return kotlin.Unit.INSTANCE; });
        assertEquals("12/25", field.getText().toString());
        assertEquals(List.of(false, true), complete);
    }
}
