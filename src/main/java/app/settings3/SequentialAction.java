/*
 * Runs two callbacks in order: firstAction receives the stored int boxed as an Integer, then
 * secondAction runs; if the first throws, the second is skipped.
 */
package app.settings3;

public final class SequentialAction implements B3.a_2 {
    public final B3.k_2 firstAction;
    public final int value;
    public final B3.a_2 secondAction;

    public SequentialAction(B3.k_2 consumer, int value, B3.a_2 producer) {
        this.firstAction = consumer;
        this.value = value;
        this.secondAction = producer;
    }

    @Override
    public final Object invoke() {
        Integer num = this.value;
        this.firstAction.invoke(num);
        this.secondAction.invoke();
        return n3.r_2.a;
    }
}
