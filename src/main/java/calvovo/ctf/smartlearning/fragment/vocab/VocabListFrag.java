/*
 * Shows the vocabulary list with a text search and a bookmark-only toggle, and adds or removes
 * single bookmarks from each row. onCreate enqueues background work for the bookmark ids and for
 * either a freshness check or a full download of the list. The results come back as EventBus
 * events handled on background threads. Each handler parses and caches the data there, then posts
 * to uiHandler so that vocabs, displayList and bookmark change only on the main thread, followed
 * by UpdateUI. The events are received only between onStart and onStop, while the fragment is
 * registered.
 */
package calvovo.ctf.smartlearning.fragment.vocab;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.data.Vocab;
import calvovo.ctf.smartlearning.events.AddBookmarkEvent;
import calvovo.ctf.smartlearning.events.DeleteBookmarkEvent;
import calvovo.ctf.smartlearning.events.VocabsBookmarkListEvent;
import calvovo.ctf.smartlearning.events.VocabsListEvent;
import calvovo.ctf.smartlearning.events.VocabsListUpdateEvent;
import calvovo.ctf.smartlearning.util.DialogUtil;
import calvovo.ctf.smartlearning.util.ListUtil;
import calvovo.ctf.smartlearning.util.LocaleHelper;
import calvovo.ctf.smartlearning.util.ResponseHandler;
import calvovo.ctf.smartlearning.util.SharedPreference;
import calvovo.ctf.smartlearning.util.WorkUtil;
import calvovo.ctf.smartlearning.works.AddBookmarkWork;
import calvovo.ctf.smartlearning.works.DeleteBookmarkWork;
import calvovo.ctf.smartlearning.works.VocabsBookmarkListWork;
import calvovo.ctf.smartlearning.works.VocabsListUpdateWork;
import calvovo.ctf.smartlearning.works.VocabsListWork;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

public class VocabListFrag extends Fragment {

  /**
   * These three are filled by ButterKnife.bind in onCreateView and are unusable before that.
   */
  @BindView(R.id.vocab_search_text) TextInputEditText searchField;
  @BindView(R.id.vocab_list) RecyclerView list;
  @BindView(R.id.bookmark_toggle_icon) ImageView bookmarkToggle;

  /**
   * Stays null until the first UpdateUI call, so filterBookmark and refresh do nothing until data
   * has arrived.
   */
  protected VocabsListAdapter adapter;
  protected WorkManager workManager;
  /**
   * Created in onCreate with the no-argument constructor, so it belongs to the main thread's
   * looper, and every Runnable posted to it runs on the UI thread.
   */
  Handler uiHandler;
  View v;
  /**
   * The full list. The event handlers replace it as a whole, while displayList is only ever
   * cleared and refilled.
   */
  protected List<Vocab> vocabs = new ArrayList<>();
  /**
   * The adapter keeps this exact list object, so it must be changed in place and never reassigned,
   * or the RecyclerView would keep showing the old rows.
   */
  protected List<Vocab> displayList = new ArrayList<>();
  /**
   * Ids of the bookmarked vocabulary items, shared by reference with the adapter for drawing the
   * row icons.
   */
  protected List<Integer> bookmark = new ArrayList<>();

  /**
   * True while displayList holds only the bookmarked items; filterBookmark flips it and swaps the
   * toggle icon to match.
   */
  boolean bookmarkT = false;

  public static VocabListFrag newInstance() {
    Bundle args = new Bundle();
    VocabListFrag fragment = new VocabListFrag();
    fragment.setArguments(args);
    return fragment;
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The bookmark ids are requested on every creation, whether or not a cached vocabulary list
    // exists.
    workManager = WorkUtil.get();
    OneTimeWorkRequest vb = new OneTimeWorkRequest.Builder(VocabsBookmarkListWork.class).build();
    workManager.enqueue(vb);
    // With a cached list only check whether it is outdated, otherwise fetch the full list
    if ((SharedPreference.getVocabsUpdateDate(getActivity()) != null)
        && (SharedPreference.getVocabsList(getActivity()) != null)) {
      // vocabsListUpdate receives the result and either loads the cached list or starts the full
      // fetch.
      OneTimeWorkRequest vlu =
          new OneTimeWorkRequest.Builder(VocabsListUpdateWork.class).build();
      workManager.enqueue(vlu);
    } else {
      OneTimeWorkRequest vl =
          new OneTimeWorkRequest.Builder(VocabsListWork.class).build();
      workManager.enqueue(vl);
    }

    // Must be created here on the main thread, before any event can arrive, because every handler
    // posts through it.
    uiHandler = new Handler();
  }

