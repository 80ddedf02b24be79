/*
 * Holds the selected fridge as LiveData and derives fridgeResult from it with switchMap: each new
 * fridge value passes through a ResultMapper, and the result follows only the latest source.
 */
package ch.belvivo.emil.fridge;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.payment2.ResultMapper;

import ch.belvivo.emil.model.fridge.Fridge;

import androidx.lifecycle.Transformations;

public final class FridgeViewModel extends ViewModel {

    public final MutableLiveData<Fridge> fridge = new MutableLiveData<>();

    public final String query;

    public final LiveData fridgeResult;

    public FridgeViewModel() {
        this.query = "";
        // switchMap observes its source only while fridgeResult has an active observer.
        this.fridgeResult = Transformations.switchMap(this.fridge, new ResultMapper(8, this));
    }
}
