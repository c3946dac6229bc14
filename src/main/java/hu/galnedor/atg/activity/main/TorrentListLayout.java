/*
 * Shows one page of the main view: a header with the page's type, left and right arrow labels
 * naming the neighbouring pages, and a ListView backed by a TorrentListAdapter over the
 * torrentList field. refresh rebuilds that list in place from a full torrent list, keeping the
 * entries that fit the page type and pass the shared FilterConditionStore filter, then notifies
 * the adapter. Clicks are passed to MainActivity: the arrows call moveLeft or moveRight, a row
 * opens the detail view, and a long press shows the item dialog with the torrent in a Bundle. The
 * arrow labels order the pages as all, active, downloading, seeding, paused.
 */
package hu.galnedor.atg.activity.main;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import hu.galnedor.atg.R;
import hu.galnedor.atg.util.AtgL;
import hu.galnedor.atg.util.Constants;
import hu.galnedor.atg.util.FilterConditionStore;
import hu.galnedor.atg.util.json.TorrentGet;
import hu.galnedor.atg.util.json.Tracker;

import java.util.ArrayList;
import java.util.List;

/*
 * This class is responsible for showing list of torrents in main view.
 * 
 */
public class TorrentListLayout extends LinearLayout implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, View.OnClickListener {
    private ListView listView = null;
    private TorrentListAdapter adapter = null;
    /**
     * The adapter is given this list reference at construction, so refresh clears and refills this
     * same instance instead of assigning a new one.
     */
    private List<TorrentGet> torrentList = new ArrayList<TorrentGet>();
    /**
     * Holds a localized header string, compared with the R.string.head_* values both here and in
     * refresh to decide the labels and which torrents belong on the page.
     */
    private String type;
    private View currentView;
    private ViewPager viewPager;
    private TextView leftArrow;
    private TextView rightArrow;

    public TorrentListLayout(Context context, String type, List<TorrentGet> initTorrentList) {
        super(context);
        this.type = type;
        // The layout is inflated without a root and then added, so the findViewById calls on this
        // layout reach its views.
        currentView = inflate(getContext(), R.layout.torrent_list_list, null);
        addView(currentView);
        // The adapter must exist before refresh at the end of the constructor, because refresh
        // calls notifyDataSetChanged on it.
        adapter = new TorrentListAdapter(getContext(), torrentList);

        listView = (ListView) findViewById(R.id.TorrentList);
        listView.setAdapter(adapter);
        listView.setLongClickable(true);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        View tv = findViewById(R.id.listAllHead);
        ((TextView) tv).setText(type);
        leftArrow = (TextView) findViewById(R.id.listAllHeadLeft);
        rightArrow = (TextView) findViewById(R.id.listAllHeadRight);

        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);

