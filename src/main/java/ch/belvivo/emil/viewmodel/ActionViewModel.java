/*
 * Each value set on input makes switchMap ask a FactoryAdapter for a new LiveData, and output
 * follows only that newest source.
 */
package ch.belvivo.emil.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import ch.belvivo.emil.FactoryAdapter;

public final class ActionViewModel extends ViewModel {
    public final MutableLiveData<Object> input = new MutableLiveData<>();
    public final LiveData output = Transformations.switchMap(input, new FactoryAdapter(4));
}
