/*
 * Checked exception that carries only a message, with no cause.
 */
package app.error;

/**
 * The remote id service could not be reached or gave no answer.
 */
public class ServiceIdException extends Exception {

    public ServiceIdException(String message) {
        super(message);
    }
}
