package app.units;

/**
 * Single-method interface turning an L1.i_2 into an Object result.
 */
public interface Resolver {
    Object resolve(L1.i_2 input);
}
