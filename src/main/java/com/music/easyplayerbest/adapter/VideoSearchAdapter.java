/*
 * Binds a list of video search results to list rows and handles each row's option button. Before a
 * row is drawn, its result is overwritten with any matching entry from the main activity's video
 * list, so saved state such as the download flag shows up in the search. Each option button
 * carries its row's video as a tag. The shared click handler opens a dialog that either broadcasts
 * an add-to-playlist request or deletes the cached file and resets its download status. The
 * current dialog is kept in a field so that a new one replaces any that is still open.
 */
package com.music.easyplayerbest.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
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

public class VideoSearchAdapter extends BaseAdapter implements View.OnClickListener{
    private Context context;
    private List<VideoYoutube> videos = null;
    private ImageLoader imageLoader;
    private boolean showDownloadedMark = true;
    private AlertDialog.Builder dialogBuilder;
    private AlertDialog dialog;
    private VideoManager downloadManager;

    public VideoSearchAdapter(Context context) {
        this.context = context;
        imageLoader = new ImageLoader(this.context, -1);
        downloadManager = new VideoManager(context);
        // The downloaded marker is enabled only when the stored status is exactly 1. The
        // preference is read once here, so later changes to it do not reach rows drawn by this
        // adapter.
        showDownloadedMark = SessionPrefs.getDownloadStatus(context) == 1;
    }

    @Override
    public int getCount() {
        return videos == null ? 0 : videos.size();
    }

    @Override
    public Object getItem(int i) {
        return videos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Rows are recycled: the views and the click listener are set up only when a row is first
        // inflated, and later binds reuse them through the holder kept in the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.video_search_item, null);
            holder.title = (TextView) view.findViewById(R.id.tvTitle);
            holder.views = (TextView) view.findViewById(R.id.tvView);
            holder.duration = (TextView) view.findViewById(R.id.tvDuration);
            holder.publisher = (TextView) view.findViewById(R.id.tvPublisher);
            holder.cacheIcon = (TextView) view.findViewById(R.id.tvCache);
            holder.thumb = (ImageView) view.findViewById(R.id.imageThumb);
            holder.optionButton = (ImageView) view.findViewById(R.id.btnOption);
            holder.optionButton.setOnClickListener(this);
            view.setTag(holder);
        } else
            holder = (ViewHolder) view.getTag();

        VideoYoutube video = videos.get(i);
        // Merging must run before any field is read, since it may change the values shown below.
        mergeWithActivityList(video);
        // The title is parsed as HTML so that entities or markup in it are rendered rather than
        // shown raw.
        holder.title.setText(Html.fromHtml(video.getTitle()));
        holder.views.setText(AppUtils.formatNumber(video.getViewCount()));
        holder.publisher.setText(video.getAuthor());
        holder.duration.setText(TimeUtils.formatDurationSeconds(video.getDuration()));
        // The tag is rebound on every call so that a recycled button always points at the video
        // now in this row.
        holder.optionButton.setTag(video);
        // likeCount carries the download flag. The marker shows only when the flag is 1 and the
        // preference allowed it. In every other case it is set to GONE, so a recycled row does not
        // keep an old marker.
        if (video.getLikeCount() == 1 && showDownloadedMark) {
            holder.cacheIcon.setVisibility(View.VISIBLE);
        } else {
            holder.cacheIcon.setVisibility(View.GONE);
        }
        imageLoader.displayImage(String.format("http://i1.ytimg.com/vi/%s/hqdefault.jpg", video.getVideoId()), holder.thumb, true);
        return view;
    }

    // Copies the state of matching videos from the activity's list into the search result
    private void mergeWithActivityList(VideoYoutube search) {
        // The cast requires the adapter's context to be a BabeMainActivity. The loop does not stop
        // at the first match, so the last entry with the same id wins.
        List<VideoYoutube> videos = ((BabeMainActivity) context).videos;
        if (videos != null && videos.size() > 0) {
            for (int j = 0; j < videos.size(); j++) {
                VideoYoutube video = videos.get(j);
                if (video.getVideoId().equals(search.getVideoId())) {
                    search.copyFrom(video);
                }
            }
        }
    }

    /**
     * Keeps the given list itself and redraws. Passing null empties the list view, since getCount
     * then returns 0.
     */
    public void setVideos(List<VideoYoutube> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    private class ViewHolder {
        TextView title, publisher, views, duration, cacheIcon;
        ImageView thumb, optionButton;
    }

    @Override
    public void onClick(View view) {
        // The tag was set in getView to the video currently shown in this row.
        VideoYoutube video = (VideoYoutube) view.getTag();
        showOptionsDialog(video);
    }

    /**
     * The delete label depends on the preference at the moment the dialog opens, but position 1
     * always deletes the mp4 and calls setDownloaded with 0.
     */
    private void showOptionsDialog(final VideoYoutube video) {
        final String[] items = new String[]{
                "Add to playlist",
                SessionPrefs.getDownloadStatus(context) == 1 ? "Delete cached file" : "Delete on memory",
                "Cancel"};
        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(video.getTitle());
        dialogBuilder.setCancelable(true);
        dialogBuilder.setIcon(R.drawable.ic_launcher);

        dialogBuilder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int position) {
                switch (position) {
                    case 0:
                        // Adding to a playlist is handed off by broadcast, with the video as an
                        // extra; this adapter writes nothing itself.
                        Intent intent = new Intent("us.music.player.action.ADD_TO_PLAYLIST_TOP");
                        intent.putExtra("video", video);
                        context.sendBroadcast(intent);
                        break;
                    case 1:
                        // The cached file path is the storage folder plus the video id and ".mp4".
                        // After the file is removed, the status is reset and a refresh broadcast
                        // lets the local playlists redraw.
                        FileUtils.deleteFile(StoragePaths.musicTubePath + video.getVideoId() + ".mp4");
                        downloadManager.setDownloaded(video, 0);
                        context.sendBroadcast(new Intent("us.music.player.action.REFRESH_PLAYLIST_LOCAL"));
                        Toast.makeText(context, "This video is deleted cache", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        break;
                    default:
                        break;
                }

            }
        });
        // Dismissing any dialog that is still showing before the field is replaced keeps at most
        // one options dialog on screen. It also lets the Cancel item reach the newest dialog.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = dialogBuilder.create();
        dialog.show();
    }
}
