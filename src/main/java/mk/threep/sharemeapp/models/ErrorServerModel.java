package mk.threep.sharemeapp.models;

/**
 * The optional "err" object of a failed status reply. The app reads none of its contents.
 */
public class ErrorServerModel {
}
