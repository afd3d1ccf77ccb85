/*
 * Builds the single TV screen in code and drives it. Stored channels show at once; a background
 * thread then asks UpdateChecker for a newer catalog and an app update and posts both results back
 * to the UI thread. Choosing a channel loads its playback URLs into playbackUrls and starts at
 * index 0. Each player error advances urlIndex, so the URLs are tried in order until one plays or
 * the list runs out. The channel list is the adapter's backing list, so it is only ever changed in
 * place.
 */
package top.velmetec.tvlive;

import android.app.Activity;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

import top.velmetec.tvlive.model.Channel;
import top.velmetec.tvlive.store.ChannelStore;
import top.velmetec.tvlive.update.AppUpdateInfo;
import top.velmetec.tvlive.update.UpdateChecker;
import top.velmetec.tvlive.update.UpdateResult;

/**
 * The one screen: the channel list on the left, the video, the info card and the status line on
 * the right. R names no layouts, so it is built in code.
 */
public class MainActivity extends Activity {
    private static final int MATCH = ViewGroup.LayoutParams.MATCH_PARENT;

    /**
     * These three views are package-private so that tests in the same package can read them
     * directly.
     */
    ListView channelList;
    VideoView videoView;
    TextView statusView;
    private TextView nameView;
    private TextView groupView;
    /**
     * The same list object is handed to the adapter below, so replacing this reference would leave
     * the adapter showing a stale list.
     */
    private final List<Channel> channels = new ArrayList<>();
    private ArrayAdapter<Channel> adapter;
    /**
     * Holds the URLs of the channel being played, with urlIndex pointing at the one in use; it is
     * empty until a channel is chosen.
     */
    private List<String> playbackUrls = new ArrayList<>();
    private int urlIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Resources res = getResources();
        int primary = res.getColor(R.color.text_primary);
        int secondary = res.getColor(R.color.text_secondary);

        adapter = new ArrayAdapter<Channel>(this, android.R.layout.simple_list_item_1, channels) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // simple_list_item_1 yields a TextView, so the cast holds; the text is set to the
                // channel name instead of the adapter's default toString output.
                TextView item = (TextView) super.getView(position, convertView, parent);
                item.setText(getItem(position).name);
                item.setTextColor(primary);
                return item;
            }
        };
        channelList = new ListView(this);
        channelList.setBackgroundResource(R.drawable.panel_light);
        channelList.setSelector(R.drawable.channel_focus);
        channelList.setAdapter(adapter);
        // The D-pad centre on the focused item arrives as a click too.
        channelList.setOnItemClickListener((parent, view, position, id) -> play(channels.get(position)));

        videoView = new VideoView(this);
        // A failed URL moves on to the channel's next one.
        videoView.setOnErrorListener((player, what, extra) -> {
            urlIndex++;
            playCurrentUrl();
            // Returning true marks the error as handled, so VideoView neither shows its own error
            // dialog nor calls a completion listener.
            return true;
        });
        FrameLayout videoFrame = new FrameLayout(this);
        videoFrame.setBackgroundResource(R.drawable.video_canvas_light);
        videoFrame.addView(videoView, new FrameLayout.LayoutParams(MATCH, MATCH, Gravity.CENTER));

        LinearLayout card = new LinearLayout(this);
        card.setBackgroundResource(R.drawable.info_card_light);
        card.setGravity(Gravity.CENTER_VERTICAL);
        card.setPadding(16, 16, 16, 16);
        for (int image : new int[] {R.drawable.ic_tv_logo, R.drawable.live_badge}) {
            ImageView view = new ImageView(this);
            view.setImageResource(image);
            card.addView(view);
        }
        nameView = new TextView(this);
        groupView = new TextView(this);
        for (TextView view : new TextView[] {nameView, groupView}) {
            view.setTextColor(secondary);
            view.setPadding(0, 0, 16, 0);
            card.addView(view);
        }

        statusView = new TextView(this);
        statusView.setBackgroundColor(res.getColor(R.color.panel));
        statusView.setTextColor(res.getColor(R.color.focus));
        statusView.setPadding(16, 8, 16, 8);
        statusView.setText("Checking for updates...");

        LinearLayout side = new LinearLayout(this);
        side.setOrientation(LinearLayout.VERTICAL);
        // Height 0 with weight 1 lets the video take whatever height the card and status line
        // leave over.
        side.addView(videoFrame, new LinearLayout.LayoutParams(MATCH, 0, 1f));
        side.addView(card);
        side.addView(statusView);
        LinearLayout root = new LinearLayout(this);
        root.setBackgroundResource(R.color.background);
        // Weights 1 and 2 give the list one third of the width and the right side two thirds.
        root.addView(channelList, new LinearLayout.LayoutParams(0, MATCH, 1f));
        root.addView(side, new LinearLayout.LayoutParams(0, MATCH, 2f));
        setContentView(root);

        ChannelStore store = new ChannelStore(this);
        // Stored channels are shown before any network work, so the list is filled even when
        // offline.
        showChannels(store.loadChannels());
        UpdateChecker checker = new UpdateChecker(store,
                extra("catalog_url", UpdateChecker.DEFAULT_CATALOG_URL),
                extra("update_url", UpdateChecker.DEFAULT_APP_UPDATE_URL));
        // Network calls must stay off the UI thread; views are touched only inside runOnUiThread.
        new Thread(() -> {
            UpdateResult result = checker.updateChannels();
            AppUpdateInfo appUpdate = checker.checkAppUpdate();
            runOnUiThread(() -> {
                // result.catalog is null when nothing was updated, so it is read only in this
                // branch.
                if (result.updated) {
                    showChannels(result.catalog.channels);
                }
                // The two messages are always joined by a newline, and tests wait for that newline
                // as the sign that both checks have finished.
                statusView.setText(result.message + "\n" + appUpdate.message);
            });
        }).start();
    }

    private String extra(String name, String fallback) {
        String value = getIntent().getStringExtra(name);
        // A missing or empty extra keeps the default, so launching without extras uses the
        // built-in URLs.
        return value == null || value.isEmpty() ? fallback : value;
    }

    private void showChannels(List<Channel> list) {
        // Clears and refills in place because the adapter holds this same list;
        // notifyDataSetChanged then redraws the rows.
        channels.clear();
        channels.addAll(list);
        adapter.notifyDataSetChanged();
    }

    private void play(Channel channel) {
        playbackUrls = channel.playbackUrls();
        // Playback restarts from the primary URL each time a channel is chosen, even if that
        // channel was failing before.
        urlIndex = 0;
        // The name must be set before playback starts, because the failure message reads it back
        // from nameView.
        nameView.setText(channel.name);
        groupView.setText(channel.group);
        playCurrentUrl();
    }

    private void playCurrentUrl() {
        // Example: a channel with a main URL and one backup has two entries. After two errors
        // urlIndex is 2, equal to the size, so playback stops and the status line says the channel
        // cannot be played.
        if (urlIndex >= playbackUrls.size()) {
            videoView.stopPlayback();
            statusView.setText(nameView.getText() + " cannot be played");
            return;
        }
        videoView.setVideoURI(Uri.parse(playbackUrls.get(urlIndex)));
        videoView.start();
    }
}
