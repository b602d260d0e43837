package unnamed;

/**
 * A screen of the app, as ListenerRegistry holds it.
 */
public interface BaseScreen {
}
