package com.alvora.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alvora.android.fragment.News;

import org.junit.function.ThrowingRunnable;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * Test helper: runs the news server stand-in (stubs/news_server.py) as its own process, reads
 * what it was asked, and lets the main looper run until the screens have loaded.
 */
public final class StandIn {
    static final File DIR = new File(System.getProperty("stub.dir", "target/stub"));
    private static Process server;

    static {
        Runtime.getRuntime().addShutdownHook(new Thread(StandIn::down));
    }

    /** Starts the stand-in unless it runs, and empties its request log. */
    public static synchronized void up() throws Exception {
        Files.write(new File(DIR, "requests.log").toPath(), new byte[0]);
        if (server != null && server.isAlive()) {
            return;
        }
        server = new ProcessBuilder("python3", "stubs/news_server.py", "serve", DIR.getPath())
                .redirectErrorStream(true).redirectOutput(new File(DIR, "server.out")).start();
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket("feedhub.example", 443)) {
                return;
            } catch (IOException notYet) {
                if (!server.isAlive()) {
                    throw new IllegalStateException("the stand-in stopped: see " + DIR + "/server.out");
                }
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("the stand-in did not start");
    }

    public static synchronized void down() {
        if (server != null) {
            server.destroy();
            try {
                server.waitFor();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            server = null;
        }
    }

    /** Sends the stand-in STOP, so that requests wait for it, or CONT, so that they are answered. */
    public static void signal(String name) throws Exception {
        new ProcessBuilder("kill", "-" + name, String.valueOf(server.pid())).start().waitFor();
    }

    /** What the stand-in was asked since up(): one "GET host/path?query" or "POST host/path body" a line. */
    public static String requests() {
        try {
            return new String(Files.readAllBytes(new File(DIR, "requests.log").toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Runs the main looper until done holds, for 20 seconds at most. */
    public static void until(BooleanSupplier done) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out; the stand-in was asked:\n" + requests());
    }

    /** Runs start, then waits without running the main looper until the AsyncTask it started has ended: its result waits there. */
    public static void startTask(Runnable start) throws InterruptedException {
        final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long ended = pool.getCompletedTaskCount();
        start.run();
        for (int i = 0; i < 400 && pool.getCompletedTaskCount() == ended; i++) {
            Thread.sleep(50);
        }
    }

    /** Runs body with Jakarta (UTC+7) as the default time zone, where a date read as local time is 7 hours off. */
    public static void inJakarta(ThrowingRunnable body) throws Throwable {
        TimeZone local = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Jakarta"));
        try {
            body.run();
        } finally {
            TimeZone.setDefault(local);
        }
    }

    /** A date as the servers write it: UTC, with "+00:00". */
    public static String serverDate(Date date) {
        SimpleDateFormat server = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'+00:00'");
        server.setTimeZone(TimeZone.getTimeZone("UTC"));
        return server.format(date);
    }

    /** Runs the main looper until no AsyncTask is left running or queued. */
    public static void settle() {
        final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        until(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app and waits for the home feed's rows. */
    public static MainActivity startOnFeed() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        until(() -> feed(activity).getAdapter() != null && feed(activity).getAdapter().getCount() > 2);
        return activity;
    }

    /** The screen shown in content_frame. */
    public static Fragment top(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    public static ListView feed(MainActivity activity) {
        return top(activity).getView().findViewById(R.id.listview);
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Opens one post in a News pager, as a search result does, and waits for its page to load. */
    public static View openPost(MainActivity activity, String id) {
        HashMap<String, String> item = new HashMap<>();
        item.put("content_id", id);
        ArrayList<HashMap<String, String>> data = new ArrayList<>();
        data.add(item);
        Bundle args = new Bundle();
        args.putString("position", "0");
        args.putSerializable("data", data);
        News news = new News();
        news.setArguments(args);
        activity.pushFragment(news);
        return shownPost(activity);
    }

    /** The first page of the News pager on top, once its loader is gone. */
    public static View shownPost(MainActivity activity) {
        until(() -> top(activity) instanceof News && top(activity).getView().findViewWithTag("item0") != null);
        View page = top(activity).getView().findViewWithTag("item0");
        until(() -> page.findViewById(R.id.loader).getVisibility() == View.GONE);
        return page;
    }
}
