/*
 * Shows one category's article feed as a scrolling list. The adapter, layout manager, span sizes
 * and item spacing all depend on the category's template string: "fil_info", "en_images",
 * "signatures", or any other value. init wires the views, builds the adapter through
 * setAdapterOrientation and then calls onRefresh, which fetches the feed URL and passes a
 * non-empty result to initializeAdapter. Later pages come through onMoreShow, whose URL getMoreUrl
 * derives from the articles already shown and the category's sort mode. onConfigurationChanged
 * rebuilds the adapter and replays the list it held. preInit must set mCategory before the layout
 * or adapter is chosen, because nearly every method branches on mCategory.mTpl.
 */
package com.lorvoro.lib.fragments;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.StickyHeaderDecoration;
import com.lorvoro.lib.Constant;
import com.lorvoro.lib.HomeActivity;
import com.lorvoro.lib.R;
import com.lorvoro.lib.adapters.BaseListAdapter;
import com.lorvoro.lib.adapters.InPicturesAdapter;
import com.lorvoro.lib.adapters.SignaturesAdapter;
import com.lorvoro.lib.adapters.TabletSignaturesAdapter;
import com.lorvoro.lib.adapters.TabletTemplatesAdapter;
import com.lorvoro.lib.adapters.TemplatesAdapter;
import com.lorvoro.lib.adapters.ThreadInfoAdapter;
import com.lorvoro.lib.managers.RequestHelper;
import com.lorvoro.lib.managers.RequestManager;
import com.lorvoro.lib.objects.Article;
import com.lorvoro.lib.objects.Category;
import com.lorvoro.lib.objects.ListIds;
import com.lorvoro.lib.objects.ListIdsArticles;
import com.lorvoro.lib.tools.MyLog;
import com.lorvoro.lib.tools.Stats;
import com.lorvoro.lib.tools.Utils;
import com.lorvoro.lib.views.QuickReturnRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as both the adapter's load-more listener and the pull-to-refresh listener, so paging and
 * refresh requests both end in this class.
 */
