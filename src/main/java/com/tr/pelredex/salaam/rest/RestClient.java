/*
 * Builds the single Retrofit client for the main API and one proxy for each service interface,
 * then hands them out through getters. getInstance creates the instance lazily with double-checked
 * locking. The constructor wires an OkHttp client with a logging interceptor and a locale
 * interceptor, a Gson that uses MentionsDeserializer for Mentions, and a base URL taken from the
 * salaam.api.url system property. Every proxy shares that one Retrofit and OkHttp client, so both
 * interceptors apply to every call made through any service.
 */
package com.tr.pelredex.salaam.rest;

import com.google.gson.GsonBuilder;
import com.tr.pelredex.salaam.SettingsFragment;
import com.tr.pelredex.salaam.rest.model.v2.Mentions;
import com.tr.pelredex.salaam.rest.services.CommentaryService;
import com.tr.pelredex.salaam.rest.services.ContactUsService;
import com.tr.pelredex.salaam.rest.services.DealsService;
import com.tr.pelredex.salaam.rest.services.FeaturedStoryService;
import com.tr.pelredex.salaam.rest.services.GalleryService;
import com.tr.pelredex.salaam.rest.services.GlossaryService;
import com.tr.pelredex.salaam.rest.services.LogIslamicActivitiesService;
import com.tr.pelredex.salaam.rest.services.LoginService;
import com.tr.pelredex.salaam.rest.services.QuizzService;
import com.tr.pelredex.salaam.rest.services.RatingService;
import com.tr.pelredex.salaam.rest.services.ReactionService;
import com.tr.pelredex.salaam.rest.services.ResetPasswordService;
import com.tr.pelredex.salaam.rest.services.SearchService;
import com.tr.pelredex.salaam.rest.services.SignUpService;
import com.tr.pelredex.salaam.rest.services.StoryService;
import com.tr.pelredex.salaam.rest.services.TRPushService;
import com.tr.pelredex.salaam.rest.services.ToolsService;
import com.tr.pelredex.salaam.rest.services.UserService;
import com.tr.pelredex.salaam.rest.services.VideoService;

import java.io.IOException;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

public class RestClient {

    /**
     * volatile so that a thread reading a non-null reference also sees the fields the constructor
     * wrote; without it the unlocked read in getInstance could see a partly built object.
     */
    private static volatile RestClient INSTANCE;
    private final Retrofit retrofit;
    private final VideoService videoService;
    private final GalleryService galleryService;
    private final QuizzService quizzService;
    private final StoryService storyService;
    private final FeaturedStoryService featuredStoryService;
    private final SearchService searchService;
    private final ContactUsService contactUsService;
    private final LoginService loginService;
    private final SignUpService signUpService;
    private final ResetPasswordService resetPasswordService;
    private final UserService userService;
    private final DealsService dealsService;
    private final ReactionService reactionService;
    private final ToolsService toolsService;
    private final CommentaryService commentaryService;
    private final RatingService ratingService;
    private final GlossaryService glossaryService;
    private final LogIslamicActivitiesService logIslamicActivitiesService;
    private final TRPushService trPushService;

