package com.sylavia.smarthome;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.DatePicker;
import android.widget.ImageView;

import java.util.Calendar;

/**
 * The app's common dialogs. Home screens use the AlertAllNight style with a white cancel button,
 * building screens AlertDarkNight with the ColorTextAlertCancelSophia cancel button.
 * Options reported to Dialog_Delegate: yes/accept 1, no/cancel/close -1 (also for Back), retry 0;
 * the loading dialogs differ (see Dialog_Loading and Dialog_Loading2).
 */
class DialogUtils {

    /**
     * Start date of the instance date pickers, packed like Building.ConvertTodayint:
     * year*10000 + zero-based month*100 + day.
     */
    int Date;

    DialogUtils(int date) {
        Date = date;
    }

    /**
     * Creates and shows the dialog, colouring its cancel button once it exists.
     */
    private static AlertDialog ShowStyled(final Context ctx, AlertDialog.Builder builder, final boolean building) {
        final AlertDialog alertDialog = builder.create();
        SetCancelColor(ctx, alertDialog, building);
        alertDialog.show();
        return alertDialog;
    }

    /**
     * getButton returns null until the dialog is shown, so the colour is set in onShow.
     */
    private static void SetCancelColor(final Context ctx, final AlertDialog alertDialog, final boolean building) {
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                        .setTextColor(building ? ctx.getColor(R.color.ColorTextAlertCancelSophia) : Color.WHITE);
            }
        });
    }

    private static AlertDialog.Builder NewBuilder(Context ctx, boolean building) {
        return new AlertDialog.Builder(ctx, building ? R.style.AlertDarkNight : R.style.AlertAllNight);
    }

    /**
     * Calls the delegate with a fixed option; null delegates are allowed.
     */
    private static DialogInterface.OnClickListener Answer(final int id, final Dialog_Delegate delegate, final int option) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (delegate != null) delegate.OptionSelected(id, option);
            }
        };
    }

    /**
     * Back or a touch outside reports the same as the no/close button.
     */
    private static DialogInterface.OnCancelListener CancelAnswer(final int id, final Dialog_Delegate delegate, final int option) {
        return new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (delegate != null) delegate.OptionSelected(id, option);
            }
        };
    }

    /**
     * One-button message. The button and Back both report -1.
     */
    private static Dialog Message(Context ctx, int id, Dialog_Delegate delegate, String title, String msg, int button, boolean building) {
        AlertDialog.Builder builder = NewBuilder(ctx, building);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(ctx.getString(button), Answer(id, delegate, -1));
        builder.setOnCancelListener(CancelAnswer(id, delegate, -1));
        return ShowStyled(ctx, builder, building);
    }

    /**
     * A question: the positive button reports yes, cancel and Back -1.
     */
    private static AlertDialog Choice(Context ctx, int id, Dialog_Delegate delegate, String title, String msg, String positive, int yes, boolean building) {
        AlertDialog.Builder builder = NewBuilder(ctx, building);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(positive, Answer(id, delegate, yes));
        builder.setNegativeButton(ctx.getString(R.string.cancel), Answer(id, delegate, -1));
        builder.setOnCancelListener(CancelAnswer(id, delegate, -1));
        return ShowStyled(ctx, builder, building);
    }

    /**
     * Message with an accept button. The delegate may be null; callers that keep the dialog
     * dismiss it themselves.
     */
    static Dialog Dialog_msg(Context ctx, int id, Dialog_Delegate delegate, String title, String msg) {
        return Message(ctx, id, delegate, title, msg, R.string.accept, false);
    }

    /**
     * Message with a close button; closing reports -1.
     */
    static Dialog Dialog_msg2(Context ctx, int id, Dialog_Delegate delegate, String title, String msg) {
        return Message(ctx, id, delegate, title, msg, R.string.close, false);
    }

    /**
     * Building-styled Dialog_msg2; closing reports -1.
     */
    static Dialog Dialog_msg2Building(Context ctx, int id, Dialog_Delegate delegate, String title, String msg) {
        return Message(ctx, id, delegate, title, msg, R.string.close, true);
    }

    /**
     * Building-styled message asking to try again: accept retries (reports 0), cancel reports -1.
     */
    static Dialog Dialog_msg3Retry(Context ctx, int id, Dialog_Delegate delegate, String title, String msg) {
        return Choice(ctx, id, delegate, title, msg, ctx.getString(R.string.accept), 0, true);
    }

    /**
     * Accept reports 1, cancel and Back -1.
     */
    static void Dialog_YesNo(Context ctx, int id, Dialog_Delegate delegate, String title, String msg) {
        Choice(ctx, id, delegate, title, msg, ctx.getString(R.string.accept), 1, false);
    }

    /**
     * Building-styled Dialog_YesNo whose yes button reads positive. Yes reports 1, cancel and Back
     * -1.
     */
    static void Dialog_YesNoBuilding(Context ctx, int id, Dialog_Delegate delegate, String title, String msg, String positive) {
        Choice(ctx, id, delegate, title, msg, positive, 1, true);
    }

    /**
     * Building-styled dialog with custom button texts. The message is shown only in mode
     * "conmsg". An empty positive text hides that button; negative "nobutton" hides the other
     * one, and an empty negative text reads close. Positive reports 1, negative and Back -1.
     */
    static Dialog Dialog_msgPositiveCustom(Context ctx, int id, Dialog_Delegate delegate, String title, String msg,
                                           String positive, String negative, String mode) {
        AlertDialog.Builder builder = NewBuilder(ctx, true);
        builder.setTitle(title);
        if (mode.equals("conmsg")) builder.setMessage(msg);
        builder.setPositiveButton(positive, Answer(id, delegate, 1));
        if (!negative.equals("nobutton"))
            builder.setNegativeButton(negative.equals("") ? ctx.getString(R.string.close) : negative, Answer(id, delegate, -1));
        builder.setOnCancelListener(CancelAnswer(id, delegate, -1));
        return ShowStyled(ctx, builder, true);
    }

    /**
     * Spinner with a message. Only Back cancels it, which reports 1 (the upload is dropped);
     * dismiss() from the caller reports nothing.
     */
    static ProgressDialog Dialog_Loading(Context ctx, int id, Dialog_Delegate delegate, String msg) {
        ProgressDialog progress = new ProgressDialog(ctx, R.style.AlertAllNight);
        progress.setMessage(msg);
        progress.setIndeterminate(true);
        progress.setOnCancelListener(CancelAnswer(id, delegate, 1));
        progress.show();
        return progress;
    }

    /**
     * Building-styled spinner with a cancel button, reported as DialogInterface.BUTTON_POSITIVE.
     */
    static Dialog Dialog_Loading2(Context ctx, final int id, final Dialog_Delegate delegate, String title, String msg) {
        ProgressDialog progress = new ProgressDialog(ctx, R.style.AlertDarkNight);
        progress.setTitle(title);
        progress.setMessage(msg);
        progress.setIndeterminate(true);
        progress.setButton(DialogInterface.BUTTON_POSITIVE, ctx.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (delegate != null) delegate.OptionSelected(id, which);
            }
        });
        progress.show();
        return progress;
    }

    /**
     * Date picker starting today. Reports IntSelected(id, year*10000 + month*100 + day) with a
     * one-based month, e.g. 20240305.
     */
    static void Dialog_DatePicker(Context ctx, final int id, final DialogIntPicker_Delegate delegate) {
        Calendar c = Calendar.getInstance();
        DatePickerDialog dpd = new DatePickerDialog(ctx, R.style.TimePickerTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                if (delegate != null) delegate.IntSelected(id, year * 10000 + (month + 1) * 100 + day);
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dpd.show();
        // The dialog's buttons exist only after show(), so the colour must be set after it.
        dpd.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.WHITE);
    }

    /**
     * Building date picker starting at Date, no earlier than today. Reports IntSelected(id, date)
     * in the same zero-based month form as Date.
     */
    void Dialog_DatePicker2(Context ctx, int id, DialogIntPicker_Delegate delegate) {
        ShowBuildingDate(ctx, id, delegate, Building.ConvertTodayint());
    }

    /**
     * Like Dialog_DatePicker2 but no earlier than MinDate (same packed form; a day past the end
     * of the month rolls over). The fourth argument (1 at the only call) has no known meaning and
     * is not used.
     */
    void Dialog_DatePicker3(Context ctx, int id, int MinDate, int unused, DialogIntPicker_Delegate delegate) {
        ShowBuildingDate(ctx, id, delegate, MinDate);
    }

    private void ShowBuildingDate(final Context ctx, final int id, final DialogIntPicker_Delegate delegate, int minDate) {
        DatePickerDialog dpd = new DatePickerDialog(ctx, R.style.AlertDarkNight, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                if (delegate != null) delegate.IntSelected(id, year * 10000 + month * 100 + day);
            }
        }, Date / 10000, (Date % 10000) / 100, Date % 100);
        Calendar min = Calendar.getInstance();
        min.set(minDate / 10000, (minDate % 10000) / 100, minDate % 100, 0, 0, 0);
        dpd.getDatePicker().setMinDate(min.getTimeInMillis());
        SetCancelColor(ctx, dpd, true);
        dpd.show();
    }

    /**
     * Shows the QR bitmap. Share reports ImageShareSelected(1, id, QR); close and Back report
     * OnDialogCancelQR(id).
     */
    static void Dialog_Share_QR(Context ctx, final int id, final QR_Delegate delegate, String title, final Bitmap QR, Main main) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(title);
        ImageView iv = new ImageView(ctx);
        iv.setImageBitmap(QR);
        iv.setAdjustViewBounds(true);
        builder.setView(iv);
        builder.setPositiveButton(ctx.getString(R.string.share), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (delegate != null) delegate.ImageShareSelected(1, id, QR);
            }
        });
        builder.setNegativeButton(ctx.getString(R.string.close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // cancel() runs the cancel listener below, so close and Back answer alike.
                dialog.cancel();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (delegate != null) delegate.OnDialogCancelQR(id);
            }
        });
        AlertDialog alertDialog = ShowStyled(ctx, builder, false);
        // Replaces the default dialog frame with the skin's drawable.
        alertDialog.getWindow().setBackgroundDrawable(main._skin.getDrawable(R.drawable.alertshape_black));
    }
}
