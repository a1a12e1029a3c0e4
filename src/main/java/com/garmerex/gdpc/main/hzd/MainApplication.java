/*
 * Sets up the app process once at startup: it builds the content, language, UI, quiz and messaging
 * settings, applies stored user preferences, configures the alerts module and starts or stops
 * location tracking. The settings are held in static fields that the rest of the app reads through
 * static getters. Cached app data is loaded by loadApp, which runs once at startup and again each
 * time new content finishes downloading. Order matters in onCreate: the content settings are built
 * before the language and UI settings that take its cache resolver, and loadApp runs only after
 * the UI settings exist.
 */
package com.garmerex.gdpc.main.hzd;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;

import com.crashlytics.android.answers.Answers;
import com.garmerex.alerts.ModuleSettings;
import com.garmerex.alerts.manager.AlertsAPIManager;
import com.garmerex.alerts.manager.DateManager;
import com.garmerex.alerts.manager.ZonesManager;
import com.garmerex.gdpc.lib.factory.IntentFactory;
import com.garmerex.gdpc.lib.factory.LegacyViewFactory;
import com.garmerex.gdpc.lib.factory.QuizIntentFactory;
import com.garmerex.gdpc.lib.helper.AnalyticsHelper;
import com.garmerex.gdpc.lib.helper.BusHelper;
import com.garmerex.gdpc.lib.manager.CacheManager;
import com.garmerex.gdpc.lib.manager.DisasterManager;
import com.garmerex.gdpc.lib.manager.FlickrImageDownloader;
import com.garmerex.gdpc.lib.manager.UserManager;
import com.garmerex.gdpc.lib.receiver.PushReceiver;
import com.garmerex.gdpc.lib.service.LocationTrackerService;
import com.garmerex.storm.ContentSettings;
import com.garmerex.storm.LanguageSettings;
import com.garmerex.storm.MessageSettings;
import com.garmerex.storm.UiSettings;
import com.garmerex.storm.content.lib.Environment;
import com.garmerex.storm.content.lib.listener.UpdateListener;
import com.garmerex.storm.language.lib.processor.LanguageTextProcessor;
import com.garmerex.storm.ui.QuizSettings;
import com.garmerex.storm.ui.data.ContentSize;
import com.garmerex.storm.ui.lib.migration.LegacyImageViewProcessor;
import com.garmerex.storm.ui.lib.processor.TextProcessor;
import com.garmerex.storm.ui.model.App;
import com.garmerex.storm.ui.model.property.ImageProperty;
import com.garmerex.storm.ui.model.property.TextProperty;
import com.garmerex.storm.ui.quiz.lib.manager.BadgeManager;
import com.facebook.FacebookSdk;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.http.message.BasicHeader;

/**
 * Application subclass whose onCreate fills the static settings fields; it also owns a lazily
 * created image loader for Flickr images.
 */
