/*
 * Returns a notification builder tied to one of two channel ids, picked by the sound flag. On API
 * 26 and later it first registers that channel, named after the app's package, at default
 * importance for sound and low importance otherwise.
 */
package o;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * Builds the app's notifications on its channels: "sound" rings, the other is silent.
 */
public final class NotificationDelegate {
    static final String CHANNEL_SOUND = "ralnotor_sound";
    static final String CHANNEL_SILENT = "ralnotor_silent";

    private NotificationDelegate() {
    }

    public static NotificationCompat.Builder createBuilder(Context context, boolean sound) {
        String channel = sound ? CHANNEL_SOUND : CHANNEL_SILENT;
        // Channels exist only from API 26. Creating a channel whose id already exists does not
        // change its importance, so this can run on every call. Older versions ignore the channel
        // id given to the builder.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(channel, context.getPackageName(),
                    sound ? NotificationManager.IMPORTANCE_DEFAULT : NotificationManager.IMPORTANCE_LOW));
        }
        return new NotificationCompat.Builder(context, channel);
    }
}
