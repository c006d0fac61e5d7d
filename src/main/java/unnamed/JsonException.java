package unnamed;

/**
 * A JSON text that does not parse, or a key that is missing.
 */
public final class JsonException extends Exception {

    public JsonException(String message) {
        super(message);
    }
}
