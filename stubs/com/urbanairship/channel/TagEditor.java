// Stand-in for the Airship push SDK's tag editor: additions and removals are applied to the
// channel's tags, in the order given, by apply().
package com.urbanairship.channel;

import java.util.ArrayList;
import java.util.List;

public class TagEditor {

    private final AirshipChannel mChannel;
    private final List<Runnable> mEdits = new ArrayList<>();

    TagEditor(AirshipChannel channel) {
        mChannel = channel;
    }

    public TagEditor addTag(String tag) {
        mEdits.add(() -> mChannel.addTag(tag));
        return this;
    }

    public TagEditor removeTag(String tag) {
        mEdits.add(() -> mChannel.removeTag(tag));
        return this;
    }

    public void apply() {
        for (Runnable edit : mEdits) {
            edit.run();
        }
        mEdits.clear();
    }
}
