package ch.belvivo.emil.viewmodel;

import androidx.lifecycle.g0_2;
import androidx.lifecycle.r_2;
import androidx.lifecycle.t_2;

import ch.belvivo.emil.FactoryAdapter;

import o7.b_2;

public final class ActionViewModel extends g0_2 {
    public final t_2<Object> input = new t_2<>();
    /**
     * output is built from input, so input must stay declared first; field initializers run in
     * declaration order.
     */
    public final r_2 output = b_2.p(input, new FactoryAdapter(4));
}
