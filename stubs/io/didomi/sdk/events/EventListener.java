// Stand-in for the Didomi consent SDK's event listener: the app overrides the events it follows.
package io.didomi.sdk.events;

public class EventListener {

    public void consentChanged(ConsentChangedEvent event) {
    }

    public void error(ErrorEvent event) {
    }
}
