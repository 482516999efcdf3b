/*
 * Exercises RestClient's Retrofit services against StandIn.server(), then the error paths of its
 * converters and of ExtendedCallAdapter. Calls that should succeed run with execute and are read
 * from the body. Calls that go through the adapter run with enqueue. That helper records which
 * ExtendedCallBackImpl method ran and the error's message, and hands the list back only after
 * StandIn.until sees it filled. The replying helper makes login calls end in any chosen status, or
 * in a thrown IOException. It swaps in an OkHttpClient whose interceptor builds the reply on the
 * client.
 */
package com.tr.pelredex.salaam.rest;

import com.google.gson.JsonSyntaxException;
import com.tr.pelredex.salaam.StandIn;
import com.tr.pelredex.salaam.rest.model.LoginData;
import com.tr.pelredex.salaam.rest.model.LoginResponseBean;
import com.tr.pelredex.salaam.rest.model.ServerErrorBean;
import com.tr.pelredex.salaam.rest.model.SignUpData;
import com.tr.pelredex.salaam.rest.model.StoryBean;
import com.tr.pelredex.salaam.rest.model.v2.DetailStory;
import com.tr.pelredex.salaam.rest.model.v2.Mentions;
import com.tr.pelredex.salaam.rest.services.LoginService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The app's Retrofit stack (RestClient) against the stand-in server, and its converters' and call adapter's error paths. */
@RunWith(RobolectricTestRunner.class)
public class RestClientTest {

    /**
     * Content type of every response body made in this class.
     */
    private static final MediaType JSON = MediaType.parse("application/json");

    @Before
    public void setUp() {
        StandIn.server();
    }

    @Test
    public void servicesReadEachKindOfAnswer() throws Exception {
        RestClient rest = RestClient.getInstance();
        List<StoryBean> picks = rest.getStoryService().getData("featured").execute().body();
        assertEquals("Ten dishes to break your fast", picks.get(0).getTitle());
        // The detail endpoint answers with an array, so the story is its first element.
        DetailStory[] detail = rest.getStoryService().getDetail(picks.get(0).getStoryId()).execute().body();
        assertEquals("Ten dishes to break your fast", detail[0].getTitle());
        Mentions mentions = rest.getCommentaryService().getMentions("Rahman").execute().body();
        assertEquals("Amina Rahman", mentions.mentions.get(0).name);

        // The user id from the signup reply is used both to read the profile and to check which
        // user the next login returns.
        String userId = rest.getSignUpService().signUp(new SignUpData("rest.client@example.com", "Zaid", "Karim", "pw-1"))
                .execute().body().getUserId();
        assertEquals("Zaid Karim", rest.getUserService().getProfile(userId).execute().body().getFullName());
        assertEquals(userId, rest.getLoginService().login(new LoginData("rest.client@example.com", "pw-1", "android"))
                .execute().body().getUser().getUserId());

        List<String> outcome = enqueue(rest.getLoginService().login(new LoginData("amina@example.com", "wrong", "android")));
        // A wrong password reaches clientError with the server's user message.
        assertEquals("[clientError, Wrong e-mail or password]", outcome.toString());
    }

    /** A reply that is not the expected JSON fails in the Gson converter; a String body is left to StringConverterFactory. */
    @Test
    public void convertersErrorPaths() throws Exception {
        Retrofit retrofit = RestClient.getInstance().getRetrofitInstance();
        Converter<ResponseBody, ServerErrorBean> bean = retrofit.responseBodyConverter(ServerErrorBean.class, new Annotation[0]);
        try {
            bean.convert(ResponseBody.create(JSON, ""));
            fail();
        } catch (IOException expected) {
            // an empty body
        }
        try {
            bean.convert(ResponseBody.create(JSON, "[\"not\", \"an\", \"object\"]"));
            fail();
        } catch (JsonSyntaxException expected) {
            // a wrong shape
        }
        // The Gson factory gives null for String, so Retrofit asks the next factory, which returns
        // the text unparsed even when it is broken JSON.
        assertNull(GSONConverterFactory.create().responseBodyConverter(String.class, new Annotation[0], retrofit));
        assertEquals("{\"token\"", retrofit.responseBodyConverter(String.class, new Annotation[0])
                .convert(ResponseBody.create(JSON, "{\"token\"")));
    }

    /** ExtendedCallAdapter sorts replies by code; an error body that is no ServerErrorBean still gives one. */
    @Test
    public void callAdapterSortsReplies() {
        // A 400 body that is HTML or empty is still turned into an error bean, whose user message
        // is the HTTP status message.
        assertEquals("[clientError, Bad Request]", enqueue(replying(400, "<html>oops</html>")).toString());
        assertEquals("[clientError, Bad Request]", enqueue(replying(400, "")).toString());
        // 401 goes to unauthenticated and 503 to serverError, and neither records a message.
        assertEquals("[unauthenticated]", enqueue(replying(401, "{}")).toString());
        assertEquals("[serverError]", enqueue(replying(503, "{}")).toString());
        // Status 0 makes the interceptor throw, so networkError receives that IOException with its
        // "offline" message.
        List<String> offline = enqueue(replying(0, null));
        assertEquals("networkError", offline.get(0));
        assertTrue(offline.get(1).contains("offline"));
    }

    /** A login call whose reply (status and body) is made up on the client; status 0 fails as if offline. */
    private static Call<LoginResponseBean> replying(final int status, final String body) {
        // The interceptor builds every reply itself and never calls chain.proceed, so no request
        // leaves the client.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            if (status == 0) {
                throw new IOException("offline");
            }
            // The message is "Bad Request" only for 400, for example 503 gives "Status 503". The
            // body is never built for status 0, since that case throws first.
            return new okhttp3.Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(status)
                    .message(status == 400 ? "Bad Request" : "Status " + status).body(ResponseBody.create(JSON, body)).build();
        }).build();
        // newBuilder keeps the app's base URL, converters and call adapter factories and replaces
        // only the OkHttp client.
        return RestClient.getInstance().getRetrofitInstance().newBuilder().client(client).build()
                .create(LoginService.class).login(new LoginData("amina@example.com", "salaam123", "android"));
    }

    /** Enqueues the call through ExtendedCallAdapter; the callback it reached, and the error's user message. */
    private static <T> List<String> enqueue(Call<T> call) {
        final List<String> outcome = new ArrayList<>();
        // Each callback appends its own name, and the error callbacks also append the error's
        // message.
        new ExtendedCallAdapter<>(call).enqueue(new ExtendedCallBackImpl<T>() {
            @Override
            public void success(Response<T> response, boolean refresh, android.os.Bundle args) {
                outcome.add("success");
            }

            @Override
            public void unauthenticated(Response<?> response, ExtendedCallback<T> callback, boolean refresh, android.os.Bundle args) {
                outcome.add("unauthenticated");
            }

            @Override
            public void clientError(ServerErrorBean error, ExtendedCallback<T> callback, boolean refresh, android.os.Bundle args) {
                outcome.add("clientError");
                outcome.add(error.getUserMessage());
            }

            @Override
            public void serverError(Response<?> response, ExtendedCallback<T> callback, boolean refresh, android.os.Bundle args) {
                outcome.add("serverError");
            }

            @Override
            public void networkError(IOException error, ExtendedCallback<T> callback, boolean refresh, android.os.Bundle args) {
                outcome.add("networkError");
                outcome.add(error.getMessage());
            }
        }, false);
        // Retrofit's enqueue returns before any callback runs, so the list is handed to
        // StandIn.until and returned only once a callback has added to it.
        StandIn.until(() -> !outcome.isEmpty());
        return outcome;
    }
}