  @Nullable @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    v = inflater.inflate(R.layout.vocab_list_layout, container, false);
    // Binding has to come before the listeners below, which use searchField.
    ButterKnife.bind(this, v);

    searchField.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override public void afterTextChanged(Editable editable) {

      }
    });

    // The watcher above has empty callbacks, so a search runs only when Enter is pressed in the
    // field.
    searchField.setOnKeyListener(new View.OnKeyListener() {
      @Override public boolean onKey(View view, int i, KeyEvent keyEvent) {
        try {
          // Checking ACTION_DOWN makes one press run filter once rather than on both key down and
          // key up. Returning true consumes the event.
          if ((i == KeyEvent.KEYCODE_ENTER) && (keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
            filter();
            return true;
          }
        } catch (Exception e) {
          // Any exception thrown while filtering is printed, and the key is then reported as not
          // handled.
          e.printStackTrace();
        }
        return false;
      }
    });

    return v;
  }

  /**
   * Both branches follow the same order: record the old size, clear the list, report those rows
   * removed, refill, then report the new rows inserted from 0. For example, with 100 items shown
   * and 5 bookmarked, 100 rows are removed and 5 inserted. Bookmarked rows keep the order of
   * vocabs, not of bookmark. Turning the toggle off restores the whole list and drops any search
   * filter.
   */
  @OnClick(R.id.vocab_bookmark_btn) public void filterBookmark() {
    if (adapter == null) return;
    if (bookmarkT) {
      // The size is taken before clear(), because the removal notice must cover the rows that were
      // on screen.
      int tmp = displayList.size();
      displayList.clear();
      adapter.notifyItemRangeRemoved(0, tmp);
      ListUtil.updateList(displayList, vocabs);
      adapter.notifyItemRangeInserted(0, displayList.size());
      bookmarkToggle.setImageResource(R.drawable.bookmark);
      bookmarkT = false;
    } else {
      int tmp = displayList.size();
      displayList.clear();
      adapter.notifyItemRangeRemoved(0, tmp);
      for (Vocab v : vocabs) {
        // A vocabulary item is added once for every id in bookmark that equals its id.
        for (int id : bookmark) {
          if (id == v.id) {
            displayList.add(v);
          }
        }
      }
      adapter.notifyItemRangeInserted(0, displayList.size());
      bookmarkToggle.setImageResource(R.drawable.bookmarked);
      bookmarkT = true;
    }
  }

  /**
   * Always searches the full vocabs list, not the rows currently shown. The match is
   * case-sensitive: a substring in any of the six word or explanation fields counts. For example,
   * "cat" matches a wordEn of "category" but not "Cat". A blank or whitespace-only query restores
   * every item.
   */
  protected void filter() {
    String target = searchField.getEditableText().toString().trim();
    // The field is emptied after its text is read, so the query is not left in the box after
    // searching.
    searchField.getEditableText().clear();
    int tmp = displayList.size();
    displayList.clear();
    adapter.notifyItemRangeRemoved(0, tmp);
    if (target.length() == 0) {
      ListUtil.updateList(displayList, vocabs);
    } else {
      for (Vocab v : vocabs) {
        if ((v.explanationEn.contains(target))
            || (v.explanationZhCn.contains(target))
            || (v.explanationZhHk.contains(target))
            || (v.wordEn.contains(target))
            || (v.wordZhCn.contains(target))
            || (v.wordZhHk.contains(target))) {
          displayList.add(v);
        }
      }
    }
    adapter.notifyItemRangeInserted(0, displayList.size());
  }

  @OnClick(R.id.vocab_back_btn) public void dismiss() {
    // Leaves this screen by popping the fragment manager's back stack.
    getFragmentManager().popBackStack();
  }

  /**
   * Only re-displays the cached vocabs list. Nothing is fetched from the network.
   */
  @OnClick(R.id.vocab_refresh_btn) public void refresh() {
    if (adapter == null) return;
    int tmp = displayList.size();
    displayList.clear();
    adapter.notifyItemRangeRemoved(0, tmp);
    ListUtil.updateList(displayList, vocabs);
    adapter.notifyItemRangeInserted(0, displayList.size());
  }

  /**
   * Must run on the main thread. The adapter is created on the first call, after data has arrived,
   * and wraps displayList and bookmark by reference. The data-set-changed notify rebinds rows, so the
   * bookmark icons and loaders reflect the current bookmark list.
   */
  public void UpdateUI() {
    if (adapter == null) {
      adapter = new VocabsListAdapter(getActivity(), displayList, bookmark);
      LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
      DividerItemDecoration dividerItemDecoration =
          new DividerItemDecoration(list.getContext(), linearLayoutManager.getOrientation());
      // The divider was built from the default orientation before this call. LinearLayoutManager's
      // default is already vertical, so the divider and the layout agree.
      linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
      list.addItemDecoration(dividerItemDecoration);
      list.setLayoutManager(linearLayoutManager);
      list.setAdapter(adapter);
    }
    adapter.notifyDataSetChanged();
  }

  @Override public void onStart() {
    super.onStart();
    // Paired with unregister in onStop. EventBus throws if the same subscriber is registered
    // twice, so the two calls must stay balanced across lifecycle methods.
    EventBus.getDefault().register(this);
  }

  @Override public void onStop() {
    super.onStop();
    EventBus.getDefault().unregister(this);
  }

  /**
   * ASYNC delivers the event on a background thread, which is why all work on bookmark is posted
   * to the UI thread. UpdateUI runs even when the request failed, so the rows are rebound and the
   * loading calls at the end of onBindViewHolder put the row's icon back.
   */
  @Subscribe(threadMode = ThreadMode.ASYNC) public void onAddedBookmark(AddBookmarkEvent e) {
    uiHandler.post(new Runnable() {
      @Override public void run() {
        if (e.getResponse() != null && e.getResponse().isSuccessful()) {
          // The contains check keeps an id from being listed twice when the same add succeeds more
          // than once.
          if (!bookmark.contains(e.getID())) {
            bookmark.add(e.getID());
          }
        }
        UpdateUI();
      }
    });
  }

  @Subscribe(threadMode = ThreadMode.ASYNC) public void onDeletedBookmark(DeleteBookmarkEvent e) {
    uiHandler.post(new Runnable() {
      @Override public void run() {
        if (e.getResponse() != null && e.getResponse().isSuccessful()) {
          if (bookmark.contains(e.getID())) {
            // Removes the first matching entry by its position and then stops, so the shift of
            // later indices after the removal never matters.
            for (int i = 0; i < bookmark.size(); i++) {
              if (bookmark.get(i) == e.getID()) {
                bookmark.remove(i);
                break;
              }
            }
          }
        }
        UpdateUI();
      }
    });
  }

  /**
   * Handles the full download: parses the JSON array, caches the list together with the current
   * time, then swaps the list in on the UI thread. A failed connection, a non-successful response
   * or an empty Checker result changes nothing. Exceptions are only printed, and no retry is made.
   */
  @Subscribe(threadMode = ThreadMode.ASYNC) public void onVocabsList(VocabsListEvent e) {
    try {
      if (e.getConnectionSuccess()) {
        Response<BaseResponse> response = e.getResponse();
        if (response.isSuccessful()) {
          BaseResponse br = response.body();

          // ResponseHandler.Checker turns the response body into a payload string; an empty result
          // skips the update entirely.
          String data = ResponseHandler.Checker(getContext(), br);

          if (!data.equals("")) {
            List<Vocab> fetched =
                new Gson().fromJson(data, new TypeToken<List<Vocab>>() {
                }.getType());

            // vocabsListUpdate parses the stored timestamp with this same pattern, so the two
            // patterns must stay identical.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());

            SharedPreference.setVocabsList(fetched, getActivity());
            // The stored time comes from the device clock at download time, and is compared later
            // against the server's time.
            SharedPreference.setVocabsUpdateDate(sdf.format(new Date()), getActivity());

            uiHandler.post(new Runnable() {
              @Override public void run() {
                // The cache is written on the background thread above, before the UI sees the new
                // list.
                vocabs = fetched;
                ListUtil.updateList(displayList, vocabs);
                UpdateUI();
              }
            });
          }
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Decides whether the cached list is still current. The payload is the server's update time,
   * which is compared with the stored download time. If the server's time is later, the full list
   * is fetched again; if it is equal or earlier, the cached list is shown. Every failure falls
   * back to a full fetch: no connection, an unsuccessful response, or any exception such as a
   * parse error.
   */
  @Subscribe(threadMode = ThreadMode.ASYNC) public void vocabsListUpdate(VocabsListUpdateEvent e) {
    try {
      if (e.getConnectionSuccess()) {
        Response<BaseResponse> response = e.getResponse();
        if (response.isSuccessful()) {
          BaseResponse br = response.body();

          String data = ResponseHandler.Checker(getContext(), br);

          SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());

          // Refetch when the server's list is newer than the cached one
          Date past = sdf.parse(SharedPreference.getVocabsUpdateDate(getActivity()));
          // The payload arrives as a quoted JSON string, so the double quotes are removed before
          // parsing with the shared pattern.
          Date serverTime = sdf.parse(data.replace("\"", ""));
          if (serverTime.after(past)) {
            OneTimeWorkRequest vl =
                new OneTimeWorkRequest.Builder(VocabsListWork.class).build();
            workManager.enqueue(vl);
          } else {
            // The cache is read here on the background thread, and the posted Runnable uses the
            // list captured in this local variable.
            List<Vocab> cached = SharedPreference.getVocabsList(getActivity());
            uiHandler.post(new Runnable() {
              @Override public void run() {
                vocabs = cached;
                ListUtil.updateList(displayList, vocabs);
                UpdateUI();
              }
            });
          }
        } else {
          OneTimeWorkRequest vl =
              new OneTimeWorkRequest.Builder(VocabsListWork.class).build();
          workManager.enqueue(vl);
        }
      } else {
        OneTimeWorkRequest vl =
            new OneTimeWorkRequest.Builder(VocabsListWork.class).build();
        workManager.enqueue(vl);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      OneTimeWorkRequest vl =
          new OneTimeWorkRequest.Builder(VocabsListWork.class).build();
      workManager.enqueue(vl);
    }
  }

  /**
   * The server returns complete vocabulary objects, but only their ids are kept. The ids are
   * cached first and then copied into the shared bookmark list on the UI thread. An empty payload
   * leaves the current bookmarks unchanged.
   */
  @Subscribe(threadMode = ThreadMode.ASYNC) public void onVocabsBookmarkList(VocabsBookmarkListEvent e) {
    try {
      if (e.getConnectionSuccess()) {
        Response<BaseResponse> response = e.getResponse();
        if (response.isSuccessful()) {
          BaseResponse br = response.body();

          String data = ResponseHandler.Checker(getContext(), br);

          if (!data.equals("")) {
            List<Vocab> bookmarkedVocab =
                new Gson().fromJson(data, new TypeToken<List<Vocab>>() {
                }.getType());

            List<Integer> tmp = new ArrayList<>();

            for (Vocab v : bookmarkedVocab) {
              tmp.add(v.id);
            }

            SharedPreference.setVocabsBookmarks(tmp, getActivity());
            uiHandler.post(new Runnable() {
              @Override public void run() {
                ListUtil.updateList(bookmark, tmp);
                UpdateUI();
              }
            });
          }
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * An inner, non-static class so that the click handlers can reach the fragment's workManager. It
   * reads the fragment's lists live through the references it holds, which is why every change to
   * displayList is followed by a notify call.
   */
  class VocabsListAdapter extends RecyclerView.Adapter<VocabViewHolder> {

    Context context;
    List<Vocab> vocabs;
    List<Integer> bookmark;

    public VocabsListAdapter(Context context, List<Vocab> vocabs,
        List<Integer> bookmark) {
      this.context = context;
      this.vocabs = vocabs;
      this.bookmark = bookmark;
    }

    public Vocab getItem(int pos) {
      return vocabs.get(pos);
    }

    @NonNull @Override
    public VocabViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
      // Inflating with the parent but without attaching lets the row take its layout parameters
      // from the RecyclerView.
      return new VocabViewHolder(
          LayoutInflater.from(context).inflate(R.layout.vocab_item_layout, viewGroup, false));
    }

    @Override public void onBindViewHolder(@NonNull VocabViewHolder vocabViewHolder, int i) {
      Vocab v = getItem(i);

      // The order of the checks matters. A language value containing "cn", such as zh-cn, gets the
      // simplified fields. Another value containing "zh", such as zh-hk, gets the Hong Kong
      // fields. Anything else gets the English fields.
      String language = LocaleHelper.getLanguage(context);
      if (language.contains("cn")) {
        vocabViewHolder.title.setText(v.wordZhCn);
        vocabViewHolder.content.setText(v.explanationZhCn);
      } else if (language.contains("zh")) {
        vocabViewHolder.title.setText(v.wordZhHk);
        vocabViewHolder.content.setText(v.explanationZhHk);
      } else {
        vocabViewHolder.title.setText(v.wordEn);
        vocabViewHolder.content.setText(v.explanationEn);
      }

      boolean marked = false;

      // A linear scan of the bookmark ids on every bind.
      for (int id : bookmark) {
        if (v.id == id) {
          marked = true;
          break;
        }
      }

      if (marked) {
        vocabViewHolder.inc.setImageResource(R.drawable.bookmarked);
        // Rows are recycled, so the listener is replaced on every bind, and it captures the
        // vocabulary item bound at that moment. A click hides the icon and shows the loader, which
        // blocks repeat taps, then enqueues the delete with the item's id. The matching event
        // handler later calls UpdateUI, which rebinds the row.
        vocabViewHolder.inc.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View view) {
            DialogUtil.loading(vocabViewHolder.loader, true);
            DialogUtil.loading(vocabViewHolder.inc, false);
            Data sd = new Data.Builder().putInt("id", v.id).build();
            OneTimeWorkRequest dbw =
                new OneTimeWorkRequest.Builder(DeleteBookmarkWork.class).setInputData(sd)
                    .build();
            workManager.enqueue(dbw);
          }
        });
      } else {
        vocabViewHolder.inc.setImageResource(R.drawable.bookmark);
        vocabViewHolder.inc.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View view) {
            DialogUtil.loading(vocabViewHolder.loader, true);
            DialogUtil.loading(vocabViewHolder.inc, false);
            // The add work receives the item's id as input data under the key id.
            Data sd = new Data.Builder().putInt("id", v.id).build();
            OneTimeWorkRequest abw =
                new OneTimeWorkRequest.Builder(AddBookmarkWork.class).setInputData(sd).build();
            workManager.enqueue(abw);
          }
        });
      }
      // Every bind ends with the icon visible and the loader hidden. This is how a rebind after an
      // add or delete event ends a row's loading state.
      DialogUtil.loading(vocabViewHolder.inc, true);
      DialogUtil.loading(vocabViewHolder.loader, false);
    }

    @Override public int getItemCount() {
      return vocabs.size();
    }
  }

  /**
   * The four row fields are filled by ButterKnife.bind in the constructor, and the holder keeps
   * its item view in v.
   */
  class VocabViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.vocab_title_text) TextView title;
    @BindView(R.id.vocab_content_text) TextView content;
    @BindView(R.id.vocab_bookmark_inc) ImageView inc;
    @BindView(R.id.vocab_bookmark_load) ProgressBar loader;

    View v;

    public VocabViewHolder(@NonNull View itemView) {
      super(itemView);
      v = itemView;
      ButterKnife.bind(this, v);
    }
  }
}
