package stubs;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.provider.CalendarContract;

import com.beldeza.beldeza_mobile.R;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts what the app needs from outside under Robolectric: the two service stand-ins, on the
 * ports of the app's settings, serving stubs/data, and the calendar provider stand-in.
 */
public final class Stubs {

    private static AppServiceStub sAppService;
    private static TvGuideServiceStub sTvGuideService;

    private Stubs() {
    }

    /**
     * Starts both services once; later calls find them running.
     */
    public static void startServices(Context context) throws IOException {
        if (sAppService == null) {
            File dataDir = new File("stubs/data");
            sAppService = new AppServiceStub(port(context, R.string.service_base_url), dataDir);
            sTvGuideService = new TvGuideServiceStub(port(context, R.string.tv_guide_base_url), dataDir);
        }
    }

    public static void stopServices() {
        if (sAppService != null) {
            sAppService.stop();
            sTvGuideService.stop();
            sAppService = null;
            sTvGuideService = null;
        }
    }

    /**
     * Registers the calendar provider stand-in and grants the app's permissions: the network ones
     * as installing it does, the calendar ones as a user would.
     */
    public static void setUpDevice(Application application) {
        Robolectric.setupContentProvider(CalendarProviderStub.class, CalendarContract.AUTHORITY);
        shadowOf(application).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
    }

    private static int port(Context context, int setting) {
        return Uri.parse(context.getString(setting)).getPort();
    }
}