public class MainApplication
        extends Application
{
    /**
     * Static getters like this one return null until onCreate has assigned the matching field.
     */
    public static ContentSettings getContentSettings()
    {
        return contentSettings;
    }

    public static UiSettings getUiSettings()
    {
        return uiSettings;
    }

    public static LanguageSettings getLanguageSettings()
    {
        return languageSettings;
    }

    public static MessageSettings getMessageSettings()
    {
        return messageSettings;
    }

    public static QuizSettings getQuizSettings()
    {
        return quizSettings;
    }

    /**
     * Builds the contact image options once, using double-checked locking on the AtomicReference
     * so concurrent callers share one instance.
     */
    public static DisplayImageOptions getContactImageOptions()
    {
        Object options = contactImageOptions.get();

        if(options == null)
        {
            // The value is read again inside the lock because another thread may have stored it
            // between the first check and acquiring the lock.
            synchronized(contactImageOptions)
            {
                options = contactImageOptions.get();

                if(options == null)
                {
                    DisplayImageOptions builtOptions = new DisplayImageOptions.Builder()
                            .showImageOnFail(R.drawable.ic_contact)
                            .showImageForEmptyUri(R.drawable.ic_contact)
                            .showImageOnLoading(R.drawable.ic_contact)
                            .build();
                    // If the builder yields null, the reference itself is stored as a marker, so
                    // later calls see a non-null value and skip rebuilding.
                    options = builtOptions == null
                            ? contactImageOptions
                            : builtOptions;
                    contactImageOptions.set(options);
                }
            }
        }

        // Turns the marker back into null for callers; otherwise the stored options are returned.
        return (DisplayImageOptions) (options == contactImageOptions
                ? null
                : options);
    }

    @Override
    public void onCreate()
    {
        // Crash and analytics reporting through Fabric Answers is started before the other setup
        // steps.
        super.onCreate();

        Fabric.with(
                new Fabric.Builder(this)
                        .kits(new Answers())
                        .debuggable(false)
                        .build()
        );

        FacebookSdk.sdkInitialize(this);

        //Create our local directory structure
        new File(CacheManager.getCachePath() + "/alerts/").mkdir();

        /** Content */
        contentSettings = new ContentSettings.Builder(this)
                .appId("YOUR_STORM_APP_ID")
                .contentBaseUrl("https://content.example/")
                .contentVersion("v1.6")
                .contentEnvironment(Environment.LIVE)
                .updateListener(new UpdateListener()
                {
                    // New content replaces the cached files, so the app model, zones and badges
                    // are rebuilt from cache and the language is reloaded.
                    @Override
                    public void onUpdateDownloaded()
                    {
                        loadApp();
                        LanguageSettings.getInstance().reloadLanguage(MainApplication.this);
                    }
                })
                .build();

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Developer mode is off unless the preference has been set to true.
        boolean developerMode = sharedPreferences.getBoolean("developer_mode", false);

        // In developer mode, requests use the stored developer token and the TEST content
        // environment in place of the LIVE one set in the builder.
        if (developerMode)
        {
            contentSettings.setAuthorizationToken(sharedPreferences.getString("developer_token", ""));
            contentSettings.setContentEnvironment(Environment.TEST);
        }

        /** Language */
        languageSettings = new LanguageSettings.Builder(this)
                .registerUriResolver("cache", ContentSettings.getInstance().getUriResolvers().get("cache"))
                .defaultLanguage(sharedPreferences.contains("locale")
                        ? Uri.parse("cache://languages/" + sharedPreferences.getString("locale", "").toLowerCase(Locale.US) + ".json")
                        : findFallbackLanguage())
                .fallbackLanguage(findFallbackLanguage())
                .build();

        /** UI */
        uiSettings = new UiSettings.Builder(this)
                .registerUriResolver("cache", ContentSettings.getInstance().getUriResolvers().get("cache"))
                .viewFactory(new LegacyViewFactory())
                .intentFactory(new IntentFactory())
                .textProcessor(new TextProcessor()
                {
                    // Runs after the base processor: super.process turns the property into a
                    // string, and this processor then handles that string.
                    LanguageTextProcessor processor = new LanguageTextProcessor();

                    @Nullable
                    @Override
                    public String process(@Nullable TextProperty property)
                    {
                        return processor.process(super.process(property));
                    }
                })
                .contentSize(ContentSize.LARGE)
                .registerType(new TypeToken<ArrayList<ImageProperty>>(){}.getType(), new LegacyImageViewProcessor())
                .build();

        // The quiz intent factory wraps the UI intent factory, so the UI settings must be built
        // first.
        quizSettings = new QuizSettings.Builder(uiSettings)
                .intentFactory(new QuizIntentFactory(uiSettings.getIntentFactory()))
                .build();

        /** Messaging */
        messageSettings = new MessageSettings.Builder(this)
                .projectNumber("YOUR_GCM_PROJECT_NUMBER")
                .messageReceiver(new PushReceiver())
                .build();

        // Needs the UI settings built above, because it reads UiSettings.getInstance() to build
        // the app and store it.
        loadApp();

        // Fills in default preference values before the tracking preference below is read.
        loadSettings();

        //Override Alerts
        ModuleSettings.ALERTS_BASE_URL = "https://alerts.example/";
        // These are static fields of the alerts module, so every alerts request made after this
        // point uses this base URL and version.
        ModuleSettings.ALERTS_VERSION = "v1.1/";
        // Each alerts API request carries the content app id in a StormId header.
        AlertsAPIManager.CUSTOM_HEADERS.add(new BasicHeader("StormId", contentSettings.getAppId()));
        if (sharedPreferences.contains("locale"))
        {
            // A stored locale of "gbr_en" splits into ["gbr", "en"] and becomes Locale("en",
            // "gbr"), so the second part is the language and the first the country.
            String[] localeParts = sharedPreferences.getString("locale", "").split("_");
            ModuleSettings.LOCALE = new Locale(localeParts[1], localeParts[0]);
        }

        // The event bus registration makes this Application a subscriber on the shared bus.
        AnalyticsHelper.initialise(this);
        BusHelper.getInstance().register(this);

        DisasterManager.getInstance().initialise(this);

        DateManager.getInstance().initialise(this);
        UserManager.getInstance().initialise(this);

        // With tracking enabled the service is stopped and then started, so a running instance is
        // replaced by a fresh one; otherwise it is only stopped.
        if (PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("tracking_location", false))
        {
            stopService(new Intent(getBaseContext(), LocationTrackerService.class));
            startService(new Intent(getBaseContext(), LocationTrackerService.class));
        }
        else
        {
            stopService(new Intent(getBaseContext(), LocationTrackerService.class));
        }
    }

    /**
     * Finds a fallback language to use when no language has been selected by the user
     * @return  The uri of a language file to use as default language
     */
    private Uri findFallbackLanguage()
    {
        // Starts empty, so if listing the assets fails the final gbr_en.json fallback is used.
        String[] languages = new String[0];
        File languagesDir = new File(ContentSettings.getInstance().getStoragePath() + "/languages/");

        // Downloaded languages take priority over the ones bundled in assets once the languages
        // directory exists in storage.
        if(languagesDir.exists())
        {
            // Check the downloaded language files if they exist
            languages = languagesDir.list();
        }
        else
        {
            // Load the default language files from the assets directory
            try
            {
                languages = getAssets().list("languages");
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        // Return the first language file matching the following language: en
        if(languages.length > 0)
        {
            for(String language: languages)
            {
                if (language.contains("_en.json"))
                    return Uri.parse("cache://languages/" + language);
            }

            // Or, return the first found language file as fallback
            return Uri.parse("cache://languages/" + languages[0]);
        }

        // Fallback: returns gbr_en.json as final fallback
        return Uri.parse("cache://languages/gbr_en.json");
    }

    /**
     * Loads the base app from cache
     */
    private void loadApp()
    {
        String uri = "cache://app.json";

        //Try and load app from cache
        App app = UiSettings.getInstance().getViewBuilder().buildApp(Uri.parse(uri));

        // Badges are loaded only when an app model was found in cache; otherwise the UI settings
        // keep their previous app.
        if (app != null)
        {
            UiSettings.getInstance().setApp(app);
            BadgeManager.getInstance().loadBadges(Uri.parse("cache://data/badges.json"));
        }

        // Runs on every reload so the disaster data follows the newly cached content.
        DisasterManager.getInstance().initialise(this);

        try
        {
            // A missing zones file gives a null stream and skips parsing; any exception while
            // loading or parsing is printed and ignored, so startup goes on.
            InputStream inputStream = ContentSettings.getInstance().getFileFactory().loadFromUri(Uri.parse("cache://data/zones.json"));
            if(inputStream != null)
            {
                ZonesManager.getInstance().parse(inputStream);
                inputStream.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Runs after the zones are parsed so the comparison uses the current zone data.
        UserManager.getInstance().calculateDifferenceInZones(this);
    }

    public void loadSettings()
    {
        // With readAgain false, defaults from the preferences XML are written only if they have
        // not been applied before, so user choices are never overwritten.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        PreferenceManager.getDefaultSharedPreferences(this);
    }

    /**
     * Returns false when the device reports no Wi-Fi network info, and true while Wi-Fi is
     * connected or still connecting.
     */
    public boolean isConnectedToWifi()
    {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (info == null)
        {
            return false;
        }
        return info.isConnectedOrConnecting();
    }

    /**
     * Separate ImageLoader subclass so Flickr images get their own configuration, apart from any
     * other loader in the app.
     */
    public static class FlickrImageLoader
            extends ImageLoader
    {
        //Separate loader instance used for Flickr images
    }

    /**
     * Creates and configures the loader on first call and returns the same instance after that.
     */
    public FlickrImageLoader getFlickrImageLoader()
    {
        if (flickrImageLoader == null)
        {
            flickrImageLoader = new FlickrImageLoader();
            // Flickr images load through FlickrImageDownloader, are cached in memory and on disk,
            // are downsampled by powers of two, and show the sky drawable when loading fails.
            flickrImageLoader.init(new ImageLoaderConfiguration.Builder(this)
                            .imageDownloader(new FlickrImageDownloader(this))
                            .defaultDisplayImageOptions(new DisplayImageOptions
                                    .Builder()
                                    .resetViewBeforeLoading(true)
                                    .cacheInMemory(true)
                                    .cacheOnDisk(true)
                                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                                    .resetViewBeforeLoading(true)
                                    .showImageOnFail(R.drawable.sky)
                                    .build())
                            .build()
            );
        }
        return flickrImageLoader;
    }

    /**
     * Static settings fields, assigned in onCreate and read through the static getters.
     */
    private static ContentSettings contentSettings;
    private static UiSettings uiSettings;
    private static LanguageSettings languageSettings;
    private static MessageSettings messageSettings;
    private static QuizSettings quizSettings;
    /**
     * Holds the DisplayImageOptions or, when the build gave null, the reference itself as a
     * marker, which is why the type is Object.
     */
    private static final AtomicReference<Object> contactImageOptions = new AtomicReference<>();
    /**
     * Per-instance and null until getFlickrImageLoader first runs.
     */
    private FlickrImageLoader flickrImageLoader;
}
