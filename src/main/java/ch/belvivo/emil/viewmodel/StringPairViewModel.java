/*
 * Keeps two independent string inputs, each mapped by switchMap to its own Resource of
 * PurchaseDetailResponse: titleInput drives only titleOutput and subtitleInput only
 * subtitleOutput. A new value replaces the previous source for that output.
 */
package ch.belvivo.emil.viewmodel;

import androidx.camera.core.impl.a1_2;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import ch.belvivo.emil.SwitchCallback;
import ch.belvivo.emil.model.user.PurchaseDetailResponse;

import resource.Resource;

public final class StringPairViewModel extends ViewModel {
    public final MutableLiveData<String> titleInput = new MutableLiveData<>();
    public final MutableLiveData<String> subtitleInput = new MutableLiveData<>();
    public final LiveData<Resource<PurchaseDetailResponse>> titleOutput = Transformations.switchMap((LiveData) titleInput, new a1_2(2));
    public final LiveData<Resource<PurchaseDetailResponse>> subtitleOutput = Transformations.switchMap((LiveData) subtitleInput, new SwitchCallback(1));

}
