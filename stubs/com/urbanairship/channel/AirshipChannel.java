// Stand-in for the Airship push SDK's channel: it keeps the channel's tags, edited with a TagEditor.
package com.urbanairship.channel;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class AirshipChannel {

    private final Set<String> mTags = new LinkedHashSet<>();

    public TagEditor editTags() {
        return new TagEditor(this);
    }

    public Set<String> getTags() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(mTags));
    }

    void addTag(String tag) {
        mTags.add(tag);
    }

    void removeTag(String tag) {
        mTags.remove(tag);
    }
}
