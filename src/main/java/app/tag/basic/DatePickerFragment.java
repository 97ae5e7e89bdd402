/*
 * Opens a date picker seeded from the activity's date field and writes the chosen day back to it
 * as d.M.yyyy, the same pattern it parses.
 */
package app.tag.basic;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.EditText;

import fi.maestro.matkalaskut.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatePickerFragment extends DialogFragment
    implements DatePickerDialog.OnDateSetListener {

  @SuppressLint({"NewApi", "SimpleDateFormat"})
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {

    EditText dateField = (EditText) getActivity().findViewById(R.id.datePicker);
    SimpleDateFormat sdf = new SimpleDateFormat("d.M.yyyy");

    String dateString = dateField.getText().toString();
    Date date = null;
    // Text that fails to parse leaves date null, so the picker opens on today.
    try {
      date = sdf.parse(dateString);
    } catch (ParseException e) {
      e.printStackTrace();
    }


    Calendar calendar = Calendar.getInstance();
    if(date != null){
      calendar.setTime(date);
    }

    int year = calendar.get(Calendar.YEAR);
    // Calendar months are also 0-based, matching what the dialog expects.
    int monthOfYear = calendar.get(Calendar.MONTH);
    int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

    // Create a new instance of DatePickerDialog and return it
    DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, monthOfYear, dayOfMonth);
    // The maximum is the current moment, so later days cannot be chosen.
    datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
    return datePickerDialog;
  }

  @Override
  public void onDateSet(DatePicker view, int year, int month, int day) {
    EditText dateField = (EditText) getActivity().findViewById(R.id.datePicker);
    // Picker months count from 0, so a month of 2 with day 5 becomes "5.3." then the year, which
    // the parse pattern reads back.
    month = month + 1;

    String newDate = day + "." + month + "." + year;

    dateField.setText(newDate);
  }
}
