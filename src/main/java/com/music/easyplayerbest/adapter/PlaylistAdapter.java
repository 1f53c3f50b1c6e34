/*
 * Shows the videos of one playlist in a list view, with rows and an options dialog built the same
 * way as the other video adapters here. Each row is refreshed from the main activity's matching
 * entry, matched on both video id and favoriteCount. The playlist given at construction is used by
 * the dialog's remove action, while moveItem and removeItem take a playlist argument. moveItem
 * reorders by trading favoriteCount values and relinking each changed video to that playlist
 * through VideoManager.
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
import com.music.easyplayerbest.entity.Playlist;
import com.music.easyplayerbest.entity.VideoYoutube;
import com.music.easyplayerbest.util.ImageLoader;
import com.music.easyplayerbest.util.AppUtils;
import com.music.easyplayerbest.util.FileUtils;
import com.music.easyplayerbest.util.SessionPrefs;
import com.music.easyplayerbest.util.StoragePaths;
import com.music.easyplayerbest.util.TimeUtils;

import java.util.List;

/**
 * One listener instance serves the option button of every row; the clicked video is carried in the
 * button's tag.
 */
public class PlaylistAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    /**
     * Holds the caller's list itself, so moveItem and removeItem change that same list; null until
     * setVideos is called.
     */
    private List<VideoYoutube> videos = null;
    private ImageLoader imageLoader;
    private VideoManager database;
    /**
     * Fixed at construction and read only by the dialog's delete-from-playlist action.
     */
    private Playlist playlist;
    private AlertDialog.Builder dialogBuilder;
    private AlertDialog dialog;
    /**
     * Download status is read once here, while the dialog rereads it on each opening, so badges
     * lag a later change until a new adapter is built.
     */
    private boolean cacheEnabled = true;

    public PlaylistAdapter(Context context, Playlist pl) {
        this.context = context;
        this.playlist = pl;
        imageLoader = new ImageLoader(this.context, -1);
        database = new VideoManager(context);
        cacheEnabled = SessionPrefs.getDownloadStatus(this.context) == 1;
    }

    @Override
    public int getCount() {
        return videos == null ? 0 : videos.size();
    }

    @Override
    public Object getItem(int index) {
        // Assumes setVideos has supplied a list; getCount reports 0 before that, so a list view
        // will not ask.
        return videos.get(index);
    }

    @Override
    public long getItemId(int index) {
        // Every row reports id 0; rows are identified by position only.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;

        // Inflates and wires a row only when nothing can be recycled; a recycled row already
        // carries its ViewHolder and the shared listener.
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
        // Runs first so the texts below come from the main activity's copy of this playlist entry.
        bindLocalState(video);

        viewHolder.title.setText(video.getTitle());
        viewHolder.views.setText(AppUtils.formatNumber(video.getViewCount()));
        viewHolder.publisher.setText(video.getAuthor());
        viewHolder.duration.setText(TimeUtils.formatDurationSeconds(video.getDuration()));

        // Re-tagged each bind since a recycled button may still hold the video of its previous
        // row.
        viewHolder.optionButton.setTag(video);

        // The like count acts as the cached flag: the badge shows only when it equals 1 and
        // download status was 1 at construction.
        if (video.getLikeCount() == 1 && cacheEnabled) {
            viewHolder.cacheLabel.setVisibility(View.VISIBLE);
        } else {
            viewHolder.cacheLabel.setVisibility(View.GONE);
        }

        // Thumbnail URL is built from the video id.
        imageLoader.displayImage(String.format("http://i1.ytimg.com/vi/%s/hqdefault.jpg", video.getVideoId()),
                viewHolder.thumb, true);

        return convertView;
    }

    // Copies the state of the matching videos held by the main activity into this one.
    private void bindLocalState(VideoYoutube vYoutube) {
        // Throws ClassCastException if the adapter was built with any other context. The main
        // list holds one row per playlist link, so only the row of this same link (video id and
        // link index in favoriteCount) is copied; another playlist's link would take its index.
        List<VideoYoutube> mainVideos = ((BabeMainActivity) context).videos;
        if (mainVideos == null || mainVideos.size() <= 0)
            return;

        // The loop does not stop at a match, so when the main list holds duplicates the last one's
        // state wins.
        for (int i = 0; i < mainVideos.size(); i++) {
            VideoYoutube tempVideo = mainVideos.get(i);
            if (tempVideo.getVideoId().equals(vYoutube.getVideoId())
                    && tempVideo.getFavoriteCount() == vYoutube.getFavoriteCount()) {
                vYoutube.copyFrom(tempVideo);
            }
        }
    }

    /**
     * Replaces the list reference and redraws; null empties the view since getCount returns 0.
     */
    public void setVideos(List<VideoYoutube> vs) {
        this.videos = vs;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // The tag set in getView gives the video of the clicked row.
        VideoYoutube video = (VideoYoutube) view.getTag();
        showOptionsDialog(video);
    }

    private void showOptionsDialog(final VideoYoutube video) {
        // The switch below dispatches on these indices; changing the labels' order needs the cases
        // changed too.
        String options[] =
                new String[] {
                        "Delete from playlist",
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
                switch (index) {
                    case 0:
                        // Unlinks the video from the construction playlist, then asks receivers to
                        // reload local playlists; this list keeps the row until it is reloaded.
                        database.removeVideoFromPlaylist(video, playlist);
                        context.sendBroadcast(new Intent(
                                "us.music.player.action.REFRESH_PLAYLIST_LOCAL"));
                        break;
                    case 1:
                        // Same action under either label: delete the file named by the video id
                        // plus .mp4 under StoragePaths.musicTubePath and record downloaded as 0.
                        FileUtils.deleteFile(StoragePaths.musicTubePath + video.getVideoId()
                                + ".mp4");
                        database.setDownloaded(video, 0);
                        context.sendBroadcast(new Intent(
                                "us.music.player.action.REFRESH_PLAYLIST_LOCAL"));
                        Toast.makeText(context, "This video is deleted cache", Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case 2:
                        // A chosen list item already dismisses the dialog, so this only acts if it
                        // is still showing.
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();
                        break;

                    default:
                        break;
                }
            }
        });

        // Keeps a single options dialog: one still showing is closed before the field is replaced.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog = dialogBuilder.create();
        dialog.show();

    }

    /**
     * Reorders like the history list but on favoriteCount. With values 0, 1, 2, 3 and from 3 to 1,
     * the moved video trades with index 2, then index 1, ending at 1 while those become 2 and 3;
     * after the list move the values read 0, 1, 2, 3. Each changed video is written by
     * linkVideoToPlaylist against pl, not the construction playlist.
     */
    public void moveItem(int from, int to, Playlist pl) {
        if (videos == null || videos.size() <= 0)
            return;
        final VideoYoutube video = videos.get(from);
        if (from < to) {
            for (int i = from + 1; i <= to; i++) {
                int tempPos = video.getFavoriteCount();
                video.setFavoriteCount(videos.get(i).getFavoriteCount());
                videos.get(i).setFavoriteCount(tempPos);
                database.linkVideoToPlaylist(videos.get(i), pl);
            }
        } else {
            for (int i = from - 1; i >= to; i--) {
                int tmpPos = video.getFavoriteCount();
                video.setFavoriteCount(videos.get(i).getFavoriteCount());
                videos.get(i).setFavoriteCount(tmpPos);
                database.linkVideoToPlaylist(videos.get(i), pl);
            }
        }
        // The moved video is written last, once its value is final; the broadcast goes out before
        // this list is reordered.
        database.linkVideoToPlaylist(video, pl);
        this.context.sendBroadcast(new Intent("us.music.player.action.REFRESH_PLAYLIST_LOCAL"));
        // Removed by object, then inserted at to so list order follows the new favoriteCount
        // values.
        videos.remove(video);
        videos.add(to, video);
        notifyDataSetChanged();
    }

    /**
     * Nothing is written to the database here.
     */
    public void removeItem(int index, Playlist pl) {
        // An empty or unset list is ignored; any other out-of-range index makes List.remove throw.
        if (videos == null || videos.size() <= 0)
            return;
        videos.remove(index);
        notifyDataSetChanged();
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById.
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
