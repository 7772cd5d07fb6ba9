/*
 * A subtype, so any catch of ServiceIdException also catches this main-thread case.
 */
package app.error;

/**
 * The remote id service was asked for on the main thread, where a blocking bind is not allowed.
 */
public class ServiceMainThreadException extends ServiceIdException {

    public ServiceMainThreadException(String message) {
        super(message);
    }
}
