package com.quavivik.ralnotor.run;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.quavivik.share.model.ShareModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import o.ShareManager;
import stub.server.StubServer;

/**
 * The README's start command: starts the app under Robolectric against the stand-in server
 * seeded from -Dseed (default stubs/seed.json), from the launcher, then carries out -Dsteps,
 * separated by ';':
 *   agree | refuse              answer the privacy dialog
 *   login:ID:NAME[:SELLER]      the user whom the sign-in page signs in
 *   wait:MS                     let the app run
 *   open:CLASS[:key=value,...]  open an activity of the app with extras (value l:42, i:3, b:true,
 *                               @NAME for the seed's "extras" entry NAME, or a string)
 *   link:URI                    open a link as the browser would
 *   click:ID_OR_TEXT            tap a view
 *   type:ID=TEXT                type into a field
 *   swipe:ID                    swipe the view from right to left (next page)
 *   scroll:ID                   scroll the list of that id on screen to its end (its next page)
 *   state:KEY                   print the stand-in server's state under KEY
 *   back                        press back
 *   post:GROUP:EVENT[:ARGS]     post an event of the core for a group to the stand-in server
 *   network:off|on              take the phone off every network, or put it on Wi-Fi again
 * After each step it prints the screen's activity and visible texts, and what the app shared
 * since (share: to the share SDK's stand-in or Android's share sheet); at the end it writes
 * -Dshot (default target/screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void run() throws Exception {
        String seed = System.getProperty("seed", "stubs/seed.json");
        String steps = System.getProperty("steps", "");
        String shot = System.getProperty("shot", "target/screen.png");
        AppDriver driver = new AppDriver(StubServer.fromFile(seed));
        try {
            if (!System.getProperty("nolaunch", "false").equals("true")) {
                driver.launch();
                print("launch", driver);
            }
            for (String step : steps.split(";")) {
                step = step.trim();
                if (step.isEmpty()) {
                    continue;
                }
                run(driver, step);
                print(step, driver);
            }
            driver.screenshot(shot);
            System.out.println("[screen] " + shot);
        } finally {
            driver.shutdown();
        }
    }

    private static void run(AppDriver driver, String step) {
        int colon = step.indexOf(':');
        String verb = colon < 0 ? step : step.substring(0, colon);
        String arg = colon < 0 ? "" : step.substring(colon + 1);
        switch (verb) {
            case "agree":
                driver.click("btn_agree");
                break;
            case "refuse":
                driver.click("btn_refuse");
                break;
            case "login": {
                String[] p = arg.split(":");
                driver.queueLogin(Long.parseLong(p[0]), p.length > 1 ? p[1] : null, p.length > 2 ? p[2] : null);
                break;
            }
            case "wait":
                driver.settle(Long.parseLong(arg));
                break;
            case "open": {
                String[] p = arg.split(":", 2);
                Bundle extras = new Bundle();
                if (p.length > 1) {
                    for (String kv : p[1].split(",")) {
                        String[] e = kv.split("=", 2);
                        putExtra(driver, extras, e[0], e.length > 1 ? e[1] : "");
                    }
                }
                driver.open(p[0], extras);
                break;
            }
            case "link":
                driver.openLink(arg);
                break;
            case "click":
                driver.click(arg);
                break;
            case "type": {
                String[] p = arg.split("=", 2);
                driver.type(p[0], p[1]);
                break;
            }
            case "back":
                driver.back();
                break;
            case "post": {
                String[] p = arg.split(":", 3);
                try {
                    driver.postEvent(Long.parseLong(p[0]), p[1], p.length > 2 ? p[2] : null);
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
                break;
            }
            case "swipe":
                driver.swipe(arg);
                break;
            case "scroll":
                driver.scrollToEnd(arg);
                break;
            case "network":
                driver.setOnline(!"off".equals(arg));
                break;
            case "state":
                System.out.println("[state:" + arg + "] " + driver.getServer().getState().get(arg));
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
    }

    /**
     * A value typed as l:42 (long), i:3 (int), b:true (boolean), @NAME (the seed's "extras" entry
     * NAME: a string, {"class": CLASS, "items": [...]} for a list of CLASS made from the items, or
     * {"class": CLASS, "value": {...}} for one),
     * or a plain string.
     */
    private static void putExtra(AppDriver driver, Bundle extras, String key, String value) {
        if (value.startsWith("@")) {
            JsonElement e = driver.getServer().getState().getAsJsonObject("extras").get(value.substring(1));
            if (e.isJsonPrimitive()) {
                extras.putString(key, e.getAsString());
                return;
            }
            ArrayList<Object> list = new ArrayList<>();
            try {
                Class<?> type = Class.forName(e.getAsJsonObject().get("class").getAsString());
                if (e.getAsJsonObject().has("value")) {
                    extras.putSerializable(key, (java.io.Serializable) new Gson().fromJson(e.getAsJsonObject().get("value"), type));
                    return;
                }
                for (JsonElement item : e.getAsJsonObject().getAsJsonArray("items")) {
                    list.add(new Gson().fromJson(item, type));
                }
            } catch (ClassNotFoundException ex) {
                throw new IllegalArgumentException(ex);
            }
            extras.putSerializable(key, list);
            return;
        }
        String type = value.length() > 1 && value.charAt(1) == ':' ? value.substring(0, 1) : "";
        String v = type.isEmpty() ? value : value.substring(2);
        switch (type) {
            case "l":
                extras.putLong(key, Long.parseLong(v));
                break;
            case "i":
                extras.putInt(key, Integer.parseInt(v));
                break;
            case "b":
                extras.putBoolean(key, Boolean.parseBoolean(v));
                break;
            default:
                extras.putString(key, value);
        }
    }

    private static int sharesSeen;
    private static int outsideSeen;

    private static void print(String step, AppDriver driver) {
        StringBuilder line = new StringBuilder("[" + step + "] " + driver.describe());
        List<ShareModel> shared = ShareManager.getInstance(AppDriver.app()).getShared();
        for (ShareModel m : shared.subList(Math.min(sharesSeen, shared.size()), shared.size())) {
            line.append(" share:").append(joined(m.shareTitle, m.description, m.link, m.imageUrl));
        }
        sharesSeen = shared.size();
        List<Intent> outside = driver.outsideIntents();
        for (Intent i : outside.subList(Math.min(outsideSeen, outside.size()), outside.size())) {
            Intent sent = Intent.ACTION_CHOOSER.equals(i.getAction()) ? i.getParcelableExtra(Intent.EXTRA_INTENT) : i;
            if (sent != null && Intent.ACTION_SEND.equals(sent.getAction())) {
                line.append(" share:").append(joined(sent.getStringExtra(Intent.EXTRA_SUBJECT), sent.getStringExtra(Intent.EXTRA_TEXT)));
            }
        }
        outsideSeen = outside.size();
        System.out.println(line);
    }

    /** The values given, in order, space-separated. */
    private static String joined(String... values) {
        StringBuilder out = new StringBuilder();
        for (String v : values) {
            if (v != null && !v.isEmpty()) {
                out.append(out.length() == 0 ? "" : " ").append(v);
            }
        }
        return out.toString();
    }
}
