package ch.belvivo.emil.viewmodel;

import androidx.camera.core.impl.a1_2;
import androidx.lifecycle.g0_2;
import androidx.lifecycle.r_2;
import androidx.lifecycle.t_2;

import ch.belvivo.emil.SwitchCallback;

import o7.b_2;

public final class StringPairViewModel extends g0_2 {
    public final t_2<String> titleInput = new t_2<>();
    public final t_2<String> subtitleInput = new t_2<>();
    /**
     * Each output is built from its own input, so the inputs must stay declared above the outputs.
     */
    public final r_2 titleOutput = b_2.p(titleInput, new a1_2(2));
    public final r_2 subtitleOutput = b_2.p(subtitleInput, new SwitchCallback(1));

}
