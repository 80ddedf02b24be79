package ch.belvivo.emil.profile;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * View holder for rows in the profile screen.
 */
public final class ProfileViewHolder extends RecyclerView.ViewHolder {
    /**
     * Holds only the row view; no binding happens in this class.
     */
    public ProfileViewHolder(View rowView) {
        super(rowView);
    }
}
