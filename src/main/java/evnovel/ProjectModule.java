package evnovel;

/**
 * Marker for the parts of a running test that are handed to the module controls.
 */
public interface ProjectModule {
}
