package unnamed;

/**
 * Base of the events a screen sends to the service.
 */
public class ServiceEvent {
}
