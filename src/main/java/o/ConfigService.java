package o;

/**
 * A switch of the server's configuration that a module offers through ServiceLocator2; the
 * discover lists reload when it has changed after an account change.
 */
public interface ConfigService {
    boolean isEnabled();
}
