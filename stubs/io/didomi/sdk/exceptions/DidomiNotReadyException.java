// Stand-in for the Didomi consent SDK's exception for calls made before the SDK is ready.
package io.didomi.sdk.exceptions;

public class DidomiNotReadyException extends Exception {

    public DidomiNotReadyException() {
        super("Didomi SDK is not ready");
    }
}
