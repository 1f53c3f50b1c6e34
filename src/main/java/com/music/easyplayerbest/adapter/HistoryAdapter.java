/*
 * Feeds a list view with history videos: setVideos stores the caller's list, getView fills a
 * recycled row from each entry, and each row's option button opens a per-video action dialog.
 * Before a row is drawn, bindLocalState overwrites the entry with the main activity's copy of the
 * same video, so rows show the state held there. Dialog actions write through VideoManager and
 * announce changes by broadcast intents instead of editing this list. moveItem trades stored
 * position values along the moved range and persists each changed entry, while removeItem edits
 * only the in-memory list.
 */
package com.music.easyplayerbest.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.music.easyplayerbest.BabeMainActivity;
import com.music.easyplayerbest.R;
import com.music.easyplayerbest.database2.VideoManager;
import com.music.easyplayerbest.entity.VideoYoutube;
import com.music.easyplayerbest.util.ImageLoader;
import com.music.easyplayerbest.util.AppUtils;
import com.music.easyplayerbest.util.FileUtils;
import com.music.easyplayerbest.util.SessionPrefs;
import com.music.easyplayerbest.util.StoragePaths;
import com.music.easyplayerbest.util.TimeUtils;

import java.util.List;

/**
 * One listener instance serves the option button of every row; the clicked video travels in the
 * button's tag.
 */
