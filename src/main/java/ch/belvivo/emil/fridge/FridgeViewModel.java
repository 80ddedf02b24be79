package ch.belvivo.emil.fridge;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.r_2;
import androidx.lifecycle.t_2;

import app.payment2.ResultMapper;

import ch.belvivo.emil.model.fridge.Fridge;

import util.LiveDataUtils;

public final class FridgeViewModel extends ViewModel {

    public final t_2<Fridge> fridge = new t_2<>();

    public final String query;

    public final r_2 fridgeResult;

    public FridgeViewModel() {
        this.query = "";
        // fridgeResult is built from fridge here. The field initialiser has already run before
        // this body, so fridge is never null at this point.
        this.fridgeResult = LiveDataUtils.transform(this.fridge, new ResultMapper(8, this));
    }
}
