// Stand-in for the Teads SDK's ad opportunity tracker view (an empty view the SDK hands over).
package tv.teads.sdk;

import android.content.Context;
import android.view.View;

public class AdOpportunityTrackerView extends View {

    public AdOpportunityTrackerView(Context context) {
        super(context);
    }
}
