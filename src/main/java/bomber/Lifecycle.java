package bomber;

/**
 * Steps run in the order prepare, advance, then finish.
 */
public interface Lifecycle {

    void prepare() throws Exception;

    void advance();

    void finish();
}
