package ch.belvivo.emil.viewmodel;

import androidx.lifecycle.g0_2;
import androidx.lifecycle.r_2;
import androidx.lifecycle.t_2;

import api.request.TicketBody;

import ch.belvivo.emil.FactoryAdapter;

import kotlin.Pair;

import o7.b_2;

/**
 * ViewModel holding a {@link Pair} of (String, {@link TicketBody}).
 */
public final class PairViewModel extends g0_2 {

    public final t_2<Pair<String, TicketBody>> input = new t_2<>();
    /**
     * output is built from input, so input must stay declared first; field initializers run in
     * declaration order.
     */
    public final r_2 output = b_2.p(input, new FactoryAdapter(3));

}
