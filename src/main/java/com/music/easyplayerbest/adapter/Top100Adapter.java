/*
 * Lists top-chart videos in a list view, binding each recycled row from the video at its position
 * after refreshing it from the main activity's entry with the same id. setVideos swaps in a new
 * list; rows are never added, removed or reordered here. Each row's option button opens a
 * three-item dialog that either broadcasts the video under this adapter's own add-to-playlist
 * action or deletes its cached file and marks it not downloaded through VideoManager.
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
 * One listener serves every row's option button; the clicked video comes from the button's tag.
 */
public class Top100Adapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    /**
     * The caller's list reference, null until setVideos is called.
     */
    private List<VideoYoutube> videos = null;
    private ImageLoader imageLoader;
    private VideoManager database;
    private AlertDialog.Builder dialogBuilder;
    private AlertDialog dialog;
    /**
     * Read once at construction, unlike the dialog label, which rereads the status each opening.
     */
    private boolean cacheEnabled = true;

    public Top100Adapter(Context context) {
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
        // Assumes setVideos has supplied a list; getCount reports 0 before that.
        return videos.get(index);
    }

    @Override
    public long getItemId(int index) {
        // Every row reports id 0; position alone identifies a row.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;

        // Inflates and wires a row only when none can be recycled; recycled rows keep their
        // ViewHolder tag and listener.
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
        // Runs before the texts are set so the row shows the main activity's state for this video.
        bindLocalState(video); 
        viewHolder.title.setText(video.getTitle());
        viewHolder.views.setText(AppUtils.formatNumber(video.getViewCount()));
        viewHolder.publisher.setText(video.getAuthor());
        viewHolder.duration.setText(TimeUtils.formatDurationSeconds(video.getDuration()));

        // Re-tagged on each bind since a recycled button may still hold its previous row's video.
        viewHolder.optionButton.setTag(video);

        // The like count stands as the cached flag: badge shown only when it equals 1 and download
        // status was 1 at construction.
        if (video.getLikeCount() == 1 && cacheEnabled) {
            viewHolder.cacheLabel.setVisibility(View.VISIBLE);
        } else {
            viewHolder.cacheLabel.setVisibility(View.GONE);
        }

        // The thumbnail URL is built from the video id.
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
        // Any Context other than the main activity makes this cast throw ClassCastException.
        List<VideoYoutube> mainVideos = ((BabeMainActivity) context).videos;
        if (mainVideos == null || mainVideos.size() <= 0)
            return;

        // Matches on video id alone and keeps looping after a match, so the last duplicate's state
        // is kept.
        for (int i = 0; i < mainVideos.size(); i++) {
            VideoYoutube tempVideo = mainVideos.get(i);
            if (tempVideo.getVideoId().equals(vYoutube.getVideoId())) {
                vYoutube.copyFrom(tempVideo);
            }
        }
    }

    /**
     * Replaces the list reference and redraws; null leaves an empty view.
     */
    public void setVideos(List<VideoYoutube> vs) {
        this.videos = vs;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // The tag set in getView gives the video of the clicked row.
        showOptionsDialog((VideoYoutube) view.getTag());
    }

    private void showOptionsDialog(final VideoYoutube video) {
        // Indices here drive the switch below; reordering labels needs the cases changed to match.
        String options[] =
                new String[] {
                        "Add to playlist",
                        SessionPrefs.getDownloadStatus(context) == 1 ? "Delete cached file" : "Delete on memory",
                        "Cancel"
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
                        // Uses the top-chart action name so receivers can tell which screen asked.
                        Intent intent = new Intent("us.music.player.action.ADD_TO_PLAYLIST_TOP100");
                        intent.putExtra("video", video);
                        context.sendBroadcast(intent);
                        break;
                    case 1:
                        // Same action under either label: delete the file named by the video id
                        // plus .mp4 under StoragePaths.musicTubePath, then record downloaded as 0.
                        FileUtils.deleteFile(StoragePaths.musicTubePath
                                + video.getVideoId() + ".mp4");
                        database.setDownloaded(video, 0);
                        context.sendBroadcast(new Intent(
                                "us.music.player.action.REFRESH_PLAYLIST_LOCAL"));
                        Toast.makeText(context, "This video is deleted cache", Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case 2:
                        // A chosen list item already dismisses the dialog; this only acts if it is
                        // still showing.
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });

        // Keeps one options dialog: any still showing is closed before the field is replaced.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog = dialogBuilder.create();
        dialog.show();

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
