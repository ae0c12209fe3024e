/*
 * Shows a date picker for one text field, with the earliest selectable day set by a yyyy-MM-dd
 * string. The picked day is written back to the field as yyyy-MM-dd, and two other fields are then
 * emptied. The picker opens on the field's own date, or on today when the field is empty or
 * unreadable. The fields and minDate are held only in this instance, so a copy rebuilt by the
 * system closes in onCreate.
 */
package com.torretix.ourtouruser.helpers;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("ValidFragment")
public class MinDatePickerFragment extends DialogFragment implements
        DatePickerDialog.OnDateSetListener {

        /**
         * Used to read the field's text, to parse minDate and to format the picked day, so all
         * three must share this pattern.
         */
        SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd"
    );

    private EditText dateField,
            firstField,
            secondField;

    Context context;
    /**
     * The lower bound as yyyy-MM-dd text, parsed each time the dialog is built.
     */
    String minDate;

    public MinDatePickerFragment() {
        // made by the system when it restores the screen
    }

    public MinDatePickerFragment(
            Context context,
            EditText dateField,
            String minDate,
            EditText firstField,
            EditText secondField
    ) {
        this.context = context;
        this.dateField = dateField;
        this.firstField = firstField;
        this.secondField = secondField;
        this.minDate = minDate;
    }

    @Override
    public void onCreate(
            Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // restored without the fields it fills: it closes, and its field opens it again
        if (dateField == null) {
            // Turning showsDialog off keeps onCreateDialog, which reads dateField, from running on
            // a restored copy whose fields are null.
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(
            Bundle savedInstanceState) {

        final Calendar c = Calendar.getInstance();

        try {

            // Empty text keeps the calendar on today. Text that fails to parse throws before
            // setTime, so the calendar also stays on today.
            if (!dateField.getText()
                    .toString().isEmpty())
                c.setTime(dateFormat
                        .parse(
                                dateField
                                        .getText()
                                        .toString()
                        ));

        } catch (ParseException e) {

            e.printStackTrace();

        }

        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);


        DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);
        try {
            // The bound is midnight at the start of minDate in the default time zone. If minDate
            // cannot be parsed, the exception is printed and the picker opens with no lower bound.
            dialog.getDatePicker().setMinDate(dateFormat.parse(minDate).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }


        return dialog;


    }

    @Override
    public void onDateSet(
            DatePicker view,
            int y,
            int m,
            int d) {

        // The picker's month is zero-based, hence m + 1. Month index 0 and day 9 give y-1-9, which
        // the parse and format below turn into y-01-09.
        String date = y + "-" + (m + 1) + "-" + d;

        try {

            Date dt = dateFormat
                    .parse(date);

            // The field is written before the other two are cleared, and none of them change if
            // parsing fails.
            dateField.setText(dateFormat
                    .format(dt));

            firstField.setText("");

            secondField.setText("");


        } catch (ParseException e) {

            e.printStackTrace();

        }

    }


}
