/*
 * A RecyclerView holder that keeps no view references, so binding such a row sets nothing.
 */
package ch.belvivo.emil.fridge;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class PlaceholderViewHolder extends RecyclerView.ViewHolder {
    public PlaceholderViewHolder(View view) {
        super(view);
    }
}