public class HistoryAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    /**
     * Holds the caller's list itself, not a copy, so removeItem and moveItem reorder or shrink
     * that same list; null until setVideos is called.
     */
    private List<VideoYoutube> videos = null;
    private ImageLoader imageLoader;
    private VideoManager database;
    private AlertDialog.Builder dialogBuilder;
    private AlertDialog dialog;
    /**
     * Download status is read once at construction, while the dialog rereads it each time, so a
     * later change alters the dialog label but not the cache badges until a new adapter is built.
     */
    private boolean cacheEnabled = true;

    public HistoryAdapter(Context context) {
        this.context = context;
        imageLoader = new ImageLoader(this.context, -1);
        database = new VideoManager(context);
        cacheEnabled = SessionPrefs.getDownloadStatus(this.context) == 1;
    }

    @Override
    public int getCount() {
        return (videos == null) ? 0 : videos.size();
    }

    @Override
    public Object getItem(int index) {
        // Assumes setVideos has supplied a list; getCount reports 0 before that, so a list view
        // will not ask for items.
        return videos.get(index);
    }

    @Override
    public long getItemId(int index) {
        // Every row reports id 0, so rows are told apart only by position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;

        // A row is inflated and wired only when the list view has none to recycle; a recycled row
        // already carries its ViewHolder in its tag and the shared listener on its option button.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView =
                    LayoutInflater.from(this.context).inflate(R.layout.video_search_item, null);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tvTitle);
            viewHolder.views = (TextView) convertView.findViewById(R.id.tvView);
            viewHolder.duration = (TextView) convertView.findViewById(R.id.tvDuration);
            viewHolder.publisher = (TextView) convertView.findViewById(R.id.tvPublisher);
            viewHolder.cacheLabel = (TextView) convertView.findViewById(R.id.tvCache);
            viewHolder.thumb = (ImageView) convertView.findViewById(R.id.imageThumb);
            viewHolder.optionButton = (ImageView) convertView.findViewById(R.id.btnOption);
            viewHolder.optionButton.setOnClickListener(this);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        VideoYoutube video = videos.get(position);
        // Runs before any text is set so the row shows the main activity's state for this video
        // rather than the entry's own.
        bindLocalState(video); 
        viewHolder.title.setText(video.getTitle());
        viewHolder.views.setText(AppUtils.formatNumber(video.getViewCount()));
        viewHolder.publisher.setText(video.getAuthor());
        viewHolder.duration.setText(TimeUtils.formatDurationSeconds(video.getDuration()));

        // Re-tagged on every bind because a recycled button may still point at the video of the
        // row it last showed; onClick reads the video from here.
        viewHolder.optionButton.setTag(video);

        // The like count serves as the cached flag: the badge shows only when it equals 1 and the
        // download status was 1 at construction.
        if (video.getLikeCount() == 1 && cacheEnabled) {
            viewHolder.cacheLabel.setVisibility(View.VISIBLE);
        } else {
            viewHolder.cacheLabel.setVisibility(View.GONE);
        }

        // Loads the thumbnail from an image URL built from the video id.
        imageLoader.displayImage(
                String.format(
                        "http://i1.ytimg.com/vi/%s/hqdefault.jpg",
                        video.getVideoId()),
                viewHolder.thumb,
                true);

        return convertView;
    }

    // Copies the state of the matching videos held by the main activity into this one.
    private void bindLocalState(VideoYoutube vYoutube) {
        // The cast means an adapter built with any other Context throws ClassCastException here.
        // Matching is by video id alone, and the loop does not stop at a match, so if the main
        // list holds the same id twice the last entry's state is the one kept.
        List<VideoYoutube> mainVideos = ((BabeMainActivity) context).videos;
        if (mainVideos == null || mainVideos.size() <= 0)
            return;

        for (int i = 0; i < mainVideos.size(); i++) {
            VideoYoutube tempVideo = mainVideos.get(i);
            if (tempVideo.getVideoId().equals(vYoutube.getVideoId())) {
                vYoutube.copyFrom(tempVideo);
            }
        }
    }

    /**
     * Replaces the list reference and redraws; passing null empties the view because getCount then
     * returns 0.
     */
    public void setVideos(List<VideoYoutube> vs) {
        this.videos = vs;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        showOptionsDialog((VideoYoutube) view.getTag());
    }

    private void showOptionsDialog(final VideoYoutube video) {
        // The switch below dispatches on these indices, so adding or reordering labels needs the
        // cases changed to match.
        String options[] =
                new String[] {
                        "Add to playlist",
                        "Delete from history",
                        "Delete all history",
                        SessionPrefs.getDownloadStatus(context) == 1 ? "Delete cached file" : "Delete on memory",
                        "Long click to change order"
                };
        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(video.getTitle());
        dialogBuilder.setCancelable(true);
        dialogBuilder.setIcon(R.drawable.ic_launcher);
        dialogBuilder.setItems(options, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int index) {
                Intent intent;
                switch (index) {
                    case 0:
                        // Hands the video to whatever receives this broadcast action; this adapter
                        // does no playlist work itself.
                        intent = new Intent("us.music.player.action.ADD_TO_PLAYLIST_HISTORY");
                        intent.putExtra("video", video);
                        context.sendBroadcast(intent);
                        break;
                    case 1:
                        // Passes the video to VideoManager.prependVideo, then asks receivers to
                        // reload history and local playlists; the displayed list is not edited
                        // here.
                        database.prependVideo(video);
                        context.sendBroadcast(new Intent("us.music.player.action.UPDATE_HISTORY"));
                        context.sendBroadcast(new Intent(
                                "us.music.player.action.REFRESH_PLAYLIST_LOCAL"));
                        Toast.makeText(context, "This video is removed from favorites",
                                Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        // Clears the stored videos through VideoManager; the rows on screen change
                        // only when a receiver of the broadcasts reloads them.
                        database.clearVideos();
                        context.sendBroadcast(new Intent("us.music.player.action.UPDATE_HISTORY"));
                        context.sendBroadcast(new Intent(
                                "us.music.player.action.REFRESH_PLAYLIST_LOCAL"));
                        Toast.makeText(context, "Clear all history", Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        // The action is the same whichever label was shown: remove the file named
                        // by the video id plus .mp4 under StoragePaths.musicTubePath, then record
                        // the video as downloaded 0.
                        FileUtils.deleteFile(StoragePaths.musicTubePath
                                + video.getVideoId() + ".mp4");
                        database.setDownloaded(video, 0);
                        context.sendBroadcast(new Intent(
                                "us.music.player.action.REFRESH_PLAYLIST_LOCAL"));
                        Toast.makeText(context, "This video is deleted cache", Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case 4:
                        // Choosing an item from a setItems list already dismisses the dialog, so
                        // this branch only acts if it is still showing.
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });

        // Only one options dialog is kept: one still on screen is closed before the new one
        // replaces it in the field.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog = dialogBuilder.create();
        dialog.show();

    }

    /**
     * The database is not touched.
     */
    public void removeItem(int index) {
        // An empty or unset list is ignored; any other out-of-range index makes List.remove throw.
        if (videos == null || videos.size() <= 0)
            return;
        videos.remove(index);
        notifyDataSetChanged();
    }

    /**
     * Moves the entry at from to index to while keeping stored position values in list order. With
     * positions 10, 20, 30, 40 and from 1 to 3, the moved video trades values with index 2, then
     * index 3, ending at 40 while those two drop to 20 and 30; after the list move the order reads
     * 10, 20, 30, 40 again.
     */
    public void moveItem(int from, int to) {
        if (videos == null || videos.size() <= 0)
            return;
        final VideoYoutube video = videos.get(from);
        // Moving down trades with each later entry through to; moving up trades with each earlier
        // entry down to to. Each passed entry is persisted as soon as its value changes.
        if (from < to) {
            for (int i = from + 1; i <= to; i++) {
                int tempPos = video.getPosition();
                video.setPosition(videos.get(i).getPosition());
                videos.get(i).setPosition(tempPos);
                database.reinsertVideoAtPosition(videos.get(i));
            }
        } else {
            for (int i = from - 1; i >= to; i--) {
                int tmpPos = video.getPosition();
                video.setPosition(videos.get(i).getPosition());
                videos.get(i).setPosition(tmpPos);
                database.reinsertVideoAtPosition(videos.get(i));
            }
        }
        // The moved video is persisted last, once it holds its final value; the broadcast goes out
        // before this list is reordered.
        database.reinsertVideoAtPosition(video);
        this.context.sendBroadcast(new Intent("us.music.player.action.REFRESH_PLAYLIST_LOCAL"));
        // Removed by object rather than index, then inserted at to so the in-memory order matches
        // the new position values.
        videos.remove(video);
        videos.add(to, video);
        notifyDataSetChanged();
    }

    /**
     * Caches a row's child views so a recycled row skips findViewById.
     */
    private class ViewHolder {
        TextView title;
        TextView views;
        TextView duration;
        TextView publisher;
        TextView cacheLabel;
        ImageView thumb, optionButton;

    }

}