public class TemplatesFragment extends BasePagerFragment implements RecyclerArrayAdapter.OnMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private ProgressBar mProgress;
    public EasyRecyclerView mEasyRecycleView;
    /**
     * A new instance replaces it on every setAdapterOrientation call, so whatever the old adapter
     * held (items, filter, header) is lost unless it is replayed, as onConfigurationChanged does.
     */
    public BaseListAdapter mAdapter;
    /**
     * Holds the last non-empty first page from onRefresh. It stays null until one arrives, and it
     * is what sendStatActivity reports.
     */
    private ListIdsArticles mListIds;
    public Category mCategory;
    /**
     * Tablet column count: 3 in portrait and 4 in landscape. setAdapterOrientation sets it, and
     * the span lookups and TemplateItemDecoration read it later; phones never assign it.
     */
    private int mNbCol;

    public Callbacks mCallbacks;
    /**
     * Holds the filter buttons of the "en_images" layout, in the order all, photo, video. It is
     * only assigned for that template, so any code reading it must stay on that template's path.
     */
    private ImageView[] mButtons;

    @Override
    protected void preInit() {
        if(getArguments() != null) {
            // Every later method dereferences mCategory, so the fragment needs arguments carrying
            // a "category" parcelable.
            mCategory = getArguments().getParcelable("category");
        }
    }

    @Override
    protected int getLayoutId() {
        // The "en_images" layout holds the quick-return bar and filter buttons that init looks up.
        // Every other template uses the plain pull-to-refresh layout.
        return mCategory.mTpl.equalsIgnoreCase("en_images") ? R.layout.fragment_ptr_quick_return : R.layout.fragment_ptr;
    }

    @Override
    protected void init(View v) {
        mProgress = (ProgressBar) v.findViewById(R.id.item_progress);
        mProgress.setVisibility(View.GONE);

        mEasyRecycleView = (EasyRecyclerView) v.findViewById(R.id.items_list);
        mEasyRecycleView.setRefreshListener(this);

        // Forwards each vertical scroll delta to the registered Callbacks, if any. The
        // state-change override only defers to the default behaviour.
        mEasyRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if(mCallbacks != null){
                    mCallbacks.onScrollVertical(dy);
                }
            }
        });

        if(mCategory.mTpl.equalsIgnoreCase("en_images")){
            View quickReturnView = v.findViewById(R.id.quick_return);
            ((QuickReturnRecyclerView)mEasyRecycleView).setReturningView(quickReturnView);

            mButtons = new ImageView[3];
            mButtons[0] = (ImageView) v.findViewById(R.id.item_photo_video);
            mButtons[1] = (ImageView) v.findViewById(R.id.item_photo);
            mButtons[2] = (ImageView) v.findViewById(R.id.item_video);
        }

        // The adapter must exist before onRefresh runs, because its success path calls
        // initializeAdapter on it.
        setAdapterOrientation();
        onRefresh();
    }

    public void onConfigurationChanged(){
        // Must be called after init, since mAdapter is dereferenced. The list is read before
        // setAdapterOrientation swaps in a fresh adapter that starts without it. If nothing was
        // loaded yet, the feed is fetched again; otherwise the same items go to the new adapter
        // without a network call.
        ListIds listIds = mAdapter.mListIds;
        setAdapterOrientation();
        if(listIds == null) {
            onRefresh();
        } else {
            initializeAdapter((ListIdsArticles) listIds);
        }
    }

    public void setCallbacksListener(Callbacks listener) {
        mCallbacks = listener;
    }

    public void setAdapterOrientation(){
        // A re-lay replaces the decorations of the previous one instead of adding to them.
        while(mEasyRecycleView.getRecyclerView().getItemDecorationCount() > 0){
            mEasyRecycleView.getRecyclerView().removeItemDecorationAt(0);
        }
        // Each branch follows the same steps: create the adapter, attach the line_loading
        // load-more row with this fragment as listener, and install the adapter with a progress
        // view. It then sets a matching layout manager and decorations.
        if(mCategory.mTpl.equalsIgnoreCase("fil_info")){
            mAdapter = new ThreadInfoAdapter(mActivity, mCategory);
            mAdapter.setMore(R.layout.line_loading, this);
            mEasyRecycleView.setAdapterWithProgress(mAdapter);

            LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
            mEasyRecycleView.setLayoutManager(layoutManager);

            // The cast requires ThreadInfoAdapter to implement the sticky-header interface. Its
            // headers are then drawn pinned over the linear list.
            StickyHeaderDecoration.IStickyHeaderAdapter adapter = (StickyHeaderDecoration.IStickyHeaderAdapter) mAdapter;
            StickyHeaderDecoration decoration = new StickyHeaderDecoration(adapter);
            mEasyRecycleView.addItemDecoration(decoration);

        }  else if(mCategory.mTpl.equalsIgnoreCase("en_images")){
            mAdapter = new InPicturesAdapter(mActivity, mCategory);
            mAdapter.setMore(R.layout.line_loading, this);
            mEasyRecycleView.setAdapterWithProgress(mAdapter);

            LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
            mEasyRecycleView.setLayoutManager(layoutManager);

            // Adds one static header inflated from line_header, with nothing bound into it. The
            // decorations skip it by subtracting getHeaderCount.
            mAdapter.addHeader(new RecyclerArrayAdapter.ItemView() {
                @Override
                public View onCreateView(ViewGroup parent) {
                    return LayoutInflater.from(parent.getContext()).inflate(R.layout.line_header, parent, false);
                }

                @Override
                public void onBindView(View headerView) {

                }
            });

            mEasyRecycleView.addItemDecoration(new InPicturesItemDecoration());

            // The new adapter is unfiltered, so only the first button stays selected.
            mButtons[1].setSelected(false);
            mButtons[2].setSelected(false);
            mButtons[0].setSelected(true);
            for (ImageView img : mButtons){
                img.setOnClickListener(onBtnListener);
            }

        } else if(mCategory.mTpl.equalsIgnoreCase("signatures")){
            GridLayoutManager gridLayoutManager ;

            if (Constant.IS_TABLET) {
                int orientation = getResources().getConfiguration().orientation;
                mNbCol = orientation == Configuration.ORIENTATION_PORTRAIT ? 3 : 4;

                gridLayoutManager = new GridLayoutManager(mActivity, mNbCol);
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    // Alternates the double-width cell between rows
                    @Override
                    public int getSpanSize(int position) {
                        // A row holds mNbCol - 1 cells, one of them two wide, as in
                        // TabletSignaturesAdapter. For example, with 3 columns position 2 gives
                        // row 1 and col 0, so it spans 2. Position 1 gives row 0 and col 1, so it
                        // also spans 2.
                        int row = position / (mNbCol - 1);
                        int isOdd = row % 2;
                        int col = position % (mNbCol - 1);
                        if (isOdd == 0 && col == 1) {
                            return 2;
                        } else if (isOdd == 1 && col == 0) {
                            return 2;
                        }
                        return 1;
                    }
                });
                mAdapter = new TabletSignaturesAdapter(mActivity, mCategory);
            } else {
                gridLayoutManager = new GridLayoutManager(mActivity, 2);
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // On phones, every third position starting at 0 fills both columns, and
                        // the two positions after it share a row. For example, 0 is wide, 1 and 2
                        // are half, and 3 is wide again.
                        return position % 3 == 0 ? 2 : 1;
                    }
                });
                mAdapter = new SignaturesAdapter(mActivity, mCategory);
            }

            mAdapter.setMore(R.layout.line_loading, this);
            mEasyRecycleView.setAdapterWithProgress(mAdapter);
            mEasyRecycleView.setLayoutManager(gridLayoutManager);

            mEasyRecycleView.addItemDecoration(new SignaturesItemDecoration());


            // Draws the divider drawable between rows, on top of the spacing that
            // SignaturesItemDecoration adds.
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mEasyRecycleView.getContext(), DividerItemDecoration.VERTICAL);
            dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider_horizontal));
            mEasyRecycleView.addItemDecoration(dividerItemDecoration);

        }else {

            GridLayoutManager gridLayoutManager ;
            if (Constant.IS_TABLET) {
                int orientation = getResources().getConfiguration().orientation;
                mNbCol = orientation == Configuration.ORIENTATION_PORTRAIT ? 3 : 4;

                gridLayoutManager = new GridLayoutManager(mActivity, mNbCol);
                // The lookup reads the field mAdapter when the grid lays out, so it sees the
                // adapter assigned a few lines below.
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if(mAdapter.isBanner(position)){
                            return mNbCol;
                        }
                        // Banners fill the row. Other positions are mapped through
                        // mAdapter.manageAd and picked cyclically from the template's tablet model
                        // list. "colonne" takes mNbCol - 1 spans, "plein_largeur" takes all of
                        // them, and anything else takes one. For example, with mNbCol 4 and models
                        // ["plein_largeur", "colonne", "x"], indices 0, 1, 2 and 3 get spans 4, 3,
                        // 1 and 4. The list must be non-empty, since its size is the modulus.
                        ArrayList<String> models = HomeActivity.mConfig.getListByNameTablet(mCategory.mTpl);
                        int i = mAdapter.manageAd(position);
                        return models.get(i % models.size()).equals("colonne") ? mNbCol-1 : models.get(i % models.size()).equals("plein_largeur") ? mNbCol : 1;
                    }
                });
                mAdapter = new TabletTemplatesAdapter(mActivity, mCategory);
            } else {
                gridLayoutManager = new GridLayoutManager(mActivity, 2);
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if(mAdapter.isBanner(position)){
                            return 2;
                        }
                        // The phone grid has two columns. "demi-colonne" entries take one, while
                        // banners and every other model take both. The model list cycles the same
                        // way as on tablets.
                        int i = mAdapter.manageAd(position);
                        ArrayList<String> models = HomeActivity.mConfig.getListByNameSmartphone(mCategory.mTpl);
                        return models.get(i % models.size()).equals("demi-colonne") ? 1 : 2;
                    }
                });

                mAdapter = new TemplatesAdapter(mActivity, mCategory);
            }

            mAdapter.setMore(R.layout.line_loading, this);
            mEasyRecycleView.setAdapterWithProgress(mAdapter);
            mEasyRecycleView.setLayoutManager(gridLayoutManager);

            mEasyRecycleView.addItemDecoration(new TemplateItemDecoration());

        }
    }

    /**
     * An empty list means the first page, which is the bare feed URL. Otherwise paging continues
     * from the last article and the count of articles (a banner row is not one).
     */
    private String getMoreUrl(List<Article> articles) {
        if(articles.isEmpty()) {
            return mCategory.mFeedUrl;
        } else {
            return getMoreUrl(articles.get(articles.size()-1).mDatePublished, mAdapter.manageAd(articles.size()));
        }
    }

    private String getMoreUrl(long since, int size) {
        // Returns null when there is no category or feed URL, and also when mSort is neither
        // "auto" nor "manuel".
        if (mCategory == null) return null;
        if (mCategory.mFeedUrl == null) {
            return null;
        }

        // "auto" pages by time, passing the last article's mDatePublished as since. "manuel" pages
        // by offset, passing the count as start. getNextChar picks the separator, so "feed?x=1"
        // with start 20 becomes "feed?x=1&start=20", and "feed" becomes "feed?start=20".
        if(mCategory.mSort.equalsIgnoreCase("auto") ){
            MyLog.d("auto: " + mCategory.mFeedUrl + getNextChar(mCategory.mFeedUrl) + "since=" + since);
            return mCategory.mFeedUrl + getNextChar(mCategory.mFeedUrl) + "since=" + since;
        }
        else if((mCategory.mSort.equalsIgnoreCase("manuel"))) {
            MyLog.d("manuel: " + mCategory.mFeedUrl + getNextChar(mCategory.mFeedUrl) + "start=" + size);
            return mCategory.mFeedUrl + getNextChar(mCategory.mFeedUrl) + "start=" + size;
        }
        return null;
    }

    public void initializeAdapter(ListIdsArticles listArts) {
        // Banners are only requested for the generic grid templates. The three named templates
        // always initialize without one, whatever Utils.disableSDKAd returns.
        boolean hasBanner = !Utils.disableSDKAd();

        if(mCategory.mTpl.equalsIgnoreCase("en_images")){
            mAdapter.initialize(listArts, false);
        }
        else if (mCategory.mTpl.equalsIgnoreCase("fil_info") || mCategory.mTpl.equalsIgnoreCase("signatures")) {
            mAdapter.initialize(listArts, false);
        } else {
            mAdapter.initialize(listArts, hasBanner);
        }

    }

    private char getNextChar(String feedUrl) {
        // Returns '&' when the URL already carries a query string, and '?' otherwise.
        return (feedUrl.contains("?") ? '&' : '?');
    }

    @Override
    public void onFragmentHide(boolean isHidden) {

    }

    public void sendStatActivity() {
        // Reports mListIds, which is still null if no non-empty first page has loaded.
        Stats.sendXitiPageList(mActivity, mListIds);
    }

    /**
     * Spacing for the "signatures" grid, counted in positions after the adapter's headers.
     */
    private class SignaturesItemDecoration extends RecyclerView.ItemDecoration {
        int mSpace;

        public SignaturesItemDecoration() {
            mSpace = getResources().getDimensionPixelOffset(R.dimen.space_left_right);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            RecyclerArrayAdapter rAdapter = (RecyclerArrayAdapter) parent.getAdapter();
            int pos = parent.getChildAdapterPosition(view);

            // Header rows, and views without an adapter position (-1), get no offsets here.
            if (pos - rAdapter.getHeaderCount() < 0) {
                return;
            }

            // The cell at BaseListAdapter.AD_POSITION sits flush. Every other cell gets mSpace on
            // all four sides, so neighbouring cells end up 2 * mSpace apart.
            if(pos - rAdapter.getHeaderCount() == BaseListAdapter.AD_POSITION){
                outRect.top = 0;
                outRect.left = 0;
                outRect.right = 0;
                outRect.bottom = 0;
            } else {
                outRect.left = mSpace;
                outRect.right = mSpace;
                outRect.top = mSpace;
                outRect.bottom = mSpace;
            }

            return;
        }
    }

    private class InPicturesItemDecoration extends RecyclerView.ItemDecoration {
        int mSpace;

        public InPicturesItemDecoration() {
            mSpace = getResources().getDimensionPixelOffset(R.dimen.space_left_right);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            RecyclerArrayAdapter rAdapter = (RecyclerArrayAdapter) parent.getAdapter();
            int pos = parent.getChildAdapterPosition(view);

            if (pos - rAdapter.getHeaderCount() < 0) {
                return;
            }

            if(pos - rAdapter.getHeaderCount() == BaseListAdapter.AD_POSITION){
                outRect.left = mSpace;
                outRect.right = mSpace;
                // Each cell gets mSpace on both sides and half of it above and below. Stacked rows
                // are therefore one full mSpace apart; for example, 16 px gives 8 + 8.
                outRect.top = (mSpace >> 1);
                outRect.bottom = (mSpace >> 1);
            } else {
                outRect.left = mSpace;
                outRect.right = mSpace;
                outRect.top = (mSpace >> 1);
                outRect.bottom = (mSpace >> 1);
            }

            return;
        }
    }

    private class TemplateItemDecoration extends RecyclerView.ItemDecoration {
        int mSpace;
        int mHalfSpace;

        public TemplateItemDecoration() {
            mSpace = getResources().getDimensionPixelOffset(R.dimen.space_left_right);
            // The shift halves rounding down; for example, 15 becomes 7.
            mHalfSpace = mSpace >> 1;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            RecyclerArrayAdapter rAdapter = (RecyclerArrayAdapter) parent.getAdapter();
            int pos = parent.getChildAdapterPosition(view);

            if (pos - rAdapter.getHeaderCount() < 0) {
                return;
            }

            // Banners span the whole width and get no spacing.
            if(mAdapter.isBanner(pos - rAdapter.getHeaderCount())){
                outRect.left = 0;
                outRect.right = 0;
                outRect.top = 0;
                outRect.bottom = 0;
            } else {
                GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                // getSpanIndex is the column the cell starts in, which the edge checks below use.
                int col = layoutParams.getSpanIndex();
                int position = pos  - rAdapter.getHeaderCount();

                // Maps the position through manageAd, the same index getSpanSize uses, so each
                // cell's span and spacing come from the same model entry.
                position = mAdapter.manageAd(position);

                if(Constant.IS_TABLET) {
                    ArrayList<String> models = HomeActivity.mConfig.getListByNameTablet(mCategory.mTpl);
                    // Full-width items touch both screen edges. Only mapped index 0 has no top
                    // gap.
                    if (models.get(position % models.size()).equals("plein_largeur")) {
                        outRect.top = (position == 0 ? 0 : mHalfSpace);
                        outRect.left = 0;
                        outRect.right = 0;
                        outRect.bottom = mHalfSpace;
                    } else if (models.get(position % models.size()).equals("colonne")) {
                        // A "colonne" cell gets the full margin on its left and half on its right.
                        outRect.left = mSpace;
                        outRect.right = mHalfSpace;
                        outRect.top = mHalfSpace;
                        outRect.bottom = mHalfSpace;
                    } else {
                        // Single cells get a full margin at the grid edges and half inside. With
                        // mSpace 16 and mNbCol 4, columns 0, 1, 2 and 3 get left/right 16/8, 8/8,
                        // 8/8 and 8/16, so every gap between cells totals 16.
                        if (col == 0) {
                            outRect.left = mSpace;
                            outRect.right = mHalfSpace;
                        } else if (col == mNbCol-1) {
                            outRect.left = mHalfSpace;
                            outRect.right = mSpace;
                        } else {
                            outRect.left = mHalfSpace;
                            outRect.right = mHalfSpace;
                        }
                        outRect.top = mHalfSpace;
                        outRect.bottom = mHalfSpace;
                    }
                } else {
                    ArrayList<String> models = HomeActivity.mConfig.getListByNameSmartphone(mCategory.mTpl);
                    if (models.get(position % models.size()).equals("plein_largeur")) {
                        outRect.top = (position == 0 ? 0 : mHalfSpace);
                        outRect.left = 0;
                        outRect.right = 0;
                        outRect.bottom = mHalfSpace;
                    } else if (models.get(position % models.size()).equals("demi-colonne")) {
                        // On the two-column phone grid, a half-width cell in column 0 has the full
                        // margin on its left. One in column 1 has it on its right.
                        if (col == 0) {
                            outRect.left = mSpace;
                            outRect.right = mHalfSpace;
                        } else {
                            outRect.left = mHalfSpace;
                            outRect.right = mSpace;
                        }
                        outRect.top = mHalfSpace;
                        outRect.bottom = mHalfSpace;
                    } else {
                        // Any other phone model spans both columns and gets full margins on both
                        // sides.
                        outRect.left = mSpace;
                        outRect.right = mSpace;
                        outRect.top = mHalfSpace;
                        outRect.bottom = mHalfSpace;
                    }
                }
            }

            return;
        }
    }

    @Override
    public void onMoreShow() {
        // Builds the next-page URL from everything the adapter holds now. The parsed response is
        // appended after those items.
        RequestManager.getJsonObject(getMoreUrl(mAdapter.getAllData()), true, new RequestHelper.JsonObjectListener() {
            @Override
            public void onSuccess(JSONObject resp) {
                ListIdsArticles listArts = new ListIdsArticles();
                listArts.readFromJson(resp);

                mAdapter.addAll(listArts.mItemsList);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(VolleyError err) {
                // On failure the load-more row is stopped rather than retried.
                mAdapter.stopMore();
            }
        });
    }

    @Override
    public void onMoreClick() {

    }

    @Override
    public void onRefresh() {
        // The progress bar stays visible until either callback hides it.
        mProgress.setVisibility(View.VISIBLE);
        RequestManager.getJsonObject(mCategory.mFeedUrl, true, new RequestHelper.JsonObjectListener() {
            @Override
            public void onSuccess(JSONObject resp) {
                mProgress.setVisibility(View.GONE);
                ListIdsArticles listIds = new ListIdsArticles();
                listIds.readFromJson(resp);
                // An empty first page leaves mListIds and the adapter contents as they were.
                if(!listIds.mItemsList.isEmpty()) {
                    mListIds = listIds;
                    initializeAdapter(mListIds);
                }
            }

            @Override
            public void onError(VolleyError err) {
                mProgress.setVisibility(View.GONE);
                // The toast is only shown while the fragment still has a context, since the
                // response may arrive after it is detached.
                if(getContext() != null) {
                    Toast.makeText(mActivity, getContext().getString(R.string.connection_error), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Keeps exactly one button selected and filters the InPicturesAdapter by that button's type. A
     * click on any view other than the photo or video button counts as "all". It only works for
     * "en_images", where mButtons exists and the adapter is an InPicturesAdapter.
     */
    public View.OnClickListener onBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            for (ImageView img : mButtons){
                img.setSelected(false);
            }
            int type = InPicturesAdapter.TYPE_PHOTO_VIDEO;
            if(v == mButtons[1]){
                mButtons[1].setSelected(true);
                type = InPicturesAdapter.TYPE_PHOTO;
            }
            else if(v == mButtons[2]){
                mButtons[2].setSelected(true);
                type = InPicturesAdapter.TYPE_VIDEO;
            } else {
                mButtons[0].setSelected(true);
            }

            ((InPicturesAdapter) mAdapter).filter(type);
        }
    };

    /**
     * Host-side listener for scroll distance. init's scroll listener feeds it each vertical delta
     * in pixels.
     */
    public interface Callbacks {
        void onScrollVertical(int dy);
    }
}
