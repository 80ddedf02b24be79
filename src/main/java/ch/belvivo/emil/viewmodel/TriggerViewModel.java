/*
 * Each value set on input makes switchMap build a new source for output, which then reports only
 * the Resource values of that latest source.
 */
package ch.belvivo.emil.viewmodel;

import androidx.camera.core.impl.z0_2;

import resource.Resource;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

public final class TriggerViewModel extends ViewModel {
    public final MutableLiveData<Object> input = new MutableLiveData<>();
    public final LiveData<Resource<Object>> output = Transformations.switchMap((LiveData) input, new z0_2(9));
}