    private RestClient() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // Runs for every request and reads the default locale each time, so a locale change
        // affects the next call without rebuilding the client.
        Interceptor urlInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Locale loc = Locale.getDefault();
                Response response;
                // Only a default language equal to the Arabic locale's language adds a lang query
                // parameter; any other language sends the request unchanged, with no lang at all.
                // For example /stories?id=5 becomes /stories?id=5&lang= followed by that language
                // code.
                if (loc.getLanguage().equals(SettingsFragment.arabicLocale.getLanguage())) {
                    Request original = chain.request();

                    // Request customization: add the language as a query parameter
                    HttpUrl originalHttpUrl = original.url();

                    // addQueryParameter appends after any existing parameters and does not replace
                    // one already named lang.
                    HttpUrl url = originalHttpUrl.newBuilder()
                            .addQueryParameter("lang", loc.getLanguage())
                            .build();

                    // newBuilder copies the method, headers and body, so only the URL differs from
                    // the original request.
                    Request.Builder requestBuilder = original.newBuilder()
                            .url(url);

                    Request request = requestBuilder.build();
                    response = chain.proceed(request);
                } else {
                    response = chain.proceed(chain.request());
                }
                return response;
            }
        };
        // Application interceptors run in the order added, so the logging interceptor wraps the
        // URL interceptor and sees the request before lang is appended.
        OkHttpClient httpClient = new OkHttpClient.Builder().addInterceptor(interceptor).addInterceptor(urlInterceptor).build();
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(Mentions.class, new MentionsDeserializer());
        // Retrofit offers each body type to the converter factories in the order added, so
        // GSONConverterFactory is asked before StringConverterFactory. Without the system property
        // the default host is used.
        retrofit = new Retrofit.Builder().baseUrl(System.getProperty("salaam.api.url", "https://www.newsapp.example")).client(httpClient).addConverterFactory(GSONConverterFactory.create(builder.create())).addConverterFactory(StringConverterFactory.create()).build();
        // Each proxy is created once here, so every getter returns the same instance on every
        // call.
        videoService = retrofit.create(VideoService.class);
        galleryService = retrofit.create(GalleryService.class);
        quizzService = retrofit.create(QuizzService.class);
        storyService = retrofit.create(StoryService.class);
        featuredStoryService = retrofit.create(FeaturedStoryService.class);
        searchService = retrofit.create(SearchService.class);
        contactUsService = retrofit.create(ContactUsService.class);
        loginService = retrofit.create(LoginService.class);
        signUpService = retrofit.create(SignUpService.class);
        resetPasswordService = retrofit.create(ResetPasswordService.class);
        userService = retrofit.create(UserService.class);
        dealsService = retrofit.create(DealsService.class);
        reactionService = retrofit.create(ReactionService.class);
        toolsService = retrofit.create(ToolsService.class);
        commentaryService = retrofit.create(CommentaryService.class);
        ratingService = retrofit.create(RatingService.class);
        glossaryService = retrofit.create(GlossaryService.class);
        logIslamicActivitiesService = retrofit.create(LogIslamicActivitiesService.class);
        trPushService = retrofit.create(TRPushService.class);
    }

    public Retrofit getRetrofitInstance() {
        return retrofit;
    }

    public VideoService getVideoService() {
        return videoService;
    }

    public GalleryService getGalleryService() {
        return galleryService;
    }

    public QuizzService getQuizzService() {
        return quizzService;
    }

    public StoryService getStoryService() {
        return storyService;
    }

    public SearchService getSearchService() {
        return searchService;
    }

    public ContactUsService getContactUsService() {
        return contactUsService;
    }

    public LoginService getLoginService() {
        return loginService;
    }

    public SignUpService getSignUpService() {
        return signUpService;
    }

    public FeaturedStoryService getFeaturedStoryService() {
        return featuredStoryService;
    }

    public ResetPasswordService getResetPasswordService() {
        return resetPasswordService;
    }

    public UserService getUserService() {
        return userService;
    }

    public DealsService getDealsService() {
        return dealsService;
    }

    public ReactionService getReactionService() {
        return reactionService;
    }

    public ToolsService getToolsService() {
        return toolsService;
    }

    public CommentaryService getCommentaryService() {
        return commentaryService;
    }

    public RatingService getRatingService() {
        return ratingService;
    }

    public GlossaryService getGlossaryService() {
        return glossaryService;
    }

    public LogIslamicActivitiesService getLogIslamicActivitiesService() {
        return logIslamicActivitiesService;
    }

    public TRPushService getTrPushService() {
        return trPushService;
    }

    /**
     * The first unlocked read keeps the common path free of locking; the second read inside the
     * lock stops two threads that both saw null from each building a client. The local copy avoids
     * reading the volatile field again on return.
     */
    public static RestClient getInstance() {
        RestClient rest = INSTANCE;
        if (rest == null) {
            synchronized (RestClient.class) {
                rest = INSTANCE;
                if (rest == null) {
                    rest = new RestClient();
                    INSTANCE = rest;
                }
            }
        }
        return rest;
    }
}
