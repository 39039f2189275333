/*
 * Plays one short video in a pager page. The arguments give the video id and the text shown beside
 * it, a YouTube player view is set up with its own state listener, and a tap area toggles play and
 * pause. Whether playback may run depends on two sources: the "video_visible" flag that
 * VideosFragment stores through GlobalTask, and the page visibility passed to setMenuVisibility.
 * These are checked when the player becomes ready, on resume and on visibility change, and the
 * player tracker supplies the current state for the toggle and resume checks.
 */
package com.alvora.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.alvora.android.R;
import com.alvora.android.utils.GlobalTask;
import com.alvora.android.utils.TimeAgo;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerTracker;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.util.Date;

public class VideoContentFragment extends BaseFragment {
    private ViewGroup view;
    private YouTubePlayerView youTubePlayerView;
    /**
     * Null until onReady fires. Every use is guarded by a null check, so taps, resumes and
     * visibility changes before the player is ready do nothing.
     */
    private YouTubePlayer initializedYouTubePlayer;
    /**
     * Set in onReady together with the player, so once the player is non-null the tracker is
     * available too.
     */
    private YouTubePlayerTracker playerTracker;
    private ImageView play_btn;
    private String username, description, thumbnail_url, posted_time, videoId;
    private GlobalTask gt;
    /**
     * Starts true, so a page created while on screen plays once the player is ready;
     * setMenuVisibility keeps it current.
     */
    private boolean is_visible = true;

