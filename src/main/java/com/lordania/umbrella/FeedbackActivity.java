/*
 * Collects a feedback title, content, type and optional device details, and hands them to an email
 * app. onCreate binds the four inputs. btnSendFeedback checks that title and content are
 * non-empty, marks each empty one and shows a dialog naming what is missing. When both are filled,
 * it builds the message and shows a confirmation dialog. The email Runnable is passed with that
 * dialog to the Yes button's listener and is not run before then. Analytics events record the open
 * and each incomplete or complete attempt.
 */
package com.lordania.umbrella;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.util.ViewUtils;
import ui.common.dialog.CustomDialog;
import app.helpers.AnalyticsHelper;
import app.helpers.LogHelper;
import app.helpers.RunThenDismissClickListener;

public class FeedbackActivity extends AppCompatActivity {

    public EditText contentInput;
    public EditText titleInput;
    public CheckBox phoneDataCheckBox;
    public RadioGroup feedbackTypeGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Runs on every onCreate, so a recreated activity logs another open.
        AnalyticsHelper.logEvent(this, "Feedback", "open");

        contentInput = findViewById(R.id.textViewContent);
        titleInput = findViewById(R.id.textViewAppTitle);
        phoneDataCheckBox = findViewById(R.id.checkbox_phoneData);
        feedbackTypeGroup = findViewById(R.id.radioGroub);
    }

    public void btnSendFeedback(View view) {
        // Each flag is 1 for an empty field and 0 otherwise, and both branches of each check
        // assign it.
        int contentError, titleError;
        boolean complete = false;

        // mark empty inputs with the alert color
        if (titleInput.getText() != null && titleInput.getText().length() >= 1) {
            // Setting the normal color here also clears a mark left by an earlier failed attempt.
            titleInput.setBackgroundColor(getResources().getColor(R.color.textBoxColors));
            titleError = 0;
        } else {
            titleInput.setBackgroundColor(getResources().getColor(R.color.colorvalidateAlert));
            titleError = 1;
        }
        if (contentInput.getText() != null && contentInput.getText().length() >= 1) {
            contentInput.setBackgroundColor(getResources().getColor(R.color.textBoxColors));
            contentError = 0;
        } else {
            contentInput.setBackgroundColor(getResources().getColor(R.color.colorvalidateAlert));
            contentError = 1;
        }

        // The both-missing case must be tested first, or an empty form would report only the
        // title. Example: an empty title with content "Crash on start" gives titleError 1 and
        // contentError 0, so the title-only dialog shows.
        if (titleError == 1 && contentError == 1) {
            Dialog feedbackDialog = ViewUtils.createAlertDialog(this, R.string.msgValidateTypeContentAndTile, R.string.ok, null);
            feedbackDialog.show();
            LogHelper.logError(this, "***_FeedbackActivity", "Both Not Complete");
        } else if (titleError == 1) {
            Dialog feedbackDialog = ViewUtils.createAlertDialog(this, R.string.msgValidateTypeTitle, R.string.ok, null);
            feedbackDialog.show();
            LogHelper.logError(this, "***_FeedbackActivity", "title Complete");
        } else if (contentError == 1) {
            Dialog feedbackDialog = ViewUtils.createAlertDialog(this, R.string.msgValidateTypeContent, R.string.ok, null);
            feedbackDialog.show();
            LogHelper.logError(this, "***_FeedbackActivity", "content Complete");
        } else {
            LogHelper.logError(this, "***_FeedbackActivity", "Feedback Complete");
            complete = true;
        }

        // complete is true only when both title and content are non-empty.
        if (!complete) {
            AnalyticsHelper.logEvent(this, "Feedback", "notComplete");
        } else {

//            SEND THE EMAIL
            AnalyticsHelper.logEvent(this, "Feedback", "Complete");

            // String.valueOf copies the text now, so edits made while the dialog is open do not
            // change the message.
            final String title = String.valueOf(titleInput.getText());
            final String content = String.valueOf(contentInput.getText());

            // With neither button checked, no case matches and type stays empty, so the subject
            // ends with "Umbrella Feedback - ".
            String type = "";
            switch (feedbackTypeGroup.getCheckedRadioButtonId()) {
                case R.id.rb_issue:
                    type = "Issue report";
                    break;
                case R.id.rb_suggestion:
                    type = "Suggestion";
                    break;
            }
            // The mask keeps only the size bits of screenLayout; sizes other than large, normal or
            // small fall to the default text. The raw number is appended after the words.
            int size = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            String sizeInWords;
            switch (size) {
                case Configuration.SCREENLAYOUT_SIZE_LARGE:
                    sizeInWords = "Large screen";
                    break;
                case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                    sizeInWords = "Normal screen";
                    break;
                case Configuration.SCREENLAYOUT_SIZE_SMALL:
                    sizeInWords = "Small screen";
                    break;
                default:
                    sizeInWords = "Screen size is neither large, normal or small";
            }
            // Kept when the checkbox is unchecked, so no device details are sent unless the user
            // allows it.
            CharSequence model = "--Not Allowed";

            if (phoneDataCheckBox.isChecked())
                model = new StringBuilder().append("MODEL: ").append(android.os.Build.MODEL)
                        .append("\n Manufacturer: ").append(android.os.Build.MANUFACTURER)
                        .append("\n Display: ").append(android.os.Build.DISPLAY)
                        .append("\n Display Size: ").append(sizeInWords).append(" ").append(size)
                        .append("\n AndroidSDK: ").append(android.os.Build.VERSION.SDK_INT)
                        .toString();

            // Inside the anonymous Runnable, this would refer to the Runnable, so the activity is
            // captured here.
            final FeedbackActivity activity = this;

            // The anonymous Runnable can capture only final or effectively final locals, hence
            // these copies.
            final String mobileInfo = model.toString();
            final String finalType = type;
            Runnable sendEmail = new Runnable() {
                @Override
                public void run() {
                    String emailAddress = "feedback@mail.example";
                    // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle
                    // mailto.
                    Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", emailAddress, null));
                    i.putExtra(Intent.EXTRA_SUBJECT, new StringBuilder().append("Umbrella Feedback - ").append(finalType).toString());

                    i.putExtra(Intent.EXTRA_TEXT, "title: \n" + title + "\n\ncontent: \n" + content + "\n\nMobile Type: \n" + mobileInfo);
                    try {
                        // With no app able to take the intent, ActivityNotFoundException is caught
                        // and a toast is shown.
                        activity.startActivity(Intent.createChooser(i, getResources().getString(R.string.selectEmailApp)));
                    } catch (android.content.ActivityNotFoundException ex) {
                        Toast.makeText(activity, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                    }
                }
            };

            View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_ok, null);
            CustomDialog confirmationDialog = new CustomDialog(this);

            confirmationDialog.setContentView(dialogLayout);

            TextView contentTv = dialogLayout.findViewById(R.id.dialogTextContent);
            contentTv.setText(R.string.confirmSendFeedbackMessageContent);

            Button yesButtonToSend = dialogLayout.findViewById(R.id.buttonYes);
            yesButtonToSend.setText(R.string.ok);

            // The listener gets both the email Runnable and the dialog, so the email step is tied
            // to the Yes button.
            RunThenDismissClickListener listener = new RunThenDismissClickListener(sendEmail, confirmationDialog);
            yesButtonToSend.setOnClickListener(listener);

            // Until the listener runs the Runnable, nothing is sent; the inputs keep their text.
            confirmationDialog.show();
        }
    }
}
