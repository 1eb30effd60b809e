/*
 * Unchecked resource-file error whose message is prefixed with the file's path.
 */
package app.ui;

/**
 * Resource exception
 */
public final class ResourceException extends RuntimeException {

    private final ResourceFile resource;

    
    public ResourceException(final ResourceFile rsc, final String x) {
        super(rsc.path + ": " + x);
        resource = rsc;
    }
}