    @Override
    public void onResume() {
        super.onResume();
        // resume the last video played
        if (initializedYouTubePlayer != null) {
            // Only a paused player is restarted, and only when the flag is not "invisible"; a
            // video that is buffering or has ended is left alone.
            if (!gt.getCookie("video_visible").equals("invisible")) {
                if (playerTracker.getState() == PlayerConstants.PlayerState.PAUSED) {
                    initializedYouTubePlayer.play();
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gt = new GlobalTask(getActivity(), mFragmentNavigation, getChildFragmentManager());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = (ViewGroup) inflater.inflate(R.layout.video_content, container, false);

            videoId = getArguments().getString("video_id");
            description = getArguments().getString("description");
            thumbnail_url = getArguments().getString("thumbnail");
            username = getArguments().getString("username");
            posted_time = getArguments().getString("posted_time");

            youTubePlayerView = view.findViewById(R.id.videoview);

            final FrameLayout firstLoader = view.findViewById(R.id.firstloader);

            // Registers the player view as a lifecycle observer, so it receives this fragment's
            // lifecycle events.
            getLifecycle().addObserver(youTubePlayerView);

            YouTubePlayerListener listener = new YouTubePlayerListener() {
                @Override
                public void onReady(@NonNull YouTubePlayer youTubePlayer) {
                    youTubePlayer.loadVideo(videoId, 0);
                    // Stored here so the tap handler, onResume and setMenuVisibility can reach the
                    // player.
                    initializedYouTubePlayer = youTubePlayer;

                    playerTracker = new YouTubePlayerTracker();
                    youTubePlayer.addListener(playerTracker);

                    // Pauses unless the flag is exactly "visible", so an unset or "invisible" flag
                    // keeps a newly loaded video still. This check is stricter than the one in
                    // onResume, which refuses only on "invisible".
                    if (!gt.getCookie("video_visible").equals("visible")) {
                        youTubePlayer.pause();
                    }

                    // Covers a page whose player became ready while the page was off screen.
                    if (!is_visible) {
                        youTubePlayer.pause();
                    }

                }

                @Override
                public void onStateChange(@NonNull YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlayerState state) {
                    // Loops the video: when it ends, the loader is shown and the same id is loaded
                    // again from second 0.
                    if (state == PlayerConstants.PlayerState.ENDED) {
                        firstLoader.setVisibility(View.VISIBLE);
                        youTubePlayer.loadVideo(videoId, 0);

                        initializedYouTubePlayer = youTubePlayer;

                    }
                    // PLAYING, BUFFERING and PAUSED only change the loader and the play icon;
                    // other states leave both as they are.
                    if (state == PlayerConstants.PlayerState.PLAYING) {
                        firstLoader.setVisibility(View.GONE);
                        play_btn.setVisibility(View.GONE);
                    }
                    if (state == PlayerConstants.PlayerState.BUFFERING) {
                        firstLoader.setVisibility(View.VISIBLE);
                        play_btn.setVisibility(View.GONE);
                    }
                    if (state == PlayerConstants.PlayerState.PAUSED) {
                        play_btn.setVisibility(View.VISIBLE);
                    }

                }

                @Override
                public void onPlaybackQualityChange(@NonNull YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlaybackQuality playbackQuality) {

                }

                @Override
                public void onPlaybackRateChange(@NonNull YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlaybackRate playbackRate) {

                }

                @Override
                public void onApiChange(@NonNull YouTubePlayer youTubePlayer) {

                }

                @Override
                public void onCurrentSecond(@NonNull YouTubePlayer youTubePlayer, float second) {

                }

                @Override
                public void onVideoDuration(@NonNull YouTubePlayer youTubePlayer, float duration) {

                }

                @Override
                public void onError(@NonNull YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlayerError playerError) {

                }

                @Override
                public void onVideoLoadedFraction(@NonNull YouTubePlayer youTubePlayer, float loadedFraction) {

                }

                @Override
                public void onVideoId(@NonNull YouTubePlayer youTubePlayer, @NonNull String s) {

                }
            };

            // controls(0) hides the player's own controls, leaving the tap area below as the only
            // play and pause control; rel(0) is passed to the embedded player's rel setting.
            IFramePlayerOptions options = new IFramePlayerOptions.Builder().controls(0).rel(0).build();

            try {
                // An exception during initialization is dropped, so onReady never sets the player
                // and the tap area stays inert.
                youTubePlayerView.initialize(listener, options);
            } catch (Exception e) {
            }

            FrameLayout centerBtn = view.findViewById(R.id.centerBtn);
            play_btn = view.findViewById(R.id.play_btn);
            centerBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (initializedYouTubePlayer != null) {
                        // Any state other than PLAYING, including BUFFERING or ENDED, leads to a
                        // play call.
                        if (playerTracker.getState() == PlayerConstants.PlayerState.PLAYING) {
                            initializedYouTubePlayer.pause();

                            play_btn.setVisibility(View.VISIBLE);
                        } else {
                            play_btn.setVisibility(View.GONE);

                            initializedYouTubePlayer.play();
                        }
                    }
                }
            });

            // display thumbnail
            ImageView thumbnail = view.findViewById(R.id.thumbnail);

            Glide.with(getContext())
                    .load(thumbnail_url)
                    .placeholder(R.drawable.load_image_black)
                    .into(thumbnail);

            // display username
            TextView username_textview = view.findViewById(R.id.username);
            username_textview.setText(username);

            username_textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            // display posted_time
            TextView posted_time_t = view.findViewById(R.id.posted_time);
            TimeAgo time = new TimeAgo();

            // posted_time must be a decimal number of milliseconds since the epoch; a missing or
            // non-numeric value makes parseLong throw.
            long tl = Long.parseLong(posted_time);
            posted_time_t.setText("• " + time.timeAgo(new Date(tl)));

            // display description
            LinearLayout descriptionHolder = view.findViewById(R.id.descriptionHolder);
            final TextView descriptiontv = view.findViewById(R.id.description);
            descriptiontv.setText(description);

            descriptionHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The first tap compares against the layout's initial line limit; unless that
                    // limit is already unlimited, the text expands. Each later tap flips between
                    // one line and no limit.
                    if (descriptiontv.getMaxLines() == Integer.MAX_VALUE) {
                        descriptiontv.setMaxLines(1);
                    } else {
                        descriptiontv.setMaxLines(Integer.MAX_VALUE);
                    }
                }
            });

        }
        return view;
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        // pause all if the fragment is not active
        this.is_visible = visible;
        // Hiding pauses the player at once; showing does not call play here, so playback restarts
        // through the tap area or onResume.
        if (!visible) {
            if (initializedYouTubePlayer != null) {
                initializedYouTubePlayer.pause();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // close player
        if (youTubePlayerView != null) {
            // Frees the player's resources when the view is destroyed.
            youTubePlayerView.release();
        }
    }
}
