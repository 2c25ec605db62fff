// Stand-in for the Didomi consent SDK's error event (the stand-in has no error to report).
package io.didomi.sdk.events;

public class ErrorEvent {
}
