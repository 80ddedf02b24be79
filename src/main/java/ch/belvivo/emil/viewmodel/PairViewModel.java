/*
 * Each (String, TicketBody) pair set on input makes switchMap build a new source through a
 * FactoryAdapter, and output reports only the Resource values of the newest source, dropping the
 * previous one.
 */
package ch.belvivo.emil.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import api.request.TicketBody;

import ch.belvivo.emil.FactoryAdapter;

import kotlin.Pair;

import resource.Resource;

/**
 * ViewModel holding a {@link Pair} of (String, {@link TicketBody}).
 */
public final class PairViewModel extends ViewModel {

    public final MutableLiveData<Pair<String, TicketBody>> input = new MutableLiveData<>();
    public final LiveData<Resource<Object>> output = Transformations.switchMap((LiveData) input, new FactoryAdapter(3));

}
