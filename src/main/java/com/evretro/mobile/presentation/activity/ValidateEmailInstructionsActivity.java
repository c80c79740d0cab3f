/*
 * Shows the email-validation instructions: two step texts, each with a target phrase drawn in the
 * bold intro typeface, under a toolbar whose close icon acts as back. On Lollipop and later the
 * layout extends under a transparent status bar, so the toolbar is padded down by the status bar
 * height to stay clear of it. Both the toolbar's home button and the back button call
 * goToHomeScreen with the "Validate Email" label instead of the default back navigation.
 */
package com.evretro.mobile.presentation.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.evretro.mobile.R;
import com.evretro.mobile.presentation.util.PresentationUtil;
import com.evretro.mobile.presentation.util.SerializableTypefaceSpan;

public class ValidateEmailInstructionsActivity extends EvretroActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validate_email_instructions);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Draw the layout behind a transparent status bar
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        configureBoldText();
        configureValidateToolbar();
    }

    private void configureBoldText() {
        // Bold applicable text, do not change the format of the strings in strings.xml

        // Instruction step 1
        SpannableString validateStep1Span = SpannableString.valueOf(getText(R.string.validate_email_step_1));
        // Step 1 is read with getText, so styling in the step resource is kept; step 2 below uses
        // getString and starts as plain text.
        String boldStep1TargetString = getString(R.string.validate_email_step_1_bold_target);
        // The span runs from the first match of the target to its end, with the end exclusive. For
        // example, a 6-character target found at index 10 covers 10..16. If the target is missing
        // from the step text, indexOf gives -1, so the two strings must keep the target verbatim.
        int boldSpanStartInt = validateStep1Span.toString().indexOf(boldStep1TargetString);
        int boldSpanEndInt = boldSpanStartInt + boldStep1TargetString.length();
        // With EXCLUSIVE_EXCLUSIVE, text inserted at either edge of the span does not pick up the
        // bold typeface.
        validateStep1Span.setSpan(new SerializableTypefaceSpan(PresentationUtil.getIntroBold(this)),
                boldSpanStartInt, boldSpanEndInt, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView validateStep1TextView = ((TextView)this.findViewById(R.id.validate_step_1_text_view));
        validateStep1TextView.setText(validateStep1Span);

        // Instruction step 2
        SpannableString validateStep2Span = SpannableString.valueOf(getString(R.string.validate_email_step_2));
        String boldStep2TargetString = getString(R.string.validate_email_step_2_bold_target);
        boldSpanStartInt = validateStep2Span.toString().indexOf(boldStep2TargetString);
        boldSpanEndInt = boldSpanStartInt + boldStep2TargetString.length();
        validateStep2Span.setSpan(new SerializableTypefaceSpan(PresentationUtil.getIntroBold(this)),
                boldSpanStartInt, boldSpanEndInt, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView validateStep2TextView = ((TextView)this.findViewById(R.id.validate_step_2_text_view));
        validateStep2TextView.setText(validateStep2Span);
    }

    private void configureValidateToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.evretro_toolbar_title_toolbar);

        if (toolbar != null) {

            // Only appropriate to pad top if status bar is translucent
            int statusBarHeight = 0;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Looks up the platform's status_bar_height dimension by name. An id of 0 means it
                // was not found, and the padding stays 0.
                int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                }
            }

            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if(actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeAsUpIndicator(R.drawable.ic_close_x_dark);

                // Padding is applied only once an action bar exists. The top padding equals the
                // status bar height, so the toolbar's content clears the transparent bar drawn
                // over it.
                toolbar.setPadding(0, statusBarHeight, 0, 0);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // super is still called after the home button is handled, so the return value always comes
        // from the base class.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        goToHomeScreen("Validate Email");
    }
}
