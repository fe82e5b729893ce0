/*
 * Builds and shows a DatePickerDialog tied to a TextView, then writes the picked date back into it
 * in yyyy-MM-dd form. The dialog opens on the date the view already shows in that form, or on
 * today when the text does not parse.
 */
package com.belrimex.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A date picker that writes the chosen date as yyyy-MM-dd into a TextView. It opens on the date
 * already shown there, or on today.
 */
public class DateTimePickDialogUtil {

	private final Activity activity;
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

	public DateTimePickDialogUtil(Activity activity) {
		this.activity = activity;
	}

	public DatePickerDialog dateTimePicKDialog(final TextView inputDate) {
		Calendar calendar = Calendar.getInstance();
		try {
			// On failure the calendar keeps the current date and time.
			calendar.setTime(format.parse(inputDate.getText().toString().trim()));
		} catch (ParseException e) {
			// 不是日期（如“点击选择”）时从今天开始
		}
		DatePickerDialog dialog = new DatePickerDialog(activity,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
						Calendar chosen = Calendar.getInstance();
						// Month is zero-based in both the picker and Calendar, so it passes
						// straight through: month 0 is printed as 01. The time of day left by
						// getInstance is not printed.
						chosen.set(year, month, dayOfMonth);
						inputDate.setText(format.format(chosen.getTime()));
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		dialog.show();
		return dialog;
	}
}
