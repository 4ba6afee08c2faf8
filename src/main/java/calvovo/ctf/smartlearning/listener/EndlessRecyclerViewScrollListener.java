package calvovo.ctf.smartlearning.listener;

// EndlessRecyclerViewScrollListener, written from its
// callers (ExamListFrag, ReplyFrag, TopicsFrag): a scroll listener that asks for the next page
// when the list is scrolled near its end.

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    // How many rows may remain below the last visible one before the next page is asked for.
    private int visibleThreshold = 5;
    // The page index of the data loaded so far.
    private int currentPage = 0;
    // The item count after the last load.
    private int previousTotalItemCount = 0;
    // True while waiting for the last requested page to arrive.
    private boolean loading = true;
    private final int startingPageIndex = 0;

    private final LinearLayoutManager layoutManager;

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        int totalItemCount = layoutManager.getItemCount();

        // The list shrank (e.g. it was cleared on refresh): start over.
        if (totalItemCount < previousTotalItemCount) {
            this.currentPage = this.startingPageIndex;
            this.previousTotalItemCount = totalItemCount;
            if (totalItemCount == 0) {
                this.loading = true;
            }
        }

        // The list grew: the requested page has arrived.
        if (loading && (totalItemCount > previousTotalItemCount)) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }

        // Near the end and not already waiting: ask for the next page.
        if (!loading && (lastVisibleItemPosition + visibleThreshold) > totalItemCount) {
            currentPage++;
            onLoadMore(currentPage, totalItemCount, view);
            loading = true;
        }
    }

    /**
     * Asks for the page after the ones loaded so far.
     */
    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
}
