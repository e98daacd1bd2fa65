package bomber;

/**
 * A screen the MIDlet starts when it shows it, pauses with the handset and stops before it
 * shows another.
 */
public interface Lifecycle {

    void start() throws Exception;

    void stop();

    void pause();
}
