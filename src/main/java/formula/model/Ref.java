package formula.model;

/*
 * Mutable holder for a single value
 */
public class Ref<T> {
    public T value;

    /**
     * Holds any value, including null; holders share and reassign value directly.
     */
    public Ref(T value) {
        this.value = value;
    }
}
