package app.databinding;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import ch.belvivo.emil.R;

import com.google.android.gms.internal.mlkit_vision_common.a6_2;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.datepicker.MaterialCalendar;
import com.google.android.material.datepicker.a_2;
import com.google.android.material.textfield.TextInputLayout;

import styles.ColorLookup;
import styles.ThemeAttributes;

/**
 * Holds either the calendar styles read from the theme or the views of a layout.
 */
public final class CalendarViews {
    /**
     * Fields are typed Object because each constructor stores different things under the same
     * names. Read them with the cast that matches the constructor used.
     */
    public final Object yearStyle;
    public final Object selectedYearStyle;
    public final Object todayStyle;
    public final Object selectedDayStyle;
    public final Object invalidDayStyle;
    public final Object dayStyle;
    public final Object dayRangeStyle;
    public final Object paint;

    public CalendarViews(Context context) {
        // The TypedArray must be recycled after all reads below.
        TypedArray typedArray =
                context.obtainStyledAttributes(
                        ThemeAttributes.resolveStyle(
                                R.attr.materialCalendarStyle,
                                context,
                                MaterialCalendar.class.getCanonicalName()),
                        a6_2.i0);
        // Indices are positions in the styleable array passed above and are read out of order.
        // Index 5 is not read. A missing attribute yields resource id 0.
        dayStyle =
                a_2.a(context, typedArray.getResourceId(3, 0));
        todayStyle =
                a_2.a(context, typedArray.getResourceId(1, 0));
        selectedDayStyle =
                a_2.a(context, typedArray.getResourceId(2, 0));
        invalidDayStyle =
                a_2.a(context, typedArray.getResourceId(4, 0));
        // Only the default color of this list is kept, in paint.
        ColorStateList rangeFillColorList =
                ColorLookup.getColorStateList(context, typedArray, 6);
        selectedYearStyle =
                a_2.a(context, typedArray.getResourceId(8, 0));
        yearStyle =
                a_2.a(context, typedArray.getResourceId(7, 0));
        dayRangeStyle =
                a_2.a(context, typedArray.getResourceId(9, 0));
        paint = new Paint();
        ((Paint) paint).setColor(rangeFillColorList.getDefaultColor());
        // Must come last, because the TypedArray may not be read after recycle.
        typedArray.recycle();
    }

    /**
     * In this form the style fields hold views, and paint holds the root layout.
     */
    public CalendarViews(View dayView, TextView selectedDayView, TextView invalidDayView,
                         TextView selectedYearView, TextView yearView, ImageView todayView,
                         TextView dayRangeView, ConstraintLayout rootLayout) {
        dayStyle = dayView;
        selectedDayStyle = selectedDayView;
        invalidDayStyle = invalidDayView;
        selectedYearStyle = selectedYearView;
        yearStyle = yearView;
        todayStyle = todayView;
        dayRangeStyle = dayRangeView;
        paint = rootLayout;
    }

    /**
     * Each field holds the view passed in its slot. For example, yearButton goes to dayRangeStyle,
     * and paint holds the root view.
     */
    public CalendarViews(ConstraintLayout rootView, View first, View second,
                         TextInputLayout thirdEndIconTextInputLayout,
                         ImageView nextMonthImageView, FrameLayout centerFrameLayout,
                         MaterialButton yearButton, TextView thirdStartIconTextView) {
        paint = rootView;
        dayStyle = first;
        invalidDayStyle = second;
        selectedYearStyle = thirdEndIconTextInputLayout;
        todayStyle = nextMonthImageView;
        yearStyle = centerFrameLayout;
        dayRangeStyle = yearButton;
        selectedDayStyle = thirdStartIconTextView;
    }
}
