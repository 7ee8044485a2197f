package app.config;

/**
 * Marker type with no methods, held by AppConfig through setMarker.
 */
public interface EventMarker {
}
