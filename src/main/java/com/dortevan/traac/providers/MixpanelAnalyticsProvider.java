package com.dortevan.traac.providers;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.dortevan.traac.TraacException;
import com.dortevan.traac.model.BusinessDomainObject;
import com.dortevan.traac.model.ContextType;
import com.dortevan.traac.model.EventCore;
import com.dortevan.traac.model.PiiKeyValue;
import com.dortevan.traac.model.PiiValue;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Analytics Provider implementation that sends traac events to mixpanel
 */
public class MixpanelAnalyticsProvider implements ManagedAnalyticsProvider {

    public static final String TAG = "MixpanelAnalyticsProvider";

    protected final MixpanelAPI mixpanel;

    /**
     * The mapper used to serialize values.
     */
    protected final ObjectMapper mapper;

    /**
     * @param context Android context
     * @param apiKey  MixPanel project token
     */
    public MixpanelAnalyticsProvider(Context context, String apiKey) {
        // getInstance returns the library's shared instance for this token, so identity and queued
        // events are shared with other users of that token.
        mixpanel = MixpanelAPI.getInstance(context, apiKey);
        mapper = new ObjectMapper(new JsonFactory());
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRemoved() {
    }

    /**
     * Turns the given data into a json data set and sends the serialized data to mixpanel
     */
    @Override
    public void track(String eventName, EventCore eventCore) {
        try {
            JSONObject event = new JSONObject();

            // Add context metadata to event data
            List<com.dortevan.traac.model.Context> contextList = eventCore.getContexts();
            // The order of puts sets precedence because a later put replaces an equal key.
            // Standalone metadata overrides context metadata, and "traac-id" overrides both.
            if (contextList != null) {
                for (com.dortevan.traac.model.Context ctx : contextList) {
                    addMetadataToJson(event, ctx.getMetadata());
                    // Runs once per context, so with several product contexts the last differing
                    // user id becomes the identity.
                    checkAndUpdateIdentity(mixpanel, ctx);
                }
            }

            // Add any standalone event data
            List<PiiKeyValue> metadata = eventCore.getMetadata();
            if (metadata != null) {
                addMetadataToJson(event, metadata);
            }

            // Add the traac event id
            event.put("traac-id", eventCore.getEventId());

            mixpanel.track(eventName, event);
        } catch (Throwable t) {
            // Any failure, Errors included, reaches callers as TraacException. Since track
            // declares no checked exceptions, TraacException must be unchecked.
            throw new TraacException(t);
        }
    }

    /**
     * Adds a list metadataList to a given {@link JSONObject}.
     *
     * @param json         JSON to add metadataList to
     * @param metadataList the list of metadataList to translate
     * @throws JSONException
     * @throws JsonProcessingException
     */
    protected void addMetadataToJson(JSONObject json, List<PiiKeyValue> metadataList) throws JSONException, JsonProcessingException {
        for (PiiKeyValue keyValue : metadataList) {
            json.put(keyValue.getKey(), sanitizePiiValue(keyValue));
        }
    }


    /**
     * @return the  value of the piiValue, guaranteed non-null
     * @throws JsonProcessingException
     */
    public String sanitizePiiValue(PiiValue piiValue) throws JsonProcessingException {
        // The value is written as JSON and one surrounding pair of quotes is stripped. "abc" gives
        // abc, 42 gives 42, and null gives the text null. Inner escapes stay, so a"b gives a\"b.
        return mapper.writeValueAsString(piiValue.getValue()).replaceAll("^\"(.*)\"$", "$1");
    }

    /**
     * If the item is a product context with a User, checks the ObjectId to be non-null, and if so
     * tries to update the mixpanel identity.
     */
    public void checkAndUpdateIdentity(MixpanelAPI mixpanel, com.dortevan.traac.model.Context context) throws JsonProcessingException {
        // The context type matches PRODUCT ignoring case, so "product" also qualifies.
        if (context.getContextType() != null && context.getContextType().equalsIgnoreCase(ContextType.PRODUCT.name())) {
            BusinessDomainObject user = context.getUser();
            if (user != null) {
                String id = user.getObjectId().getValue() != null ? sanitizePiiValue(user.getObjectId()) : null;

                // identify is skipped when the id equals the current distinct id ignoring case, so
                // a case-only difference never re-identifies.
                if (id != null && !id.equalsIgnoreCase(mixpanel.getDistinctId())) {
                    mixpanel.identify(id);
                }

            }
        }
    }

    @Override
    public void flush() {
        // Sends queued events now instead of waiting for the library's own schedule.
        mixpanel.flush();
    }

}
