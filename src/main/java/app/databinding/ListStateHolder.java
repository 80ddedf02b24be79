/*
 * Holds a list screen's RecyclerView and StateView; the constructor also receives a root layout
 * and an int variant but keeps neither.
 */
package app.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import ch.belvivo.emil.view.StateView;

public final class ListStateHolder {
  public final RecyclerView recyclerView;

  public final StateView stateView;

  public ListStateHolder(final ConstraintLayout rootLayout,
      final RecyclerView recyclerView, final StateView stateView, final int variant) {
    this.recyclerView = recyclerView;
    this.stateView = stateView;
  }
}