        // Each page's arrows name its neighbours, and each label ends in an arrow string. The
        // first page (all) gets an empty left label and the last (paused) an empty right one. A
        // type matching no header leaves the arrow texts as the layout defines them.
        if (context.getString(R.string.head_all).equals(type)) {
            leftArrow.setText("");
            rightArrow.setText(context.getString(R.string.head_active) + " "
                    + context.getString(R.string.general_right_arrows));

        } else if (context.getString(R.string.head_active).equals(type)) {
            leftArrow.setText(context.getString(R.string.general_left_arrows) + " " + context.getString(R.string.head_all));
            rightArrow.setText(context.getString(R.string.head_downloading) + " "
                    + context.getString(R.string.general_right_arrows));

        } else if (context.getString(R.string.head_downloading).equals(type)) {
            leftArrow.setText(context.getString(R.string.general_left_arrows) + " " + context.getString(R.string.head_active));
            rightArrow.setText(context.getString(R.string.head_seeding) + " "
                    + context.getString(R.string.general_right_arrows));

        } else if (context.getString(R.string.head_seeding).equals(type)) {
            leftArrow.setText(context.getString(R.string.general_left_arrows) + " " + context.getString(R.string.head_downloading));
            rightArrow.setText(context.getString(R.string.head_paused) + " "
                    + context.getString(R.string.general_right_arrows));

        } else if (context.getString(R.string.head_paused).equals(type)) {
            leftArrow.setText(context.getString(R.string.general_left_arrows) + " " + context.getString(R.string.head_seeding));
            rightArrow.setText("");
        }
        // Fills the list at once; a null initial list leaves it empty.
        refresh(initTorrentList);
    }

    @Override
    public void onClick(View v) {
        // The context is cast to MainActivity, so a different host throws a ClassCastException
        // here, which is logged instead of propagated.
        try {
            if (v.equals(leftArrow)) {
                ((MainActivity) getContext()).moveLeft();
            } else if (v.equals(rightArrow)) {
                ((MainActivity) getContext()).moveRight();
            }
        } catch (Exception e) {
            AtgL.e("atg", "onItemClick ", e);
        }
    }

    /**
     * The row's tag is cast to TorrentGet, so the adapter's row views must carry the entry as
     * their tag.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
        // Open the torrent detail view
        AtgL.i("atg", "onItemClick ");
        ((MainActivity) getContext()).openDetail((TorrentGet) view.getTag());
    }

    public TorrentListAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(TorrentListAdapter adapter) {
        this.adapter = adapter;
    }

    public List<TorrentGet> getTorrentList() {
        return torrentList;
    }

    public void setTorrentList(List<TorrentGet> torrentList) {
        this.torrentList = torrentList;
    }

    /**
     * When filtering is on, a torrent whose name does not contain the name filter
     * (case-insensitive) is hidden. Only otherwise is the tracker filter tried: the torrent stays
     * visible if any tracker's announce or scrape string contains the filter, so filter "open"
     * matches announce "OPENtracker". A torrent with null trackers is hidden. Any exception ends
     * the check, keeping whatever ret held, which is true unless it was already set false.
     */
    private boolean isVisible(TorrentGet tg) {
        FilterConditionStore filterCondition = FilterConditionStore.getInstance();
        boolean ret = true;
        try {
            if (filterCondition.isFiltered()) {
                if ((filterCondition.getNameFilter() != null) && (tg.getName() != null)
                        && (tg.getName().toLowerCase().indexOf(filterCondition.getNameFilter().toLowerCase()) == -1)) {
                    ret = false;

                } else if (filterCondition.getTrackerFilter() != null) {
                    if (tg.getTrackers() != null) {
                        boolean trackerMatches = false;
                        for (Tracker tracker : tg.getTrackers()) {
                            if ((tracker.getAnnounce() != null)
                                    && (tracker.getAnnounce().toLowerCase().indexOf(filterCondition.getTrackerFilter()
                                            .toLowerCase()) != -1)) {
                                trackerMatches = true;
                                break;
                            }
                            if ((tracker.getScrape() != null)
                                    && (tracker.getScrape().toLowerCase().indexOf(filterCondition.getTrackerFilter()
                                            .toLowerCase()) != -1)) {
                                trackerMatches = true;
                                break;
                            }
                        }
                        ret = trackerMatches;
                    } else {
                        ret = false;
                    }
                }
            }
        } catch (Exception e) {
            // ignore it won't damage anything
        }
        return ret;
    }

    /**
     * Does nothing on a null list, so the previous rows stay. Torrents with a null status are
     * always skipped. The downloading, paused and seeding pages keep torrents with the matching
     * status. The all page keeps every torrent, and the active page keeps those with at least one
     * connected peer, whatever their status. Each candidate must also pass isVisible.
     */
    public void refresh(List<TorrentGet> torrentListNew) {
        AtgL.d("atg", "refreshing torrent list : " + type);
        if (torrentListNew != null) {
            torrentList.clear();
            for (TorrentGet tg : torrentListNew) {
                AtgL.d("atg", "status : " + tg.getStatus());
                if (tg.getStatus() != null) {
                    if (tg.getStatus().longValue() == Constants.getStatusDownloadingValue()
                            && type.equals(getContext().getString(R.string.head_downloading))) {
                        if (isVisible(tg)) {
                            torrentList.add(tg);
                        }
                    }
                    if ((tg.getStatus().longValue() == Constants.getStatusPausedValue())
                            && type.equals(getContext().getString(R.string.head_paused))) {
                        if (isVisible(tg)) {
                            torrentList.add(tg);
                        }
                    }
                    if (tg.getStatus().longValue() == Constants.getStatusSeedingValue()
                            && type.equals(getContext().getString(R.string.head_seeding))) {

                        if (isVisible(tg)) {
                            torrentList.add(tg);
                        }
                    }
                    if (type.equals(getContext().getString(R.string.head_all))) {

                        if (isVisible(tg)) {
                            torrentList.add(tg);
                        }
                    }
                    if (type.equals(getContext().getString(R.string.head_active)) && tg.getPeersConnected() > 0L) {
                        if (isVisible(tg)) {
                            torrentList.add(tg);
                        }
                    }
                }
            }

            // The adapter is notified once, after the whole list is rebuilt.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returning true marks the long press as consumed, so Android does not also send the normal
     * item click.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View view, int arg2, long arg3) {

        Bundle bundle = new Bundle();
        // The torrent travels to the dialog as a Serializable under the key "torrentGet", which
        // the dialog side must read back with the same key.
        bundle.putSerializable("torrentGet", (TorrentGet) view.getTag());
        ((MainActivity) getContext()).showDialog(Constants.DIALOG_ID_TORRENT_LIST_ITEM_DIALOG, bundle);

        return true;
    }
}
