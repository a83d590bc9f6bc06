/*
 * Access result codes, each carrying a fixed int: 1 for Success, 2 for Error.
 */
package telvebex.model.system;

public enum AccessCode {
    Success(1),
    Error(2);

    private int value = 0;

    private AccessCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
