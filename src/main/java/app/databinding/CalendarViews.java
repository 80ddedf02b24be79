/*
 * Holds views from one of two layouts in untyped fields, and each constructor chooses which view
 * goes in which field. The first constructor fills the eight style and paint fields and leaves the
 * four form fields null. The second also fills those four, reusing one TextInputLayout for two of
 * them and one FrameLayout for the other two. The typed getters cast a field back to a view class,
 * so each works only when the constructor used stored a matching type there.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Holds the views of a layout.
 */
public final class CalendarViews {
    public final Object yearStyle;
    public final Object selectedYearStyle;
    public final Object todayStyle;
    public final Object selectedDayStyle;
    public final Object invalidDayStyle;
    public final Object dayStyle;
    public final Object dayRangeStyle;
    public final Object paint;
    /** The password-reset screen's e-mail field and overlay under the names its listeners use. */
    public final Object inputLayout;
    public final Object emailInputLayout;
    public final Object loadingOverlay;
    public final Object loadingView;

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
        inputLayout = null;
        emailInputLayout = null;
        loadingOverlay = null;
        loadingView = null;
    }

    /**
     * The text input layout is stored three times, in selectedYearStyle, inputLayout and
     * emailInputLayout, so all three refer to the same view.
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
        inputLayout = thirdEndIconTextInputLayout;
        emailInputLayout = thirdEndIconTextInputLayout;
        loadingOverlay = centerFrameLayout;
        loadingView = centerFrameLayout;
    }

    /**
     * Works with both constructors, since each stores a TextView in selectedDayStyle.
     */
    public TextView getDiscountPercentTextView() {
        return (TextView) selectedDayStyle;
    }

    public ImageView getPromotionImageView() {
        return (ImageView) todayStyle;
    }

    /**
     * Valid only for holders made by the first constructor; the second stores a TextInputLayout in
     * selectedYearStyle, and this TextView cast then throws ClassCastException.
     */
    public TextView getImagePercentTextView() {
        return (TextView) selectedYearStyle;
    }
}
